/*
 * Defines a Warning and OperationalIssue event record with a fixed identity. The three-argument
 * constructor alone calls AEventRecord, passing the event id, derived support id, interface name,
 * category pair and the caller's contexts, detail and data; the seven other constructors
 * substitute null for whatever they do not take.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class SinkKeyGenerationFailed extends AEventRecord
{
	public static final int			EVENT_ID 					= 0x8000273C;
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	/**
	 * Null for every instance, together with CLOSES and CLOSES_SUPPORT_IDS.
	 */
	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SinkKeyGenerationFailed()
	{
		this( null, null, null );
	}

	public SinkKeyGenerationFailed( AContext[] contexts, Object[] detail, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SinkKeyGenerationFailed( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	public SinkKeyGenerationFailed( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SinkKeyGenerationFailed( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	/**
	 * Preferred over the Object[] constructor when the argument's static type is AContext[], since
	 * the more specific overload wins.
	 */
	public SinkKeyGenerationFailed( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SinkKeyGenerationFailed( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public SinkKeyGenerationFailed( byte[] data )
	{
		this( null, null, data );
	}
}
