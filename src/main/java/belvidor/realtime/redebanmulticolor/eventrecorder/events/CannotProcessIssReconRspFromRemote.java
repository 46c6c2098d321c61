package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Cannot Process Issuer Reconciliation Response From Remote
 * <p>This event is generated when an Issuer
 * reconciliation response from remote cannot
 * be processed.
 * <p>This event implements the following event categories:<ul>
 * <li>event.category.Warning</li>
 * <li>event.category.OperationalIssue</li>
 */
public class CannotProcessIssReconRspFromRemote extends AEventRecord
{

    //------
    // constants
    //
    private static final Object[] PARAM_SOURCES = null;

    /**
     * Always null, like CLOSES_SUPPORT_IDS and PARAM_SOURCES, so every instance sends the same
     * nulls to the base class.
     */
    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Shared by the other Redeban source events here. The numeric IDs keep this event distinct.
     */
    private static final String SUPPORT_INTERFACE = "RedebanSource";

    //! The Event ID.
    public static final int EVENT_ID = -2147473631;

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
    public CannotProcessIssReconRspFromRemote(AContext[] context, Object[] detail, byte[] data)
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
    public CannotProcessIssReconRspFromRemote(AContext[] context, Object[] detail)
    {
        // All shorter overloads pass null for omitted arguments and delegate to the three-argument
        // constructor, the only one calling super.
        this(context, detail, null);
    }

    /**
     * Constructor with parameters.
     *
     * @param detail an Object array
     */
    public CannotProcessIssReconRspFromRemote(Object[] detail)
    {
        this(null, detail, null);
    }

    /**
     * Constructor with parameters.
     *
     * @param detail an Object array
     * @param data a byte array.
     */
    public CannotProcessIssReconRspFromRemote(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    /**
     * Constructor with parameters.
     *
     * @param context an AContext array.
     * @see belvidor.realtime.sdk.eventrecorder.AContext
     */
    public CannotProcessIssReconRspFromRemote(AContext[] context)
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
    public CannotProcessIssReconRspFromRemote(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    /**
     * Constructor with parameters.
     *
     * @param data a byte array.
     */
    public CannotProcessIssReconRspFromRemote(byte[] data)
    {
        this(null, null, data);
    }

    /**
     * Constructor with no parameters.
     */
    public CannotProcessIssReconRspFromRemote()
    {
        // No context, detail or data. Only the IDs, interface name and categories are set.
        this(null, null, null);
    }

}
