/*
 * Creates event records that AEventRecord receives with a class-fixed EVENT_ID, support interface
 * name, SUPPORT_ID derived from EVENT_ID by the inherited getLowWord, and the categories
 * Informational and OperationalIssue. A caller picks a constructor by which of contexts, parameter
 * values and data dictionary it holds. Shorter constructors insert null for each absent input and
 * chain to the three-argument constructor, which is the single caller of super.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Informational event used to raise an informational message that a destination node has been authenticated successfully.
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class SourceKeyExchangeSuccessful extends AEventRecord
{
    /**
     * Null for every instance, like CLOSES and CLOSES_SUPPORT_IDS. Giving a record non-null values
     * here would require editing this class, as no constructor accepts them.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0x4000272C;

    /** SUPPORT ID */
    public  static final int SUPPORT_ID          = getLowWord( EVENT_ID );

    /**
     *
     */
    public SourceKeyExchangeSuccessful() 
    {
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceKeyExchangeSuccessful( 
                                AContext[] contexts, 
                                Object[] actualParameterValues, 
                                byte[] dataDictionary 
                              ) 
    {
        // Arguments are positional, so EVENT_ID, SUPPORT_INTERFACE and SUPPORT_ID stay in this
        // order ahead of the fresh per-instance category array.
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
    public SourceKeyExchangeSuccessful( 
                                AContext[] contexts, 
                                Object[] actualParameterValues 
                              )
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SourceKeyExchangeSuccessful( Object[] actualParameterValues )
    {
        // With an argument typed AContext[], Java selects the contexts constructor instead of this
        // one, as it is the more specific overload.
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceKeyExchangeSuccessful( 
                                Object[] actualParameterValues, 
                                byte[] dataDictionary 
                              )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SourceKeyExchangeSuccessful( AContext[] contexts )
    {
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SourceKeyExchangeSuccessful( 
                                AContext[] contexts, 
                                byte[] dataDictionary 
                              )
    {
        // Parameter values are null in this form. A caller writing a bare null for the dictionary
        // must cast it, because the two-argument forms would otherwise conflict.
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SourceKeyExchangeSuccessful( byte[] dataDictionary )
    {
        this( null, null, dataDictionary );
    }

}
