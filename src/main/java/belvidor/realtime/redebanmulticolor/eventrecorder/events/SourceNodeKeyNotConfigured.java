/*
 * Produces event records handed to AEventRecord with a fixed EVENT_ID, the support interface name,
 * a SUPPORT_ID computed from EVENT_ID, and the categories Error and OperationalIssue. The
 * per-instance inputs are contexts, parameter values and a data dictionary, each optional. Shorter
 * constructors fill omitted inputs with null and delegate to the three-argument constructor, the
 * one place the superclass is called.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * <p />Error event used to raise that the Source node key was not configured
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class SourceNodeKeyNotConfigured extends AEventRecord
{
    /**
     * Null and static, as are the two arrays after it, so every instance passes the same null
     * values to super.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0xC000274D;
    /**
     * Evaluated by the inherited getLowWord at class initialization rather than inlined, because a
     * method call is not a compile-time constant. It depends on EVENT_ID alone.
     */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID ); 

    /**
     *
     */
    public SourceNodeKeyNotConfigured() 
    {
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceNodeKeyNotConfigured( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                   ) 
    {
        // The bare name Error would mean java.lang.Error, which Java imports implicitly, so the
        // event category is named with its full package.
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
    public SourceNodeKeyNotConfigured( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues
                                   )
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SourceNodeKeyNotConfigured( Object[] actualParameterValues )
    {
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceNodeKeyNotConfigured( 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                      )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SourceNodeKeyNotConfigured( AContext[] contexts )
    {
        // An argument typed AContext[] lands here rather than in the Object[] constructor, since
        // Java picks the most specific overload; a bare null must be cast.
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SourceNodeKeyNotConfigured( 
                                        AContext[] contexts, 
                                        byte[] dataDictionary 
                                      )
    {
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SourceNodeKeyNotConfigured( byte[] dataDictionary )
    {
        this( null, null, dataDictionary );
    }

}
