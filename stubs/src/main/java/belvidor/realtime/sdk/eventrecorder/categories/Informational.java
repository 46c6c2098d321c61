package belvidor.realtime.sdk.eventrecorder.categories;

import belvidor.realtime.sdk.eventrecorder.ACategory;

/**
 * Stand-in for the host SDK's Informational event category (one instance).
 */
public final class Informational extends ACategory
{
	private static final Informational instance = new Informational();

	public static Informational getInstance()
	{
		return instance;
	}
}
