package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's HSM communication error: no answer, or an answer that does not
 * belong to the request.
 */
public class XCryptoCommsFailure extends XCrypto
{
	public XCryptoCommsFailure(String message)
	{
		super(message);
	}
}
