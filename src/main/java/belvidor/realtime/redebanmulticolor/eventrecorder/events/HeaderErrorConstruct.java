/*
 * Represents a fixed event kind, defaulting to the Error and OperationalIssue categories under the
 * "RedebanSource" interface name. Constructors that omit the context, detail or destination array
 * pass null in its place and delegate, so the three-argument constructor is the single route into
 * the superclass.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

 /**
 * Possible causes:
 *  <ul><li>1. Property bitmap mask of ConfigData.java is modified.</li>
 *  	<li>2. In the configuration file, mask value is incorrect.
 *          In the configuration file, header format is incorrect.
 *  </ul>
 *
 */
 public class HeaderErrorConstruct extends AEventRecord {
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";
	public static final int EVENT_ID = 0xC0002711;
	/**
	 * Taken from EVENT_ID at class initialisation, so it always tracks the current event id.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public HeaderErrorConstruct() { 
		this((AContext[]) null, (Object[]) null); 
	}

	public HeaderErrorConstruct(byte[] dst) { 
		this(null, null, dst);
	}

	public HeaderErrorConstruct(AContext[] ctx) { 
		this(ctx, (Object[]) null); 
	}
	public HeaderErrorConstruct(AContext[] ctx, byte[] dst){ 
		this(ctx, null, dst); 
	}
	public HeaderErrorConstruct(Object[] dtl) { 
		this(null, dtl);
	}
	public HeaderErrorConstruct(Object[] dtl, byte[] dst){ 
		this(null, dtl, dst); 
	}

	public HeaderErrorConstruct(AContext[] ctx, Object[] dtl) { 
		this(ctx, dtl, null); 
	}

	public HeaderErrorConstruct(AContext[] ctx, Object[] dtl, byte[] dst) {
		// The fully qualified category name avoids java.lang.Error, which a bare Error would
		// otherwise resolve to.
		super(EVENT_ID,SUPPORT_INTERFACE,SUPPORT_ID,new ACategory[] {belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()}, // default categories
		ctx, dtl, PARAM_SOURCES, CLOSES,CLOSES_SUPPORT_IDS, dst);
	}
}
