package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's key variant constants.
 */
public final class DesKeyVariant
{
	public static final DesKeyVariant NONE = new DesKeyVariant("NONE");

	private final String name;

	private DesKeyVariant(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
