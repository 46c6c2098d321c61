/*
 * Defines a Warning and OperationalIssue event record with a fixed event id. All constructors
 * converge on the three-argument one, which calls AEventRecord with that id, its derived support
 * id, the interface name, the category pair and the caller's contexts, detail and data; omitted
 * arguments become null.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class SinkHashtableRetrievalFailed extends AEventRecord
{
	public static final int			EVENT_ID 					= 0x80002749;
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	/**
	 * These three base-class inputs are null constants, so no instance passes parameter sources,
	 * CLOSES or CLOSES_SUPPORT_IDS values.
	 */
	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SinkHashtableRetrievalFailed()
	{
		this( null, null, null );
	}

	public SinkHashtableRetrievalFailed( AContext[] contexts, Object[] detail, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SinkHashtableRetrievalFailed( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	/**
	 * A bare null argument does not compile against the one-argument constructors, as the
	 * Object[], AContext[] and byte[] forms all match it.
	 */
	public SinkHashtableRetrievalFailed( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SinkHashtableRetrievalFailed( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public SinkHashtableRetrievalFailed( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SinkHashtableRetrievalFailed( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public SinkHashtableRetrievalFailed( byte[] data )
	{
		this( null, null, data );
	}
}
