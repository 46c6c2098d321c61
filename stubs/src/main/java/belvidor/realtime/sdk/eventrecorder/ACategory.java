package belvidor.realtime.sdk.eventrecorder;

/**
 * Stand-in for the host SDK's event category.
 */
public abstract class ACategory
{
	public String toString()
	{
		return getClass().getSimpleName();
	}
}
