/*
 * Defines the informational event recorded once Redeban runtime parameters have been loaded, also
 * categorized as an operational issue. The overloads take any combination of contexts, parameters
 * and detail bytes, default the rest to null, and delegate to the three-argument constructor. That
 * constructor passes them to AEventRecord along with this event's constant identifier, derived
 * support identifier and source interface.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Redeban runtime parameters loaded
 */
public class RuntimeParametersLoaded extends AEventRecord
{
	/**
	 * Fixed at null for every instance of this event and passed unchanged to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = 1073751872;

	/**
	 * Evaluated from EVENT_ID via AEventRecord.getLowWord when the class is initialized.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public RuntimeParametersLoaded()
	{
		this(null, null, null);
	}

	public RuntimeParametersLoaded(AContext[] contexts, Object[] params, byte[] details)
	{
		// Informational comes first in this event's category array, which is rebuilt on each
		// construction, unlike the warning and error events.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {Informational.getInstance(), OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public RuntimeParametersLoaded(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Leaves contexts and details null; a literal null argument must be cast to select this
	 * overload over the AContext[] and byte[] ones.
	 */
	public RuntimeParametersLoaded(Object[] params)
	{
		this(null, params, null);
	}

	public RuntimeParametersLoaded(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public RuntimeParametersLoaded(byte[] details)
	{
		this(null, null, details);
	}

	public RuntimeParametersLoaded(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public RuntimeParametersLoaded(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
