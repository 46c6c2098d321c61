package belvidor.realtime.sdk.eventrecorder;

/**
 * Stand-in for the host SDK's event log: one line on standard error an event.
 */
public final class EventRecorder
{
	public static void recordEvent(AEventRecord event)
	{
		System.err.println(event);
	}

	public static void recordEvent(Exception e)
	{
		System.err.println(e);
	}
}
