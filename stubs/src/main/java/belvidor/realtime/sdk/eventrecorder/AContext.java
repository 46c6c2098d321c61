package belvidor.realtime.sdk.eventrecorder;

/**
 * Stand-in for the host SDK's event context.
 */
public abstract class AContext
{
}
