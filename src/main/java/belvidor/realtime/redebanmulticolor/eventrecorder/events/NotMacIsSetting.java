/*
 * Defines the recorder event for a MAC that is not set, classed as an error and an operational
 * issue. The convenience constructors replace omitted arguments with null and chain to the
 * three-argument constructor. That constructor passes the constant event identifier, the support
 * identifier derived from it, the source interface and the categories to AEventRecord, together
 * with the caller's data.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * MAC doesn't setting
 */
public class NotMacIsSetting extends AEventRecord
{
	/**
	 * These stay null for every instance and are forwarded unchanged to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";

	/**
	* Event identifier
	*/
	public static final int EVENT_ID = -1073731766;

	/**
	 * Follows EVENT_ID through AEventRecord.getLowWord at class initialization.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public NotMacIsSetting()
	{
		this(null, null, null);
	}

	public NotMacIsSetting(AContext[] contexts, Object[] params, byte[] details)
	{
		// Error is fully qualified because a plain Error would resolve to the implicitly imported
		// java.lang.Error, which is not an ACategory.
		super(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance()},
			contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details
			);

	} // end constructor

	public NotMacIsSetting(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Casting is required for a null argument, since the AContext[] and byte[] overloads accept it
	 * too.
	 */
	public NotMacIsSetting(Object[] params)
	{
		this(null, params, null);
	}

	public NotMacIsSetting(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public NotMacIsSetting(byte[] details)
	{
		this(null, null, details);
	}

	public NotMacIsSetting(AContext[] contexts, byte[] details)
	{
		this(contexts, null, details);
	}

	public NotMacIsSetting(Object[] params, byte[] details)
	{
		this(null, params, details);
	}
} // end of class
