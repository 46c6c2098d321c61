/*
 * Models one fixed event kind that is recorded by default under Warning and OperationalIssue with
 * the "RedebanSource" interface name. Eight constructors cover each combination of optional
 * context, detail and destination arrays. Every shorter form puts null in each missing slot and
 * delegates, ending at the three-argument constructor, which alone passes the event id, support
 * id, categories and caller arrays to AEventRecord.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Possible causes:
 * <ul><li>1. The value present in 008 is not matching to corresponding len120KM value of data dictionary file.</li>
 *     <li>2. The provided len120KM value of data dictionary file is not correct.</li></ul>
 */

public class IncorrectLengthField_120KeyManagement extends AEventRecord
{
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    public static final int EVENT_ID = 0x80002739;
    /**
     * Computed from EVENT_ID when the class is loaded; it is not stored separately, so the two
     * cannot drift apart.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
    /**
     * The casts resolve what would otherwise be an ambiguous call among the three two-argument
     * overloads.
     */
    public IncorrectLengthField_120KeyManagement()                              {this((AContext[]) null, (Object[]) null);}
    public IncorrectLengthField_120KeyManagement(byte  [] dst)                  {this(null, null, dst);}
    public IncorrectLengthField_120KeyManagement(AContext[] ctx)                {this(ctx, (Object[]) null);}
    public IncorrectLengthField_120KeyManagement(AContext[] ctx, byte[] dst)    {this(ctx, null, dst);}
    public IncorrectLengthField_120KeyManagement(Object [] dtl)                 {this(null, dtl);}
    public IncorrectLengthField_120KeyManagement(Object [] dtl, byte[] dst)     {this(null, dtl, dst);}
    public IncorrectLengthField_120KeyManagement(AContext[] ctx, Object[] dtl)  {this(ctx, dtl, null);}
    public IncorrectLengthField_120KeyManagement(AContext[] ctx, Object[] dtl, byte[] dst)
    {
        // A new category array is built for each record, and the parameter-source and closes
        // arguments are always null here.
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
