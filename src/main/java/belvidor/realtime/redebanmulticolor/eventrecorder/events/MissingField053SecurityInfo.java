/*
 * Defines the recorder event raised when a message lacks its mandatory field 53, classed as both a
 * warning and an operational issue. Every overload funnels into the three-argument constructor,
 * which passes fixed identity, source-interface and category data to the AEventRecord base along
 * with whatever contexts, parameters and detail bytes the caller supplied.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * A mandatory field 53 is missing from a message.
 */
public class MissingField053SecurityInfo extends AEventRecord
{
	/**
	 * These three settings are null for every instance of this event and reach the base
	 * constructor unchanged.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = -2147473614;

	/**
	 * Computed once, at class initialization, from EVENT_ID through AEventRecord.getLowWord, so
	 * changing EVENT_ID changes this value too.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public MissingField053SecurityInfo()
	{
		this(null, null, null);
	}

	public MissingField053SecurityInfo(AContext[] contexts, Object[] params, byte[] details)
	{
		// A fresh category array is built for each instance, with Warning placed before
		// OperationalIssue.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public MissingField053SecurityInfo(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	public MissingField053SecurityInfo(Object[] params)
	{
		this(null, params, null);
	}

	public MissingField053SecurityInfo(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public MissingField053SecurityInfo(byte[] details)
	{
		this(null, null, details);
	}

	public MissingField053SecurityInfo(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public MissingField053SecurityInfo(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
