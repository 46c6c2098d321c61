/*
 * Defines one fixed kind of recorded event as an AEventRecord subclass. Its event id, the
 * "RedebanSource" interface name, a support id derived from the event id, and the default
 * categories Warning and OperationalIssue are the same for every instance. Every constructor
 * funnels into the three-argument one, so callers only choose which of the context, detail and
 * destination arrays to supply, and any array they leave out becomes null.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class CryptoServMsgNotPresent extends AEventRecord
{
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    public static final int EVENT_ID = 0x8000272B;
    /**
     * Computed once at class load from EVENT_ID, so editing EVENT_ID moves this value with it.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
    /**
     * The casts select the (AContext[], Object[]) overload; a bare this(null, null) would match
     * three two-argument constructors and fail to compile as ambiguous.
     */
    public CryptoServMsgNotPresent()                                {this((AContext[]) null, (Object[]) null);}
    public CryptoServMsgNotPresent(byte  [] dst)                    {this(null, null, dst);}
    public CryptoServMsgNotPresent(AContext[] ctx)                  {this(ctx, (Object[]) null);}
    public CryptoServMsgNotPresent(AContext[] ctx, byte  [] dst)    {this(ctx, null, dst);}
    public CryptoServMsgNotPresent(Object [] dtl)                   {this(null, dtl);}
    public CryptoServMsgNotPresent(Object [] dtl, byte  [] dst)     {this(null, dtl, dst);}

    public CryptoServMsgNotPresent(AContext[] ctx, Object[] dtl)    {this(ctx, dtl, null);}
    public CryptoServMsgNotPresent(AContext[] ctx, Object[] dtl, byte[] dst)
    {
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
