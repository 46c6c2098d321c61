package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * ATM Message Type Not Supported
 * <p>The message type originating from an ATM is not supported.
 * <p>This event implements the following event categories:<ul>
 * <li>event.category.Warning</li>
 * <li>event.category.OperationalIssue</li>
 */
public class AtmMsgTypeNotSupported extends AEventRecord
{

    //------
    // constants
    //
    private static final Object[] PARAM_SOURCES = null;

    /**
     * This, CLOSES_SUPPORT_IDS and PARAM_SOURCES all stay null, so each instance passes identical
     * nulls upward.
     */
    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Shared with the other Redeban source events. Only EVENT_ID and SUPPORT_ID distinguish this
     * one.
     */
    private static final String SUPPORT_INTERFACE = "RedebanSource";

    //! The Event ID.
    public static final int EVENT_ID = -2147473594;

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
    public AtmMsgTypeNotSupported(AContext[] context, Object[] detail, byte[] data)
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
    public AtmMsgTypeNotSupported(AContext[] context, Object[] detail)
    {
        // Every shorter constructor passes null for what it omits and delegates to the
        // three-argument constructor.
        this(context, detail, null);
    }

    /**
     * Constructor with parameters.
     *
     * @param detail an Object array
     */
    public AtmMsgTypeNotSupported(Object[] detail)
    {
        this(null, detail, null);
    }

    /**
     * Constructor with parameters.
     *
     * @param detail an Object array
     * @param data a byte array.
     */
    public AtmMsgTypeNotSupported(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    /**
     * Constructor with parameters.
     *
     * @param context an AContext array.
     * @see belvidor.realtime.sdk.eventrecorder.AContext
     */
    public AtmMsgTypeNotSupported(AContext[] context)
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
    public AtmMsgTypeNotSupported(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    /**
     * Constructor with parameters.
     *
     * @param data a byte array.
     */
    public AtmMsgTypeNotSupported(byte[] data)
    {
        this(null, null, data);
    }

    /**
     * Constructor with no parameters.
     */
    public AtmMsgTypeNotSupported()
    {
        // With no arguments, the event holds no context, detail or data.
        this(null, null, null);
    }

}
