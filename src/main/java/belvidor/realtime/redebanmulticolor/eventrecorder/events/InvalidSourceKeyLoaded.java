/*
 * Each overload fills the arguments it lacks with null and delegates to the three-argument
 * constructor. That constructor alone calls AEventRecord, passing the fixed event id, its support
 * id, the RedebanSource interface and the Error and OperationalIssue categories.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Error and OperationalIssue event: a key sent for the source node did not load,
 * under the RedebanSource support interface.
 */
public class InvalidSourceKeyLoaded extends AEventRecord
{
	/**
	 * The event id; SUPPORT_ID depends on it, so the pair must change together.
	 */
	public static final int			EVENT_ID 					= 0xC0002750;
	/**
	 * Not written by hand: taken from EVENT_ID by AEventRecord.getLowWord when the class loads.
	 */
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	/**
	 * Null for parameter sources and for closed events and their support ids: the event closes
	 * nothing.
	 */
	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public InvalidSourceKeyLoaded()
	{
		this( null, null, null );
	}

	public InvalidSourceKeyLoaded( AContext[] contexts, Object[] detail, byte[] data )
	{
		// The only call to the super constructor; every other overload reaches it through
		// this(...).
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public InvalidSourceKeyLoaded( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	public InvalidSourceKeyLoaded( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public InvalidSourceKeyLoaded( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public InvalidSourceKeyLoaded( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public InvalidSourceKeyLoaded( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public InvalidSourceKeyLoaded( byte[] data )
	{
		this( null, null, data );
	}
}
