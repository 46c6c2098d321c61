/*
 * Represents a single event for the SDK event recorder, marked with the Error and OperationalIssue
 * categories and keyed by a fixed event id and support id. Each constructor is a thin wrapper that
 * delegates to the three-argument constructor, which alone builds the AEventRecord from these
 * constants and the caller's context, parameter and event-specific data.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class InvalidMessageByMac extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xC000274B;

	/**
	 * Worked out by the SDK's getLowWord from EVENT_ID once, at class load.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	private static final Object[] PARAM_SOURCES = null;

	/**
	 * Always null, like the other two unused constants, and passed unchanged to the superclass.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	 * With no arguments, the event is created with context, parameter and event-specific data all
	 * null.
	 */
	public InvalidMessageByMac()
	{
		this(null, null, null);
	}

	public InvalidMessageByMac(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	public InvalidMessageByMac(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	public InvalidMessageByMac(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	public InvalidMessageByMac(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public InvalidMessageByMac(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	public InvalidMessageByMac(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InvalidMessageByMac(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// The category order here is Error, then OperationalIssue, and a new array is allocated
		// each time.
		super(EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {  // categories
				belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(), 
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
