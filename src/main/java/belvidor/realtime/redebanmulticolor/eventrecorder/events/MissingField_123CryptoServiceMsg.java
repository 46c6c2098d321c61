/*
 * Models the event for a message missing its mandatory field 123, recorded with Warning and
 * OperationalIssue categories. Each constructor overload fills omitted arguments with null and
 * delegates to the full constructor, the only one that calls the AEventRecord base. That call
 * combines the constant event identifier, its derived support identifier and the source interface
 * with the caller's contexts, parameters and detail bytes.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * A mandatory field 123 Crypto Service Msg. is missing from a message.
 */
public class MissingField_123CryptoServiceMsg extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	/**
	 * The same source-interface string is passed to the base constructor for every instance.
	 */
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = -2147473615;

	/**
	 * Derived from EVENT_ID by AEventRecord.getLowWord during class initialization rather than
	 * written out, so the two stay consistent.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public MissingField_123CryptoServiceMsg()
	{
		this(null, null, null);
	}

	public MissingField_123CryptoServiceMsg(AContext[] contexts, Object[] params, byte[] details)
	{
		// The category array is allocated anew per construction, and the null parameter sources
		// and close lists are forwarded unchanged.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public MissingField_123CryptoServiceMsg(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Leaves contexts and details null; a bare null argument here would not compile without a
	 * cast, because three single-array overloads accept it.
	 */
	public MissingField_123CryptoServiceMsg(Object[] params)
	{
		this(null, params, null);
	}

	public MissingField_123CryptoServiceMsg(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public MissingField_123CryptoServiceMsg(byte[] details)
	{
		this(null, null, details);
	}

	public MissingField_123CryptoServiceMsg(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public MissingField_123CryptoServiceMsg(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
