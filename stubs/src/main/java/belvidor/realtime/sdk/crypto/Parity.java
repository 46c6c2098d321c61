package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's key parity constants.
 */
public final class Parity
{
	public static final Parity ODD = new Parity("ODD");

	private final String name;

	private Parity(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
