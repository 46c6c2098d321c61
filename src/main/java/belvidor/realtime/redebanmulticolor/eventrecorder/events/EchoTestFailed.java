/*
 * Represents one fixed event kind, recorded by default under Warning and OperationalIssue with the
 * "RedebanSource" interface name. All overloads reduce to the three-argument constructor,
 * substituting null for any context, detail or destination array the caller does not pass, so only
 * that constructor hands values to the superclass.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Possible causes:
 * <ul><li>Informs that Loops Management message echo test was failed.</li></ul>
 */

public class EchoTestFailed extends AEventRecord
{
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    public static final int EVENT_ID = 0x80002716;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Both casts are needed: an uncast this(null, null) fits the (AContext[], Object[]),
     * (AContext[], byte[]) and (Object[], byte[]) constructors and would not compile.
     */
    public EchoTestFailed() {this((AContext[]) null, (Object[]) null);}
    public EchoTestFailed(byte[] dst) {this(null, null, dst);}
    public EchoTestFailed(AContext[] ctx) {this(ctx, (Object[]) null);}
    public EchoTestFailed(AContext[] ctx, byte[] dst) {this(ctx, null, dst);}
    public EchoTestFailed(Object[] dtl) {this(null, dtl);}
    public EchoTestFailed(Object[] dtl, byte[] dst) {this(null, dtl, dst);}
    public EchoTestFailed(AContext[] ctx, Object[] dtl) {this(ctx, dtl, null);}
    public EchoTestFailed(AContext[] ctx, Object[] dtl, byte[] dst)
    {
        // The category array is allocated anew per record, so changing one record's categories
        // cannot affect another's defaults.
        super
        (
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[]
            {
                Warning.getInstance(),
                OperationalIssue.getInstance()
            },    // default categories
            ctx,
            dtl,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            dst
        );
    }
}
