/*
 * Builds an event record whose identity is fixed in the class: EVENT_ID, the support interface
 * name, a SUPPORT_ID derived from EVENT_ID, and the categories Error and OperationalIssue. Callers
 * supply only contexts, parameter values and a data dictionary, through eight constructor forms.
 * The seven shorter forms fill the absent pieces with null and chain to the three-argument
 * constructor. That constructor is the only one that calls the AEventRecord constructor, so
 * changes to identity or categories belong there.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * <p />Error event used to raise a KeyEvent where a Sink node has received a Key but is not allowed to process any keys
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class SinkNodeKeyReceivedByNonsinkNode extends AEventRecord
{
    /**
     * Held at null, as are the next two arrays, and handed unchanged to the superclass by every
     * instance; no constructor lets a caller replace them.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0xC000274E;
    /**
     * Computed by the inherited getLowWord when the class initializes. It is static so the
     * constructors can pass it to super, and changing EVENT_ID changes it too.
     */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID ); 

    /**
     *
     */
    public SinkNodeKeyReceivedByNonsinkNode() 
    {
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SinkNodeKeyReceivedByNonsinkNode( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                      ) 
    {
        // Error is written fully qualified because the bare name would resolve to the implicitly
        // imported java.lang.Error. The category array is built anew for each instance.
        super( 
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[]{ belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() },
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
    public SinkNodeKeyReceivedByNonsinkNode( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues 
                                      )
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SinkNodeKeyReceivedByNonsinkNode( Object[] actualParameterValues )
    {
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SinkNodeKeyReceivedByNonsinkNode( 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                      )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SinkNodeKeyReceivedByNonsinkNode( AContext[] contexts )
    {
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SinkNodeKeyReceivedByNonsinkNode( 
                                        AContext[] contexts, 
                                        byte[] dataDictionary 
                                      )
    {
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SinkNodeKeyReceivedByNonsinkNode( byte[] dataDictionary )
    {
        // A bare null argument to any one-argument constructor will not compile, since it matches
        // several overloads, so callers cast it to the intended array type.
        this( null, null, dataDictionary );
    }

}
