package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's invalid data error: data a key operation refuses.
 */
public class XInvalidData extends XCrypto
{
	public XInvalidData(String key_name, String data_name, String reason, String operation)
	{
		super(operation + " with key " + key_name + ": invalid " + data_name + ": " + reason);
	}
}
