/*
 * Represents one recordable event with a fixed identity. Whatever constructor is used, control
 * ends in the three-argument one, which calls AEventRecord with the event and support ids, the
 * interface name, the Warning and OperationalIssue categories, and the supplied contexts, detail
 * and data, null where absent.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class SignOnFailedRepeat extends AEventRecord
{
	public static final int			EVENT_ID 					= 0x80002717;
	public static final int			SUPPORT_ID 					= AEventRecord.getLowWord( EVENT_ID );

	private static final Object[]	PARAM_SOURCES 				= null;
	private static final int[]		CLOSES						= null;
	private static final int[]		CLOSES_SUPPORT_IDS			= null;
	private static final String		SUPPORT_INTERFACE			= "RedebanSource";

	public SignOnFailedRepeat()
	{
		this( null, null, null );
	}

	public SignOnFailedRepeat( AContext[] contexts, Object[] detail, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	public SignOnFailedRepeat( AContext[] contexts, Object[] detail )
	{
		this( contexts, detail, null );
	}
	
	/**
	 * Calling a one-argument constructor with a bare null does not compile, because the Object[],
	 * AContext[] and byte[] forms all accept it and none is more specific than the others; cast
	 * the null to pick one.
	 */
	public SignOnFailedRepeat( Object[] detail )
	{
		this( null, detail, null );
	}
	
	public SignOnFailedRepeat( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	public SignOnFailedRepeat( AContext[] contexts )
	{
		this( contexts, null, null );
	}
	
	public SignOnFailedRepeat( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public SignOnFailedRepeat( byte[] data )
	{
		this( null, null, data );
	}
}
