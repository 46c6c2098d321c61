package belvidor.realtime.sdk.env;

/**
 * Stand-in for the host SDK's licence inspector: licence checking is always on.
 */
public final class LicenseInspector
{
	public static boolean isLicenseCheckingEnabled()
	{
		return true;
	}
}
