/*
 * Describes a fixed event kind recorded by default as Error and OperationalIssue under the
 * "RedebanSource" interface name. The constructors accept optional context, detail and destination
 * arrays in any combination, fill each missing one with null, and funnel into the three-argument
 * constructor, so every record reaches AEventRecord through that single call.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

 /**
 * Possible causes:
 *  <ul><li>1.Incorrect runtime parameters.</li></ul>
 *
 */
 public class IncorrectRuntimeParameters extends AEventRecord {
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";
	public static final int EVENT_ID = 0xC000273F;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IncorrectRuntimeParameters() { 
		this((AContext[]) null, (Object[]) null); 
	}

	public IncorrectRuntimeParameters(byte[] dst) { 
		this(null, null, dst);
	}

	public IncorrectRuntimeParameters(AContext[] ctx) { 
		this(ctx, (Object[]) null); 
	}
	public IncorrectRuntimeParameters(AContext[] ctx, byte[] dst){ 
		this(ctx, null, dst); 
	}
	public IncorrectRuntimeParameters(Object[] dtl) { 
		this(null, dtl);
	}
	public IncorrectRuntimeParameters(Object[] dtl, byte[] dst){ 
		this(null, dtl, dst); 
	}

	public IncorrectRuntimeParameters(AContext[] ctx, Object[] dtl) { 
		this(ctx, dtl, null); 
	}

	public IncorrectRuntimeParameters(AContext[] ctx, Object[] dtl, byte[] dst) {
		// The package prefix on Error keeps the name from resolving to java.lang.Error, which
		// could not be placed in an ACategory array.
		super(EVENT_ID,SUPPORT_INTERFACE,SUPPORT_ID,new ACategory[] {belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()}, // default categories
		ctx, dtl,PARAM_SOURCES, CLOSES,CLOSES_SUPPORT_IDS, dst);
	}
}
