package belvidor.realtime.sdk;

/**
 * Stand-in for the host SDK's application version: an application names itself and the version
 * it was built as.
 */
public abstract class ApplicationVersion
{
	private final String version;

	public ApplicationVersion(String version)
	{
		this.version = version;
	}

	public abstract String getApplicationName();

	public abstract String getVersion();

	public abstract String getJdkVersion();

	public abstract String[] getJdkDetails();

	public abstract String getPackageName();

	/**
	 * The release part of the version, its first three dot-separated parts ("v2.5.00" of
	 * "v2.5.00.504132-r5.3"); a shorter version is shown whole.
	 */
	public String getDisplayString()
	{
		String[] parts = version.split("\\.");
		if (parts.length <= 3)
		{
			return version;
		}
		return parts[0] + "." + parts[1] + "." + parts[2];
	}
}
