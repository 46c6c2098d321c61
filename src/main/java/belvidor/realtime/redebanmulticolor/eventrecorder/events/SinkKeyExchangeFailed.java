/*
 * Records one failure event type with Warning and OperationalIssue categories. Seven convenience
 * constructors delegate, with null for what they lack, to the three-argument constructor, the
 * single place that invokes AEventRecord and supplies the fixed event id, support id and interface
 * name.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class SinkKeyExchangeFailed extends AEventRecord
{
	/**
	 * SUPPORT_ID below is derived from this value by AEventRecord.getLowWord, so changing it
	 * changes both.
	 */
	public static final int			EVENT_ID 					= 0x8000272F;
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SinkKeyExchangeFailed()
	{
		this( null, null, null );
	}

	public SinkKeyExchangeFailed( AContext[] contexts, Object[] detail, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SinkKeyExchangeFailed( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	/**
	 * An argument statically typed AContext[] goes to the contexts constructor instead, because
	 * that overload is more specific.
	 */
	public SinkKeyExchangeFailed( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SinkKeyExchangeFailed( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public SinkKeyExchangeFailed( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SinkKeyExchangeFailed( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public SinkKeyExchangeFailed( byte[] data )
	{
		this( null, null, data );
	}
}
