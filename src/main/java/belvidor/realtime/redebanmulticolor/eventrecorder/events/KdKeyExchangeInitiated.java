/*
 * Builds an event record for AEventRecord with a fixed id, the RedebanSource support interface and
 * the Informational and OperationalIssue categories. Contexts, detail objects and raw data are
 * optional. Each short constructor passes null for those it omits and delegates to the
 * three-argument constructor, the only one that calls super.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Informational and OperationalIssue event: a data key exchange was started,
 * under the RedebanSource support interface.
 */
public class KdKeyExchangeInitiated extends AEventRecord
{
	/**
	 * The event id; SUPPORT_ID is derived from it, so the two always go together.
	 */
	public static final int			EVENT_ID 					= 0x40002759;
	/**
	 * Set once at class load from EVENT_ID by AEventRecord.getLowWord.
	 */
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	/**
	 * All null: no parameter sources, no closed events and so no closed support ids.
	 */
	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public KdKeyExchangeInitiated()
	{
		this( null, null, null );
	}

	public KdKeyExchangeInitiated( AContext[] contexts, Object[] detail, byte[] data )
	{
		// The constructor every other overload ends in; it makes a new category array each time.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public KdKeyExchangeInitiated( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	public KdKeyExchangeInitiated( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public KdKeyExchangeInitiated( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public KdKeyExchangeInitiated( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public KdKeyExchangeInitiated( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public KdKeyExchangeInitiated( byte[] data )
	{
		this( null, null, data );
	}
}
