/*
 * Describes one kind of recorded event: all eight constructors end in the three-argument one,
 * which passes AEventRecord a fixed event id, support id, interface name and the Warning and
 * OperationalIssue categories, plus the caller's contexts, detail and raw data. Any of those three
 * that a caller leaves out arrives as null.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class SignOffFailed extends AEventRecord
{
	public static final int			EVENT_ID 					= 0x80002715;
	/**
	 * Derived once at class initialization by AEventRecord.getLowWord from EVENT_ID, a
	 * compile-time constant that is already set when this runs.
	 */
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SignOffFailed()
	{
		this( null, null, null );
	}

	public SignOffFailed( AContext[] contexts, Object[] detail, byte[] data )
	{
		// A fresh two-element category array is created for every record.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SignOffFailed( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	public SignOffFailed( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SignOffFailed( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public SignOffFailed( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SignOffFailed( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public SignOffFailed( byte[] data )
	{
		this( null, null, data );
	}
}
