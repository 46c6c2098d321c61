/*
 * Represents one kind of recorded event, passing AEventRecord a fixed EVENT_ID, the support
 * interface name, a SUPPORT_ID derived from EVENT_ID, and the categories Informational and
 * OperationalIssue. Callers choose among eight constructors according to which of contexts,
 * parameter values and data dictionary they have. All but the three-argument constructor forward
 * to it with null in the missing positions, so that constructor is where the superclass receives
 * everything.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Informational event used to raise an informational message indicating that a key exchange has been initiated.
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class SourceKeyExchangeInitiated extends AEventRecord
{
    /**
     * The three null arrays are shared by all instances and never assigned elsewhere, so each
     * record carries null in these superclass arguments.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0x40002729;

    /** SUPPORT ID */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID );

    /**
     *
     */
    public SourceKeyExchangeInitiated() 
    {
        // Produces a record with nothing but its fixed identity and categories.
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceKeyExchangeInitiated( 
                                AContext[] contexts, 
                                Object[] actualParameterValues, 
                                byte[] dataDictionary 
                              ) 
    {
        // Categories are listed as Informational then OperationalIssue, in an array created fresh
        // for this instance.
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
    public SourceKeyExchangeInitiated( 
                                AContext[] contexts, 
                                Object[] actualParameterValues 
                              )
    {
        // Leaves the dictionary null. The two-array overloads differ only in their second
        // parameter type, so a caller's null second argument needs a cast.
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SourceKeyExchangeInitiated( Object[] actualParameterValues )
    {
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceKeyExchangeInitiated( 
                                Object[] actualParameterValues, 
                                byte[] dataDictionary 
                              )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SourceKeyExchangeInitiated( AContext[] contexts )
    {
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SourceKeyExchangeInitiated( 
                                AContext[] contexts, 
                                byte[] dataDictionary 
                              )
    {
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SourceKeyExchangeInitiated( byte[] dataDictionary )
    {
        // Only the dictionary reaches super; contexts and parameter values go as null.
        this( null, null, dataDictionary );
    }

}
