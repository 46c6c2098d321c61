/*
 * Defines one event record type for the SDK's event recorder, fixing its event id, support id,
 * support interface name and its Error and OperationalIssue categories. Each of the eight
 * constructors leads to the three-argument one. That constructor passes these fixed values, along
 * with whatever context, parameter and event-specific data the caller gave, to the AEventRecord
 * constructor.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class IncorrectSettlementCurrency extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xC0002741;

	/**
	 * Worked out once, when the class loads, by passing EVENT_ID to the SDK's getLowWord, so
	 * editing EVENT_ID also changes this value.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * This and the next two constants are always null and go unchanged to the superclass each time
	 * an instance is built.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RedebanSource";

	public IncorrectSettlementCurrency()
	{
		// A bare null cannot be passed to a one-argument constructor: the byte[], Object[] and
		// AContext[] overloads all fit equally well, so the call will not compile without a cast.
		this(null, null, null);
	}

	public IncorrectSettlementCurrency(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	public IncorrectSettlementCurrency(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	public IncorrectSettlementCurrency(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	public IncorrectSettlementCurrency(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public IncorrectSettlementCurrency(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	public IncorrectSettlementCurrency(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public IncorrectSettlementCurrency(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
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
