/*
 * Models one recorder event through fixed class constants and passes them to AEventRecord along
 * with the data each caller supplies. The event id, support interface name, categories (Error and
 * OperationalIssue) and three null constants never change between instances. Seven of the
 * constructors only fill the arguments they leave out with null and then call the last one, which
 * alone invokes the superclass.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class InterchangeRecordRetrievalFailed extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xC0002743;

	/**
	 * Derived from EVENT_ID by getLowWord at class initialisation rather than written as a
	 * literal.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	 * Records the event with no context, parameter or event-specific data, so all three reach the
	 * superclass as null.
	 */
	public InterchangeRecordRetrievalFailed()
	{
		this(null, null, null);
	}

	public InterchangeRecordRetrievalFailed(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	public InterchangeRecordRetrievalFailed(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	public InterchangeRecordRetrievalFailed(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	public InterchangeRecordRetrievalFailed(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public InterchangeRecordRetrievalFailed(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	public InterchangeRecordRetrievalFailed(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InterchangeRecordRetrievalFailed(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// Only the last three arguments vary per instance; every other argument comes from a class
		// constant or from the category array built here.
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
