/*
 * Models the event recorded for a reject message that Redeban generates, with Error and
 * OperationalIssue categories. Every overload substitutes null for the contexts, parameters or
 * details it omits and delegates to the three-argument constructor. That constructor is the only
 * path to AEventRecord, supplying this event's constant identifiers, source interface and category
 * pair.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Redeban Generated Reject Message
 */
public class RejectMessageBitmap extends AEventRecord
{
	/**
	 * Fixed at null for all instances and passed unchanged to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = -1073731749;

	/**
	 * Computed from EVENT_ID by AEventRecord.getLowWord once, when the class loads.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public RejectMessageBitmap()
	{
		this(null, null, null);
	}

	public RejectMessageBitmap(AContext[] contexts, Object[] params, byte[] details)
	{
		// The category is written with its full package name because a plain Error would bind to
		// java.lang.Error. A new array is built per instance.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public RejectMessageBitmap(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * An uncast null is ambiguous here against the AContext[] and byte[] overloads.
	 */
	public RejectMessageBitmap(Object[] params)
	{
		this(null, params, null);
	}

	public RejectMessageBitmap(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public RejectMessageBitmap(byte[] details)
	{
		this(null, null, details);
	}

	public RejectMessageBitmap(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public RejectMessageBitmap(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
