/*
 * Models one recorder event filed under the Error and OperationalIssue categories, with a fixed
 * event id, a support id derived from it and an interface name. Each convenience constructor fills
 * in null for the arguments it does not take and hands off to the three-argument constructor. That
 * constructor is the only one that calls AEventRecord, and it passes these constants along with
 * the caller's data.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class InvalidLenghtCryptoKeyIdll extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xC0002757;

	/**
	 * Calculated from EVENT_ID by the SDK's getLowWord when the class is first initialised, not
	 * stored as a separate literal.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	/**
	 * Like PARAM_SOURCES and CLOSES, this is fixed at null and forwarded as is.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RedebanSource";

	public InvalidLenghtCryptoKeyIdll()
	{
		this(null, null, null);
	}

	public InvalidLenghtCryptoKeyIdll(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	/**
	 * Carries parameter data only, with context and event-specific data left null.
	 */
	public InvalidLenghtCryptoKeyIdll(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	public InvalidLenghtCryptoKeyIdll(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	public InvalidLenghtCryptoKeyIdll(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public InvalidLenghtCryptoKeyIdll(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	public InvalidLenghtCryptoKeyIdll(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InvalidLenghtCryptoKeyIdll(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// Builds the categories, Error then OperationalIssue, into a new array each time and
		// passes them along with the fixed identifiers and the caller's data.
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
