/*
 * Represents one event for the event recorder, filed under the Warning and OperationalIssue
 * categories, with a fixed event id, a support id and a support interface name. Each constructor
 * ends in the three-argument one, which passes these constants together with the caller's context,
 * parameter and event-specific data to the AEventRecord constructor.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class InvalidAddressKey extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0x80002719;

	/**
	 * Computed at class load by passing EVENT_ID to the SDK's getLowWord.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Together with CLOSES and CLOSES_SUPPORT_IDS, this stays null and is forwarded unchanged on
	 * every construction.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RedebanSource";

	public InvalidAddressKey()
	{
		this(null, null, null);
	}

	public InvalidAddressKey(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	public InvalidAddressKey(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	/**
	 * Supplies parameter and event-specific data while leaving the context as null.
	 */
	public InvalidAddressKey(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	public InvalidAddressKey(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public InvalidAddressKey(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	public InvalidAddressKey(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InvalidAddressKey(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// The category list here holds Warning first and OperationalIssue second, and a new array
		// is made for each instance.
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
