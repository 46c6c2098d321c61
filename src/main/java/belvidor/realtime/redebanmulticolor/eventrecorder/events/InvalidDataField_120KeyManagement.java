/*
 * Declares a single event type for the SDK event recorder, with the Warning and OperationalIssue
 * categories, a fixed event id and the support interface name used for support lookups. Each of
 * the eight constructors is a shortcut that passes null in place of the data it omits. The
 * three-argument form is the only one that calls AEventRecord, and it hands over the class
 * constants along with the caller's arrays.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class InvalidDataField_120KeyManagement extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0x8000273A;

	/**
	 * Taken from EVENT_ID through getLowWord once, when the class is initialised, so it never has
	 * to be kept in step with EVENT_ID by hand.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RedebanSource";

	public InvalidDataField_120KeyManagement()
	{
		this(null, null, null);
	}

	public InvalidDataField_120KeyManagement(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	/**
	 * A variable of static type AContext[] passed here would bind to the AContext[] overload
	 * instead, since that overload is the more specific one.
	 */
	public InvalidDataField_120KeyManagement(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	public InvalidDataField_120KeyManagement(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	public InvalidDataField_120KeyManagement(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	/**
	 * Leaves parameter data as null while keeping the supplied context and event-specific bytes.
	 */
	public InvalidDataField_120KeyManagement(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	public InvalidDataField_120KeyManagement(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InvalidDataField_120KeyManagement(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// Passes the fixed id, interface name and support id first, then Warning and
		// OperationalIssue, then the caller's data around the three null constants.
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
