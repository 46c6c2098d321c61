package belvidor.realtime.sdk.util;

/**
 * Stand-in for the host SDK's base of event id tables; the project's EventId adds its ids.
 */
public class EventIdCore
{
}
