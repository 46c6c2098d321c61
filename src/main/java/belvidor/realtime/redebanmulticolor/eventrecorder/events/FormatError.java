/*
 * Defines a fixed event kind recorded by default under the Error and OperationalIssue categories
 * with the "RedebanSource" interface name. Every constructor chains to the three-argument one,
 * filling in null for any omitted context, detail or destination array, so the superclass receives
 * all values from that single call.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

 /**
 * Possible causes:
 *  <ul><li>1. One or more data fields in BITMAP_INT_ISO_8583.java didn't honor
 *  data type defined.</li></ul>
 *
 */
 public class FormatError extends AEventRecord {
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";
	public static final int EVENT_ID = 0xC0002758;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public FormatError() { 
		this((AContext[]) null, (Object[]) null); 
	}

	public FormatError(byte[] dst) { 
		this(null, null, dst);
	}

	public FormatError(AContext[] ctx) { 
		this(ctx, (Object[]) null); 
	}
	public FormatError(AContext[] ctx, byte[] dst){ 
		this(ctx, null, dst); 
	}
	public FormatError(Object[] dtl) { 
		this(null, dtl);
	}
	public FormatError(Object[] dtl, byte[] dst){ 
		this(null, dtl, dst); 
	}

	public FormatError(AContext[] ctx, Object[] dtl) { 
		this(ctx, dtl, null); 
	}

	public FormatError(AContext[] ctx, Object[] dtl, byte[] dst) {
		// Error is written with its full package because a plain Error would resolve to
		// java.lang.Error, which is not an ACategory and has no getInstance.
		super(EVENT_ID,SUPPORT_INTERFACE,SUPPORT_ID,new ACategory[] {belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()}, // default categories
		ctx, dtl, PARAM_SOURCES, CLOSES,CLOSES_SUPPORT_IDS, dst);
	}
}
