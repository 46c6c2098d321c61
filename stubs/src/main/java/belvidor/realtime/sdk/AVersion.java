package belvidor.realtime.sdk;

/**
 * Stand-in for the host SDK's version and licence details. No licence is installed with this
 * stand-in, so there are no details to give.
 */
public abstract class AVersion
{
	/** @return the licence details, or null when no licence is found */
	public static String getLicenseDetails()
	{
		return null;
	}
}
