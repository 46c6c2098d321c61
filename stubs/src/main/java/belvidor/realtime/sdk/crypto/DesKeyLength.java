package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's DES key lengths: single (8 bytes) and double (16 bytes). There is
 * one instance a length, so equals is identity.
 */
public final class DesKeyLength
{
	public static final DesKeyLength SINGLE = new DesKeyLength("SINGLE");
	public static final DesKeyLength DOUBLE = new DesKeyLength("DOUBLE");

	private final String name;

	private DesKeyLength(String name)
	{
		this.name = name;
	}

	/** The length of the key a hex cryptogram holds: 16 hex characters single, 32 double. */
	public static DesKeyLength getFromCryptogram(String cryptogram) throws XCrypto
	{
		int length = cryptogram == null ? 0 : cryptogram.length();
		if (length == 16)
			return SINGLE;
		if (length == 32)
			return DOUBLE;
		throw new XCrypto("A key cryptogram has 16 or 32 hex characters, not " + length);
	}

	public String toString()
	{
		return name;
	}
}
