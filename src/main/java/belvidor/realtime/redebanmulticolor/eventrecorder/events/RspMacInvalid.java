/*
 * Represents the event raised when a locally calculated MAC differs from the received MAC,
 * categorized as a warning and an operational issue. Overloaded constructors default any missing
 * contexts, parameters or detail bytes to null and chain to the full constructor. That constructor
 * hands this event's constant identifier, the derived support identifier and the source interface
 * to AEventRecord.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Is MAC code calculated locally and IST MAC code are differente
 */
public class RspMacInvalid extends AEventRecord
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
	public static final int EVENT_ID = -2147473611;

	/**
	 * Derived from EVENT_ID through AEventRecord.getLowWord during class initialization, so the
	 * two cannot drift apart.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public RspMacInvalid()
	{
		this(null, null, null);
	}

	public RspMacInvalid(AContext[] contexts, Object[] params, byte[] details)
	{
		// A new category array is allocated on every construction, ordered Warning then
		// OperationalIssue.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public RspMacInvalid(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Callers passing null must cast it, because three single-array constructors would accept it.
	 */
	public RspMacInvalid(Object[] params)
	{
		this(null, params, null);
	}

	public RspMacInvalid(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public RspMacInvalid(byte[] details)
	{
		this(null, null, details);
	}

	public RspMacInvalid(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public RspMacInvalid(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
