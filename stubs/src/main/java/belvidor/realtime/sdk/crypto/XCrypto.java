package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's crypto error: a key, key file or HSM operation that failed.
 */
public class XCrypto extends Exception
{
	public XCrypto(String message)
	{
		super(message);
	}

	public XCrypto(String message, Throwable cause)
	{
		super(message, cause);
	}
}
