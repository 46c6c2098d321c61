package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's connection to the HSM: sends a request, returns the response.
 */
public interface ICryptoConnection
{
	byte[] sendAndReceive(byte[] request, int timeout) throws XCrypto;
}
