/*
 * Represents the informational event reporting the date that will be used in the settlement file,
 * also categorized as an operational issue. Each constructor supplies null for any omitted
 * contexts, parameters or details and chains to the three-argument form. That form is the only one
 * that calls AEventRecord with this event's constant identifiers and categories.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Date that will be used in settlement file
 */
public class SettleDate extends AEventRecord
{
	/**
	 * Null for every instance and forwarded unchanged to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = 1073751893;

	/**
	 * Computed from EVENT_ID through AEventRecord.getLowWord once, at class initialization.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public SettleDate()
	{
		this(null, null, null);
	}

	public SettleDate(AContext[] contexts, Object[] params, byte[] details)
	{
		// A new category array, Informational then OperationalIssue, is built per construction.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {Informational.getInstance(), OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public SettleDate(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Passing an uncast null here is ambiguous with the AContext[] and byte[] constructors.
	 */
	public SettleDate(Object[] params)
	{
		this(null, params, null);
	}

	public SettleDate(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public SettleDate(byte[] details)
	{
		this(null, null, details);
	}

	public SettleDate(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public SettleDate(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
