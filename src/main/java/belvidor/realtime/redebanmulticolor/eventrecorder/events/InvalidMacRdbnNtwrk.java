/*
 * Declares one event type for the event recorder, under the Warning and OperationalIssue
 * categories. Its identifiers and interface name are class constants, and callers attach any mix
 * of context, parameter and event-specific data. Each constructor reaches AEventRecord only
 * through the three-argument form, with null filling any argument the chosen constructor omits.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class InvalidMacRdbnNtwrk extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0x80002733;

	/**
	 * Taken from EVENT_ID by getLowWord at class initialisation, so it changes whenever EVENT_ID
	 * does.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * Passed as the support interface argument for every instance.
	 */
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	public InvalidMacRdbnNtwrk()
	{
		this(null, null, null);
	}

	public InvalidMacRdbnNtwrk(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	public InvalidMacRdbnNtwrk(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	public InvalidMacRdbnNtwrk(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	/**
	 * Chosen over the Object[] constructor when the argument's declared type is AContext[]; to
	 * route such an array into parameterData, cast it to Object[].
	 */
	public InvalidMacRdbnNtwrk(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public InvalidMacRdbnNtwrk(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	public InvalidMacRdbnNtwrk(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InvalidMacRdbnNtwrk(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// Builds a new Warning and OperationalIssue array on each call and forwards it with the
		// constants and the caller's data.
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
