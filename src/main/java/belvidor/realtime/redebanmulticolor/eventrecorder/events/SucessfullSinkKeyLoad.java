/*
 * Creates event records sent to AEventRecord with a fixed EVENT_ID, the support interface name, a
 * SUPPORT_ID derived from EVENT_ID, and the categories Informational and OperationalIssue. Each
 * instance varies only in its contexts, parameter values and data dictionary. Seven constructors
 * fill whichever of those are omitted with null and chain to the three-argument constructor, the
 * single caller of the superclass.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * <p />Informational event used to raise the fact that a Key has been successfully loaded.
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class SucessfullSinkKeyLoad extends AEventRecord
{
    /**
     * Static and null, like CLOSES and CLOSES_SUPPORT_IDS, so they can be passed to super and are
     * identical for every instance.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0x4000271B;
    /**
     * Computed once at class initialization by the inherited getLowWord from EVENT_ID; editing
     * EVENT_ID changes this value too.
     */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID ); 

    /**
     *
     */
    public SucessfullSinkKeyLoad() 
    {
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SucessfullSinkKeyLoad( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                 ) 
    {
        // Every constructor path arrives here. The category array is created per instance, and the
        // three null arrays sit between the parameter values and the dictionary in the
        // superclass's argument order.
        super(
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[]{ Informational.getInstance(), OperationalIssue.getInstance() },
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
    public SucessfullSinkKeyLoad( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues
                                 )
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SucessfullSinkKeyLoad( Object[] actualParameterValues )
    {
        // Reached only by an Object[]-typed argument. An AContext[] argument picks the contexts
        // constructor instead, as the more specific overload, and a bare null needs a cast.
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SucessfullSinkKeyLoad( 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                      )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SucessfullSinkKeyLoad( AContext[] contexts )
    {
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SucessfullSinkKeyLoad( 
                                        AContext[] contexts, 
                                        byte[] dataDictionary 
                                      )
    {
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SucessfullSinkKeyLoad( byte[] dataDictionary )
    {
        this( null, null, dataDictionary );
    }

}
