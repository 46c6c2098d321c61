/*
 * Declares a fixed event kind whose records default to the Error and OperationalIssue categories
 * and carry the "RedebanSource" interface name. The overloads differ only in which of the context,
 * detail and destination arrays they accept; each one substitutes null for the rest and chains to
 * the last constructor, which passes everything to AEventRecord.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

 /**
 * Possible causes:
 *  <ul>
 *  <li>1. Message length is not equal to value of length field in incoming request.</li>
 *  <li>2. Header length is not equal to '0' or '1'.</li>
 *  </ul>
 *
 */
 public class HeaderError extends AEventRecord {
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";
	public static final int EVENT_ID = 0xC0002710;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Casting both nulls is what picks the (AContext[], Object[]) overload; without the casts,
	 * three two-argument constructors would match equally.
	 */
	public HeaderError() { 
		this((AContext[]) null, (Object[]) null); 
	}

	public HeaderError(byte[] dst) { 
		this(null, null, dst);
	}

	public HeaderError(AContext[] ctx) { 
		this(ctx, (Object[]) null); 
	}
	public HeaderError(AContext[] ctx, byte[] dst){ 
		this(ctx, null, dst); 
	}
	public HeaderError(Object[] dtl) { 
		this(null, dtl);
	}
	public HeaderError(Object[] dtl, byte[] dst){ 
		this(null, dtl, dst); 
	}

	public HeaderError(AContext[] ctx, Object[] dtl) { 
		this(ctx, dtl, null); 
	}

	public HeaderError(AContext[] ctx, Object[] dtl, byte[] dst) {
		super(EVENT_ID,SUPPORT_INTERFACE,SUPPORT_ID,new ACategory[] {belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()}, // default categories
		ctx, dtl, PARAM_SOURCES, CLOSES,CLOSES_SUPPORT_IDS, dst);
	}
}
