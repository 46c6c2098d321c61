package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's HSM type constants.
 */
public final class HsmType
{
	public static final HsmType ATALLA = new HsmType("ATALLA");

	private final String name;

	private HsmType(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
