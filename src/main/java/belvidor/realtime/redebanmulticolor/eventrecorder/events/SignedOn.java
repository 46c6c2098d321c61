/*
 * Supplies one Informational and OperationalIssue event type to the recorder. The three-argument
 * constructor is the only one calling AEventRecord; the other seven fill absent contexts, detail
 * or data with null and delegate to it, so the fixed ids, interface name and category pair are
 * identical on every instance.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class SignedOn extends AEventRecord
{
	public static final int			EVENT_ID 					= 0x40002712;
	/**
	 * Computed from EVENT_ID via AEventRecord.getLowWord when the class initializes, and constant
	 * afterwards.
	 */
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SignedOn()
	{
		this( null, null, null );
	}

	public SignedOn( AContext[] contexts, Object[] detail, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SignedOn( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	public SignedOn( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SignedOn( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public SignedOn( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SignedOn( AContext[] contexts, byte[] data )
	{
		// Detail is passed as null here; only the three-argument form supplies all three.
		this( contexts, null, data );
	}
	
	public SignedOn( byte[] data )
	{
		this( null, null, data );
	}
}
