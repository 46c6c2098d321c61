/*
 * Builds a record for one fixed event kind, tagged by default as Informational and
 * OperationalIssue and bound to the "RedebanSource" interface name. The seven shorter constructors
 * fill in null for the context, detail or destination array they lack and then delegate, so all
 * state reaches the superclass through the last constructor.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

public class CutoffFromRemoteSuccessful extends AEventRecord
{
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    public static final int EVENT_ID = 0x40002722;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public CutoffFromRemoteSuccessful() {this((AContext[]) null, (Object[]) null);}
    public CutoffFromRemoteSuccessful(byte[] dst) {this(null, null, dst);}
    /**
     * The Object[] cast is required: with a bare null, both (AContext[], byte[]) and (AContext[],
     * Object[]) apply, and neither is more specific.
     */
    public CutoffFromRemoteSuccessful(AContext[] ctx) {this(ctx, (Object[]) null);}
    public CutoffFromRemoteSuccessful(AContext[] ctx, byte[] dst) {this(ctx, null, dst);}
    public CutoffFromRemoteSuccessful(Object[] dtl) {this(null, dtl);}
    public CutoffFromRemoteSuccessful(Object[] dtl, byte[] dst) {this(null, dtl, dst);}

    public CutoffFromRemoteSuccessful(AContext[] ctx, Object[] dtl) {this(ctx, dtl, null);}

    public CutoffFromRemoteSuccessful(AContext[] ctx, Object[] dtl, byte[] dst)
    {
        // Each instance gets a freshly built category array, and every constructor path passes the
        // same null parameter sources, closes and closes support ids.
        super(
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[]
                        {
                                Informational.getInstance(),
                                OperationalIssue.getInstance()
                        },    // default categories
                ctx,
                dtl,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                dst);
    }
}
