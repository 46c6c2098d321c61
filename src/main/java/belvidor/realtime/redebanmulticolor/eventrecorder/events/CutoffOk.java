/*
 * Creates a record for one fixed event kind, with the default categories Informational and
 * OperationalIssue and the "RedebanSource" interface name. Each overload supplies null for
 * whichever of the context, detail or destination arrays it omits and chains down to the
 * three-argument constructor, which alone calls the superclass.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Possible causes:
 *  1. CUTOFF is completed successfully.
 *
 */
public class CutoffOk extends AEventRecord
{
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    public static final int EVENT_ID = 0x4000271D;
    /**
     * Derived from EVENT_ID when the class loads; change the event id and this follows
     * automatically.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public CutoffOk() {this((AContext[]) null, (Object[]) null);}
    public CutoffOk(byte[] dst) {this(null, null, dst);}
    public CutoffOk(AContext[] ctx) {this(ctx, (Object[]) null);}
    public CutoffOk(AContext[] ctx, byte[] dst) {this(ctx, null, dst);}
    public CutoffOk(Object[] dtl) {this(null, dtl);}
    public CutoffOk(Object[] dtl, byte[] dst) {this(null, dtl, dst);}

    /**
     * This form leaves the destination array null; a destination can only be given through the
     * constructors that take a byte[].
     */
    public CutoffOk(AContext[] ctx, Object[] dtl) {this(ctx, dtl, null);}
    public CutoffOk(AContext[] ctx, Object[] dtl, byte[] dst)
    {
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
