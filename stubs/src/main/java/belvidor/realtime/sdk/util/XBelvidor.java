package belvidor.realtime.sdk.util;

import belvidor.realtime.sdk.eventrecorder.AEventRecord;

/**
 * Stand-in for the host SDK's exception, optionally carrying the event that explains it; its
 * message is then the event as the event recorder writes it.
 */
public class XBelvidor extends Exception
{
	public XBelvidor()
	{
	}

	public XBelvidor(AEventRecord event)
	{
		super(String.valueOf(event));
	}
}
