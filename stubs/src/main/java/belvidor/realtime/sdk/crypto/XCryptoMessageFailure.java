package belvidor.realtime.sdk.crypto;

import belvidor.realtime.sdk.message.stream.XStreamBase;

/**
 * Stand-in for the host SDK's HSM message error: a request that could not be built, or a
 * response that could not be parsed.
 */
public class XCryptoMessageFailure extends XCrypto
{
	public XCryptoMessageFailure(XStreamBase cause, boolean constructing)
	{
		super((constructing ? "Cannot build the HSM request: " : "Cannot parse the HSM response: ")
			+ cause.getMessage(), cause);
	}
}
