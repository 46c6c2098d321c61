package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Possible causes:
 * <ul>
 * <li>1. Update procedure failed due to unknown column name.
 * <li>2. Update procedure failed due to illegal arguments for the stored procedure.
 * <li>3. Update procedure failed because the incoming transaction data length is less than 4.
 * </ul>
 */
 public class FailedUpdate extends AEventRecord {
	/**
	 * These stay null, and AEventRecord receives the same null values from every instance.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RedebanSource";
	public static final int EVENT_ID = 0xC0002756;
	/**
	 * This is derived from EVENT_ID via getLowWord, so it changes along with EVENT_ID.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Without the casts, this(null, null) would match more than one two-argument constructor.
	 */
	public FailedUpdate() { 
		this((AContext[]) null, (Object[]) null); 
	}

	public FailedUpdate(byte[] dst) { 
		this(null, null, dst);
	}

	/**
	 * The cast selects (AContext[], Object[]) rather than (AContext[], byte[]).
	 */
	public FailedUpdate(AContext[] ctx) { 
		this(ctx, (Object[]) null); 
	}
	public FailedUpdate(AContext[] ctx, byte[] dst){ 
		this(ctx, null, dst); 
	}
	public FailedUpdate(Object[] dtl) { 
		this(null, dtl);
	}
	public FailedUpdate(Object[] dtl, byte[] dst){ 
		this(null, dtl, dst); 
	}

	public FailedUpdate(AContext[] ctx, Object[] dtl) { 
		this(ctx, dtl, null); 
	}

	public FailedUpdate(AContext[] ctx, Object[] dtl, byte[] dst) {
		// Error is fully qualified because, without an import, the simple name would mean
		// java.lang.Error, which is not an ACategory.
		super(EVENT_ID,SUPPORT_INTERFACE,SUPPORT_ID,new ACategory[] {belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()}, // default categories
		ctx, dtl, PARAM_SOURCES, CLOSES,CLOSES_SUPPORT_IDS, dst);
	}
}
