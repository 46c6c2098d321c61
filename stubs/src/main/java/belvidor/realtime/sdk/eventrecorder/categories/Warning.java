package belvidor.realtime.sdk.eventrecorder.categories;

import belvidor.realtime.sdk.eventrecorder.ACategory;

/**
 * Stand-in for the host SDK's Warning event category (one instance).
 */
public final class Warning extends ACategory
{
	private static final Warning instance = new Warning();

	public static Warning getInstance()
	{
		return instance;
	}
}
