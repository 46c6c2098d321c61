package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's key domain constants.
 */
public final class DesKeyDomain
{
	public static final DesKeyDomain ZONE = new DesKeyDomain("ZONE");

	private final String name;

	private DesKeyDomain(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
