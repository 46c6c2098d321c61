/*
 * Supplies one Informational and OperationalIssue event type. Each overload fills in null for
 * missing contexts, detail or data and defers to the three-argument constructor, which is the only
 * caller of the AEventRecord constructor and adds the fixed ids, interface name and category pair.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class SinkKeyExchangeSuccessful extends AEventRecord
{
	public static final int			EVENT_ID 					= 0x4000272D;
	/**
	 * Obtained once at class load from EVENT_ID by AEventRecord.getLowWord.
	 */
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SinkKeyExchangeSuccessful()
	{
		this( null, null, null );
	}

	public SinkKeyExchangeSuccessful( AContext[] contexts, Object[] detail, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SinkKeyExchangeSuccessful( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	/**
	 * A call with a bare null matches this, the AContext[] and the byte[] overloads equally and
	 * fails to compile; cast the null.
	 */
	public SinkKeyExchangeSuccessful( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SinkKeyExchangeSuccessful( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public SinkKeyExchangeSuccessful( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SinkKeyExchangeSuccessful( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public SinkKeyExchangeSuccessful( byte[] data )
	{
		this( null, null, data );
	}
}
