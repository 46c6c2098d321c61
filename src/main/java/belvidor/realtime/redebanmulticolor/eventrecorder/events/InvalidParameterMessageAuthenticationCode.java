/*
 * Describes one event-recorder event with the Error and OperationalIssue categories, a fixed event
 * id, a support id derived from that id, and a support interface name. The three-argument
 * constructor is the only one that calls AEventRecord. Each of the other seven supplies null for
 * what it lacks and delegates to it, so every instance carries identical constants and differs
 * only in its context, parameter and event-specific data.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class InvalidParameterMessageAuthenticationCode extends belvidor.realtime.sdk.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xC0002752;

	/**
	 * Derived from EVENT_ID by the SDK's getLowWord during class initialisation, so the two cannot
	 * drift apart.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * The same interface name is given to the superclass for every instance.
	 */
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	public InvalidParameterMessageAuthenticationCode()
	{
		this(null, null, null);
	}

	public InvalidParameterMessageAuthenticationCode(byte[] eventSpecificData)
	{
		this(null, null, eventSpecificData);
	} 

	public InvalidParameterMessageAuthenticationCode(Object[] parameterData)
	{
		this(null, parameterData, null);
	}

	/**
	 * Context stays null; the given parameter data and event-specific bytes are passed through.
	 */
	public InvalidParameterMessageAuthenticationCode(Object[] parameterData, byte[] eventSpecificData)
	{
		this(null, parameterData, eventSpecificData);
	}

	public InvalidParameterMessageAuthenticationCode(AContext[] contextData)
	{
		this(contextData, null, null);
	}

	public InvalidParameterMessageAuthenticationCode(AContext[] contextData, byte[] eventSpecificData)
	{
		this(contextData, null, eventSpecificData);
	}

	/**
	 * An argument declared as AContext[] in the second position would not match, because the
	 * second parameter here is Object[] and only the first accepts contexts.
	 */
	public InvalidParameterMessageAuthenticationCode(AContext[] contextData, Object[] parameterData)
	{
		this(contextData, parameterData, null);
	}

	public InvalidParameterMessageAuthenticationCode(AContext[] contextData, Object[] parameterData, byte[] eventSpecificData)
	{
		// Gives the superclass the class constants first, then a newly built Error and
		// OperationalIssue array, then the caller's arrays placed around the null constants.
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
