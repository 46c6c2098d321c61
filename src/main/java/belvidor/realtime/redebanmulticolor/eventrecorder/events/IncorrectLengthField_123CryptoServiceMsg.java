/*
 * Defines a fixed event kind with the default categories Error and OperationalIssue and the
 * "RedebanSource" interface name. Each convenience constructor replaces any context, detail or
 * destination array the caller omits with null and chains to the three-argument constructor, the
 * only one that hands values to the superclass.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

 public class IncorrectLengthField_123CryptoServiceMsg extends AEventRecord {
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";
	public static final int EVENT_ID = 0xC000274F;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IncorrectLengthField_123CryptoServiceMsg() { 
		this((AContext[]) null, (Object[]) null); 
	}

	public IncorrectLengthField_123CryptoServiceMsg(byte[] dst) { 
		this(null, null, dst);
	}

	/**
	 * The cast is needed because an uncast null matches both the byte[] and Object[] second
	 * parameters, so neither overload would be chosen.
	 */
	public IncorrectLengthField_123CryptoServiceMsg(AContext[] ctx){
		this(ctx, (Object[]) null); 
	}

	public IncorrectLengthField_123CryptoServiceMsg(AContext[] ctx, byte[] dst){
		this(ctx, null, dst); 
	}

	public IncorrectLengthField_123CryptoServiceMsg(Object[] dtl) { 
		this(null, dtl);
	}

	public IncorrectLengthField_123CryptoServiceMsg(Object[] dtl, byte[] dst){ 
		this(null, dtl, dst); 
	}

	public IncorrectLengthField_123CryptoServiceMsg(AContext[] ctx, Object[] dtl) { 
		this(ctx, dtl, null); 
	}

	public IncorrectLengthField_123CryptoServiceMsg(AContext[] ctx, Object[] dtl, byte[] dst) {
		// Error is fully qualified so the call does not resolve to java.lang.Error.
		super(EVENT_ID,SUPPORT_INTERFACE,SUPPORT_ID,new ACategory[] {belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()}, // default categories
		ctx, dtl, PARAM_SOURCES, CLOSES,CLOSES_SUPPORT_IDS, dst);
	}
}
