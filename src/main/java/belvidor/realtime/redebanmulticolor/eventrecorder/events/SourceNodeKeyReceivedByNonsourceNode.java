/*
 * Defines a recorded event type that passes AEventRecord a fixed EVENT_ID, the support interface
 * name, a SUPPORT_ID derived from EVENT_ID, and the categories Warning and OperationalIssue. Per
 * instance, only contexts, parameter values and a data dictionary change. The eight constructors
 * cover every combination of those three inputs. Seven supply null for the inputs they omit and
 * chain to the three-argument constructor, which alone calls the superclass constructor.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * <p />Warning event used to raise a KeyEvent where a Source node has been not been set to accept keys
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class SourceNodeKeyReceivedByNonsourceNode extends AEventRecord
{
    /**
     * Fixed at null along with CLOSES and CLOSES_SUPPORT_IDS. These are static so the super call
     * may reference them before the instance is initialized.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0x80002726;

    /** SUPPORT ID */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID );

    /**
     *
     */
    public SourceNodeKeyReceivedByNonsourceNode() 
    {
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceNodeKeyReceivedByNonsourceNode( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                      ) 
    {
        // Builds a new category array for each record, Warning before OperationalIssue. The three
        // null arrays go in the superclass's positional slots between the values and the
        // dictionary.
        super(
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[]{ Warning.getInstance(), OperationalIssue.getInstance() },
                contexts,
                actualParameterValues,
                PARAM_SOURCES, 
                CLOSES, 
                CLOSES_SUPPORT_IDS,
                dataDictionary
              );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     */
    public SourceNodeKeyReceivedByNonsourceNode( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues 
                                      )
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SourceNodeKeyReceivedByNonsourceNode( Object[] actualParameterValues )
    {
        // Chosen only when the argument's static type is Object[]. An AContext[] argument resolves
        // to the contexts constructor, the more specific overload.
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceNodeKeyReceivedByNonsourceNode( 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                      )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SourceNodeKeyReceivedByNonsourceNode( AContext[] contexts )
    {
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SourceNodeKeyReceivedByNonsourceNode( 
                                        AContext[] contexts, 
                                        byte[] dataDictionary 
                                      )
    {
        // With a bare null second argument, the (AContext[], Object[]) and (AContext[], byte[])
        // forms are both applicable, so callers cast it to pick this one.
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SourceNodeKeyReceivedByNonsourceNode( byte[] dataDictionary )
    {
        this( null, null, dataDictionary );
    }

}
