/*
 * The event goes to AEventRecord with a fixed id, the RedebanSource support interface and the
 * Warning and OperationalIssue categories. The overloads only choose which of contexts, detail and
 * data are given. Each fills the others with null and calls the three-argument constructor, which
 * alone reaches super.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Warning and OperationalIssue event: a key exchange message arrived while version 5 is off,
 * under the RedebanSource support interface.
 */
public class KeyExchangeNotSupported extends AEventRecord
{
	/**
	 * The event id; changing it also changes SUPPORT_ID, which is derived from it.
	 */
	public static final int			EVENT_ID 					= 0x80002727;
	/**
	 * Computed from EVENT_ID with AEventRecord.getLowWord when the class loads.
	 */
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	/**
	 * The event takes no parameter sources and closes no events, so these reach super as null.
	 */
	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public KeyExchangeNotSupported()
	{
		this( null, null, null );
	}

	public KeyExchangeNotSupported( AContext[] contexts, Object[] detail, byte[] data )
	{
		// All constructors arrive here; the categories array is created anew for each instance.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public KeyExchangeNotSupported( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	public KeyExchangeNotSupported( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public KeyExchangeNotSupported( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public KeyExchangeNotSupported( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public KeyExchangeNotSupported( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public KeyExchangeNotSupported( byte[] data )
	{
		this( null, null, data );
	}
}
