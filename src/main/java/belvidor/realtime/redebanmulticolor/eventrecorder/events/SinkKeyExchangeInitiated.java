/*
 * Creates Informational and OperationalIssue event records of one fixed kind. Any constructor
 * leads to the three-argument form, whose single super call gives AEventRecord the class
 * constants, a new two-category array and the caller's contexts, detail and data, each null when
 * omitted.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class SinkKeyExchangeInitiated extends AEventRecord
{
	public static final int			EVENT_ID 					= 0x40002728;
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	/**
	 * Interface name handed to the base constructor for every record of this class.
	 */
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SinkKeyExchangeInitiated()
	{
		this( null, null, null );
	}

	public SinkKeyExchangeInitiated( AContext[] contexts, Object[] detail, byte[] data )
	{
		// Arguments are positional: the category array sits before contexts, and the three null
		// constants go between detail and data.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SinkKeyExchangeInitiated( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	public SinkKeyExchangeInitiated( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SinkKeyExchangeInitiated( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public SinkKeyExchangeInitiated( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SinkKeyExchangeInitiated( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public SinkKeyExchangeInitiated( byte[] data )
	{
		// Records raw data only; contexts and detail are null.
		this( null, null, data );
	}
}
