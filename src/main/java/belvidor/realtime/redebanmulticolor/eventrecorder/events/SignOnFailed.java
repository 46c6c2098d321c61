/*
 * Builds event records of a single fixed kind. Each of the eight constructors reaches the
 * three-argument form, which forwards to AEventRecord the class constants, a Warning and
 * OperationalIssue category pair, and the contexts, detail and data given, using null for any the
 * caller omitted.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class SignOnFailed extends AEventRecord
{
	public static final int			EVENT_ID 					= 0x80002714;
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	/**
	 * Always null, as are CLOSES and CLOSES_SUPPORT_IDS, so every instance hands null for all
	 * three to the base constructor.
	 */
	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SignOnFailed()
	{
		this( null, null, null );
	}

	public SignOnFailed( AContext[] contexts, Object[] detail, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SignOnFailed( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	public SignOnFailed( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SignOnFailed( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	/**
	 * Chosen over the Object[] form whenever the argument is statically typed AContext[], since
	 * that type is the more specific.
	 */
	public SignOnFailed( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SignOnFailed( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public SignOnFailed( byte[] data )
	{
		this( null, null, data );
	}
}
