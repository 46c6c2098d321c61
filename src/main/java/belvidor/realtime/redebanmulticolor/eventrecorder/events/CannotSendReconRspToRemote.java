package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Cannot Send Reconciliation Response To Remote
 * <p>This event is generated when a Reconciliation
 * response cannot be sent to remote.
 * <p>This event implements the following event categories:<ul>
 * <li>event.category.Warning</li>
 * <li>event.category.OperationalIssue</li>
 */
public class CannotSendReconRspToRemote extends AEventRecord
{

    //------
    // constants
    //
    private static final Object[] PARAM_SOURCES = null;

    /**
     * Null for every instance, as are CLOSES_SUPPORT_IDS and PARAM_SOURCES.
     */
    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * The same interface name as the other events here, so it does not separate them. The IDs do.
     */
    private static final String SUPPORT_INTERFACE = "RedebanSource";

    //! The Event ID.
    public static final int EVENT_ID = -2147473629;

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
    public CannotSendReconRspToRemote(AContext[] context, Object[] detail, byte[] data)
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
    public CannotSendReconRspToRemote(AContext[] context, Object[] detail)
    {
        // Like the other shorter overloads, this one substitutes null for the arguments it lacks
        // and delegates to the three-argument constructor.
        this(context, detail, null);
    }

    /**
     * Constructor with parameters.
     *
     * @param detail an Object array
     */
    public CannotSendReconRspToRemote(Object[] detail)
    {
        this(null, detail, null);
    }

    /**
     * Constructor with parameters.
     *
     * @param detail an Object array
     * @param data a byte array.
     */
    public CannotSendReconRspToRemote(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    /**
     * Constructor with parameters.
     *
     * @param context an AContext array.
     * @see belvidor.realtime.sdk.eventrecorder.AContext
     */
    public CannotSendReconRspToRemote(AContext[] context)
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
    public CannotSendReconRspToRemote(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    /**
     * Constructor with parameters.
     *
     * @param data a byte array.
     */
    public CannotSendReconRspToRemote(byte[] data)
    {
        this(null, null, data);
    }

    /**
     * Constructor with no parameters.
     */
    public CannotSendReconRspToRemote()
    {
        // Produces an event with no context, detail or data attached.
        this(null, null, null);
    }

}
