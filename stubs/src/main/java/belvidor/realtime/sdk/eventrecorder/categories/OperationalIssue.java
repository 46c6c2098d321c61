package belvidor.realtime.sdk.eventrecorder.categories;

import belvidor.realtime.sdk.eventrecorder.ACategory;

/**
 * Stand-in for the host SDK's OperationalIssue event category (one instance).
 */
public final class OperationalIssue extends ACategory
{
	private static final OperationalIssue instance = new OperationalIssue();

	public static OperationalIssue getInstance()
	{
		return instance;
	}
}
