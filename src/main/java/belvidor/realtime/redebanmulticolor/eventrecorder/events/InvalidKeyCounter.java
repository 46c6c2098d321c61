/*
 * Provides a single event record type for the SDK event recorder, tagged Warning and
 * OperationalIssue and bound to fixed identifiers and an interface name. Each constructor
 * delegates to the three-argument one, supplying null for any argument it does not take, so the
 * AEventRecord constructor is called from one place only.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class InvalidKeyCounter extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0x80002730;

	/**
	 * Obtained once from EVENT_ID through getLowWord during class initialisation.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RedebanSource";

	public InvalidKeyCounter()
	{
		this(null, null, null);
	}

	/**
	 * A bare null argument makes this call ambiguous with the Object[] and AContext[] overloads,
	 * so the null must be cast to byte[].
	 */
	public InvalidKeyCounter(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	public InvalidKeyCounter(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	public InvalidKeyCounter(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	public InvalidKeyCounter(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public InvalidKeyCounter(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	/**
	 * Leaves the event-specific bytes as null and keeps the given context and parameter data.
	 */
	public InvalidKeyCounter(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InvalidKeyCounter(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// Forwards the class constants, with the three null ones in the order the superclass
		// signature expects, followed by the caller's arrays.
		super(EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {  // categories
				Warning.getInstance(), 
				OperationalIssue.getInstance(), 
			},
			contextData,
			parameterData,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			eventSpecificData);
	}
}
