/*
 * Describes the event recorded when the key cannot be used to calculate the response MAC, tagged
 * as a warning and an operational issue. Each constructor overload fills unsupplied arguments with
 * null and chains to the three-argument constructor. That constructor alone calls AEventRecord
 * with the fixed event identifiers, source interface and categories.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Key could not calculate RSP MAC
 */
public class RspMacInvalidKey extends AEventRecord
{
	/**
	 * All three are null constants and reach the base constructor unchanged.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = -2147473612;

	/**
	 * Set once from EVENT_ID by AEventRecord.getLowWord; changing EVENT_ID changes this value as
	 * well.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public RspMacInvalidKey()
	{
		this(null, null, null);
	}

	public RspMacInvalidKey(AContext[] contexts, Object[] params, byte[] details)
	{
		// A fresh two-element category array is built for each instance.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public RspMacInvalidKey(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * A bare null does not compile here without a cast, because the AContext[] and byte[]
	 * overloads also match.
	 */
	public RspMacInvalidKey(Object[] params)
	{
		this(null, params, null);
	}

	public RspMacInvalidKey(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public RspMacInvalidKey(byte[] details)
	{
		this(null, null, details);
	}

	public RspMacInvalidKey(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public RspMacInvalidKey(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
