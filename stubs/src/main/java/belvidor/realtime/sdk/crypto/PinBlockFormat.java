package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's PIN block format constants.
 */
public final class PinBlockFormat
{
	public static final PinBlockFormat INVALID = new PinBlockFormat("INVALID");

	private final String name;

	private PinBlockFormat(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
