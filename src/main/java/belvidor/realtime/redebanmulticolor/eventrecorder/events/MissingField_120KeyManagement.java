/*
 * Describes the event recorded when a message arrives without its mandatory field 120, tagged as a
 * warning and an operational issue. All seven constructors end in the three-argument form, which
 * forwards this class's fixed event and support identifiers, its source interface and its two
 * categories to AEventRecord, plus any contexts, parameters or details given. Arguments a caller
 * leaves out become null.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * A mandatory field 120 Key Management is missing from a message.
 */
public class MissingField_120KeyManagement extends AEventRecord
{
	/**
	 * Parameter sources and both close lists are fixed at null for this event and are forwarded as
	 * they are.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = -2147473608;

	/**
	 * Depends on EVENT_ID, so EVENT_ID must be declared above it for static initialization to see
	 * its value.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public MissingField_120KeyManagement()
	{
		this(null, null, null);
	}

	public MissingField_120KeyManagement(AContext[] contexts, Object[] params, byte[] details)
	{
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public MissingField_120KeyManagement(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * A call with a literal null is ambiguous among the Object[], AContext[] and byte[] overloads,
	 * so the argument must be cast to pick one.
	 */
	public MissingField_120KeyManagement(Object[] params)
	{
		this(null, params, null);
	}

	public MissingField_120KeyManagement(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public MissingField_120KeyManagement(byte[] details)
	{
		this(null, null, details);
	}

	public MissingField_120KeyManagement(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public MissingField_120KeyManagement(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
