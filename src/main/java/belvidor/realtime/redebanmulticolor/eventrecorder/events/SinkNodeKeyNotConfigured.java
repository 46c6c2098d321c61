/*
 * Builds records for one event kind in the Error and OperationalIssue categories. All constructors
 * delegate to the three-argument form, which passes AEventRecord the fixed event id, support id
 * and interface name with the caller's contexts, detail and data, null where omitted.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class SinkNodeKeyNotConfigured extends AEventRecord
{
	public static final int			EVENT_ID 					= 0xC000274C;
	/**
	 * SUPPORT_ID is derived from this by AEventRecord.getLowWord at class initialization.
	 */
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SinkNodeKeyNotConfigured()
	{
		this( null, null, null );
	}

	public SinkNodeKeyNotConfigured( AContext[] contexts, Object[] detail, byte[] data )
	{
		// Error is fully qualified because its simple name would resolve to java.lang.Error, which
		// every Java file imports implicitly.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SinkNodeKeyNotConfigured( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	public SinkNodeKeyNotConfigured( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SinkNodeKeyNotConfigured( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public SinkNodeKeyNotConfigured( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SinkNodeKeyNotConfigured( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public SinkNodeKeyNotConfigured( byte[] data )
	{
		this( null, null, data );
	}
}
