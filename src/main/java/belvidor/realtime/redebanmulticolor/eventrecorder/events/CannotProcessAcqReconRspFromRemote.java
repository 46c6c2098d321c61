package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Cannot Process Acquirer Reconciliation Response From Remote
 * <p>This event is generated when an Acquirer
 * reconciliation response from remote cannot
 * be processed.
 * <p>This event implements the following event categories:<ul>
 * <li>event.category.Warning</li>
 * <li>event.category.OperationalIssue</li>
 */
public class CannotProcessAcqReconRspFromRemote extends AEventRecord
{

    //------
    // constants
    //
    private static final Object[] PARAM_SOURCES = null;

    /**
     * Null for every instance, as are PARAM_SOURCES and CLOSES_SUPPORT_IDS.
     */
    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Same interface name as the other events in this package. The IDs, not this string, identify
     * the event.
     */
    private static final String SUPPORT_INTERFACE = "RedebanSource";

    //! The Event ID.
    public static final int EVENT_ID = -2147473633;

    //! The Support ID, the low word of the Event ID.
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    //------
    /**
     * Constructor with parameters.
     *
     * @param context an AContext array.
     * @param detail an Object array.
     * @param data a byte array.
     * @see belvidor.realtime.sdk.eventrecorder.AContext
     */
    public CannotProcessAcqReconRspFromRemote(AContext[] context, Object[] detail, byte[] data)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]
        {
            Warning.getInstance(), OperationalIssue.getInstance()
        }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    /**
     * Constructor with parameters.
     *
     * @param context an AContext array.
     * @param detail an Object array.
     * @see belvidor.realtime.sdk.eventrecorder.AContext
     */
    public CannotProcessAcqReconRspFromRemote(AContext[] context, Object[] detail)
    {
        // The overloads differ only in which of context, detail and data they set. Each missing
        // one becomes null before reaching the three-argument constructor.
        this(context, detail, null);
    }

    /**
     * Constructor with parameters.
     *
     * @param detail an Object array
     */
    public CannotProcessAcqReconRspFromRemote(Object[] detail)
    {
        this(null, detail, null);
    }

    /**
     * Constructor with parameters.
     *
     * @param detail an Object array
     * @param data a byte array.
     */
    public CannotProcessAcqReconRspFromRemote(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    /**
     * Constructor with parameters.
     *
     * @param context an AContext array.
     * @see belvidor.realtime.sdk.eventrecorder.AContext
     */
    public CannotProcessAcqReconRspFromRemote(AContext[] context)
    {
        this(context, null, null);
    }

    /**
     * Constructor with parameters.
     *
     * @param context an AContext array.
     * @param data a byte array.
     * @see belvidor.realtime.sdk.eventrecorder.AContext
     */
    public CannotProcessAcqReconRspFromRemote(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    /**
     * Constructor with parameters.
     *
     * @param data a byte array.
     */
    public CannotProcessAcqReconRspFromRemote(byte[] data)
    {
        this(null, null, data);
    }

    /**
     * Constructor with no parameters.
     */
    public CannotProcessAcqReconRspFromRemote()
    {
        // Creates the event with IDs and categories only.
        this(null, null, null);
    }

}
