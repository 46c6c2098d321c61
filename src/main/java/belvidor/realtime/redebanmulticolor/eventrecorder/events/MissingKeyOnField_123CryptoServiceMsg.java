/*
 * Represents the event raised when field 123 is present but its KeyEncKey sub-field is missing,
 * categorized as a warning and an operational issue. The overloads differ only in which of
 * contexts, parameters and detail bytes they accept. Each one substitutes null for the others and
 * chains to the three-argument constructor, which is the single place that invokes AEventRecord
 * with this event's fixed identifiers and categories.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * A mandatory field 123 Crypto Service Msg's sub-field KeyEncKey is missing from a message.
 */
public class MissingKeyOnField_123CryptoServiceMsg extends AEventRecord
{
	/**
	 * All three are null constants shared by every instance and handed to the base constructor
	 * without change.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = -2147473610;

	/**
	 * Taken from EVENT_ID through AEventRecord.getLowWord when the class loads; edit EVENT_ID, not
	 * this line, to change it.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public MissingKeyOnField_123CryptoServiceMsg()
	{
		this(null, null, null);
	}

	public MissingKeyOnField_123CryptoServiceMsg(AContext[] contexts, Object[] params,
			byte[] details)
	{
		// Every construction builds a new two-element category array, ordered Warning then
		// OperationalIssue.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public MissingKeyOnField_123CryptoServiceMsg(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Passing an uncast null is rejected at compile time as ambiguous with the AContext[] and
	 * byte[] constructors.
	 */
	public MissingKeyOnField_123CryptoServiceMsg(Object[] params)
	{
		this(null, params, null);
	}

	public MissingKeyOnField_123CryptoServiceMsg(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public MissingKeyOnField_123CryptoServiceMsg(byte[] details)
	{
		this(null, null, details);
	}

	public MissingKeyOnField_123CryptoServiceMsg(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public MissingKeyOnField_123CryptoServiceMsg(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
