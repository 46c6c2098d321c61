/*
 * Defines the event recorded for an unsupported transaction, carrying Warning and OperationalIssue
 * categories. Constructors accept any subset of contexts, parameters and detail bytes, set the
 * rest to null, and delegate to the full constructor. That constructor alone calls AEventRecord,
 * passing this event's constant identifier, its derived support identifier, the source interface
 * and null parameter sources and close lists.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Unsupported transaction
 */
public class MsgTypeNotSupported extends AEventRecord
{
	/**
	 * Null for each instance and forwarded unchanged to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = -2147473593;

	/**
	 * Evaluated once from EVENT_ID via AEventRecord.getLowWord when the class is initialized.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public MsgTypeNotSupported()
	{
		this(null, null, null);
	}

	public MsgTypeNotSupported(AContext[] contexts, Object[] params, byte[] details)
	{
		// A new category array is created on each construction, listing Warning before
		// OperationalIssue.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public MsgTypeNotSupported(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * A literal null argument needs a cast here, because the AContext[] and byte[] single-argument
	 * overloads also accept it.
	 */
	public MsgTypeNotSupported(Object[] params)
	{
		this(null, params, null);
	}

	public MsgTypeNotSupported(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public MsgTypeNotSupported(byte[] details)
	{
		this(null, null, details);
	}

	public MsgTypeNotSupported(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public MsgTypeNotSupported(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
