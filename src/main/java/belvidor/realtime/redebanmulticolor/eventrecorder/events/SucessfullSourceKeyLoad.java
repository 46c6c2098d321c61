/*
 * Builds event records whose identity is set by the class: EVENT_ID, the support interface name, a
 * SUPPORT_ID derived from EVENT_ID, and the categories Informational and OperationalIssue, all
 * passed to AEventRecord. Callers supply any combination of contexts, parameter values and a data
 * dictionary. Every constructor but the three-argument one forwards to it with null for the
 * missing inputs, so that constructor is where the superclass gets called.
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
public class SucessfullSourceKeyLoad extends AEventRecord
{
    /**
     * Null for every record, together with the two arrays below; being static lets the super call
     * refer to them.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0x4000271A;
    /**
     * Derived from EVENT_ID by the inherited getLowWord when the class is initialized, so it
     * always tracks EVENT_ID.
     */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID ); 

    /**
     *
     */
    public SucessfullSourceKeyLoad() 
    {
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SucessfullSourceKeyLoad( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                 ) 
    {
        // The category array is allocated per instance and holds Informational then
        // OperationalIssue.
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
    public SucessfullSourceKeyLoad( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues
                                 )
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SucessfullSourceKeyLoad( Object[] actualParameterValues )
    {
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SucessfullSourceKeyLoad( 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                      )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SucessfullSourceKeyLoad( AContext[] contexts )
    {
        // An AContext[] argument resolves here instead of the Object[] constructor, because Java
        // picks the more specific overload.
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SucessfullSourceKeyLoad( 
                                        AContext[] contexts, 
                                        byte[] dataDictionary 
                                      )
    {
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SucessfullSourceKeyLoad( byte[] dataDictionary )
    {
        // A literal null given to any one-argument constructor is ambiguous and must be cast to
        // the intended array type.
        this( null, null, dataDictionary );
    }

}
