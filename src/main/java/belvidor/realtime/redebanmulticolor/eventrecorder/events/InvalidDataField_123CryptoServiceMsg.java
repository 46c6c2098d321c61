/*
 * Defines one event-recorder event type whose every instance shares one event id, one support id,
 * one interface name and the Warning and OperationalIssue categories. Callers choose a constructor
 * by which of context, parameter and event-specific data they hold. Each constructor, other than
 * the three-argument one, substitutes null for the arguments it lacks and delegates to it, and
 * that constructor alone forwards everything to AEventRecord.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class InvalidDataField_123CryptoServiceMsg extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0x80002737;

	/**
	 * Initialised from EVENT_ID by the SDK's getLowWord when the class loads.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	/**
	 * Always null; it is passed straight through to the superclass beside CLOSES.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RedebanSource";

	public InvalidDataField_123CryptoServiceMsg()
	{
		this(null, null, null);
	}

	public InvalidDataField_123CryptoServiceMsg(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	public InvalidDataField_123CryptoServiceMsg(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	public InvalidDataField_123CryptoServiceMsg(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	/**
	 * Overload resolution picks this constructor for any argument declared as AContext[], even
	 * though Object[] would also accept it; to send such an array as parameter data, cast it to
	 * Object[].
	 */
	public InvalidDataField_123CryptoServiceMsg(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public InvalidDataField_123CryptoServiceMsg(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	public InvalidDataField_123CryptoServiceMsg(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InvalidDataField_123CryptoServiceMsg(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// A fresh two-element category array, Warning then OperationalIssue, is allocated on each
		// construction.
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
