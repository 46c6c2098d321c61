package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Acquirer Reconciliation Response From Remote Dropped.
 * <p>This event implements the following event categories:<ul>
 * <li>event.category.Warning</li>
 * <li>event.category.OperationalIssue</li>
 */
public class AcqReconRspFromRemoteDropped extends AEventRecord
{

//------
   // constants
   //
	private static final Object[] PARAM_SOURCES		= null;
	/**
	 * Like PARAM_SOURCES, this is only ever null, so every instance hands the base class the same
	 * nulls.
	 */
	private static final int[] CLOSES					= null;
	private static final int[] CLOSES_SUPPORT_IDS	= null;
	/**
	 * Same interface name as the other event classes in this package. The IDs tell them apart.
	 */
	private static final String SUPPORT_INTERFACE   = "RedebanSource";
	
	//! The Event ID.
	public static final int EVENT_ID = -2147473634;

	//! The Support ID, the low word of the Event ID.
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

//------
	/**
	 * Constructor with parameters.
	 *
	 * @param context an AContext array.
	 * @param detail an Object array.
	 * @param data a byte array.
	 * @see belvidor.realtime.sdk.eventrecorder.AContext
	 */
	public AcqReconRspFromRemoteDropped(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(),
			                                                  OperationalIssue.getInstance() }, 
		      context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Constructor with parameters.
	 *
	 * @param context an AContext array.
	 * @param detail an Object array.
	 * @see belvidor.realtime.sdk.eventrecorder.AContext
	 */
	public AcqReconRspFromRemoteDropped(AContext[] context, Object[] detail)
	{
		// Shorter constructors fill omitted arguments with null and all end in the three-argument
		// form, which alone sets the IDs and categories.
		this(context, detail, null);
	}

	/**
	 * Constructor with parameters.
	 *
	 * @param detail an Object array
	 */
	public AcqReconRspFromRemoteDropped(Object[] detail)
	{
		this(null, detail, null);
	}

	/**
	 * Constructor with parameters.
	 *
	 * @param detail an Object array
	 * @param data a byte array.
	 */
	public AcqReconRspFromRemoteDropped(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/**
	 * Constructor with parameters.
	 *
	 * @param context an AContext array.
	 * @see belvidor.realtime.sdk.eventrecorder.AContext
	 */
	public AcqReconRspFromRemoteDropped(AContext[] context)
	{
		this(context, null, null);
	}

	/**
	 * Constructor with parameters.
	 *
	 * @param context an AContext array.
	 * @param data a byte array.
	 * @see belvidor.realtime.sdk.eventrecorder.AContext
	 */
	public AcqReconRspFromRemoteDropped(AContext[] context, byte[] data)
	{
		this(context, null, data);
	} 

	/**
	 * Constructor with parameters.
	 *
	 * @param data a byte array.
	 */
	public AcqReconRspFromRemoteDropped(byte[] data)
	{
		this(null, null, data);
	} 

	/**
	 * Constructor with no parameters.
	 */
	public AcqReconRspFromRemoteDropped()
	{
		// Context, detail and data are all null. The event carries just its IDs, interface name
		// and categories.
		this(null, null, null);
	}

}
