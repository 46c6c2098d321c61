package belvidor.realtime.sdk.eventrecorder.categories;

import belvidor.realtime.sdk.eventrecorder.ACategory;

/**
 * Stand-in for the host SDK's Error event category (one instance).
 */
public final class Error extends ACategory
{
	private static final Error instance = new Error();

	public static Error getInstance()
	{
		return instance;
	}
}
