/*
 * Describes one event for the SDK's event recorder with fixed values: an event id, a support id
 * taken from it, the support interface name, and the Error and OperationalIssue categories. Each
 * convenience constructor passes null for the arguments it does not take and delegates to the
 * three-argument constructor. Only that constructor calls AEventRecord, and it forwards the
 * caller's context, parameter and event-specific data.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class InterchangeNotConfigured extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xC0002745;

	/**
	 * Set from EVENT_ID through the SDK's getLowWord when the class is initialised, so it always
	 * follows EVENT_ID.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RedebanSource";

	public InterchangeNotConfigured()
	{
		this(null, null, null);
	}

	public InterchangeNotConfigured(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	public InterchangeNotConfigured(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	public InterchangeNotConfigured(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	/**
	 * An argument whose static type is AContext[] binds here rather than to the Object[] overload,
	 * because this overload is the more specific match; cast it to Object[] to record it as
	 * parameter data.
	 */
	public InterchangeNotConfigured(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public InterchangeNotConfigured(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	public InterchangeNotConfigured(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InterchangeNotConfigured(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// Builds a new category array, Error then OperationalIssue, on every construction.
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
