/*
 * Defines an event record with a fixed identity: EVENT_ID, the support interface name, a
 * SUPPORT_ID obtained from EVENT_ID through the inherited getLowWord, and the categories Warning
 * and OperationalIssue. Only contexts, parameter values and a data dictionary vary per instance,
 * and each can be omitted by choosing a shorter constructor. Every shorter constructor supplies
 * null for what it omits and chains to the three-argument one, which alone invokes the superclass.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Warning event used to raise a KeyManagerException where a Source node could not retrieve a key from the local hashtable.
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class SourceHashtableRetrievalFailed extends AEventRecord
{
    /**
     * Null for every instance, together with CLOSES and CLOSES_SUPPORT_IDS. All three are static
     * so they may be used as arguments to super.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0x80002748;

    /** SUPPORT ID */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID );

    /**
     *
     */
    public SourceHashtableRetrievalFailed() 
    {
        // All three caller-supplied inputs become null, leaving the record with only its fixed
        // identity and categories.
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceHashtableRetrievalFailed( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                      ) 
    {
        // This is the only call into AEventRecord. Arguments follow its positional order, so the
        // three null arrays stay between the parameter values and the dictionary.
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
    public SourceHashtableRetrievalFailed( 
                                        AContext[] contexts, 
                                        Object[] actualParameterValues 
                                      )
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SourceHashtableRetrievalFailed( Object[] actualParameterValues )
    {
        // Reached when the argument's static type is Object[]. An argument typed AContext[]
        // selects the contexts constructor instead, as Java prefers the most specific overload.
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceHashtableRetrievalFailed( 
                                        Object[] actualParameterValues, 
                                        byte[] dataDictionary 
                                      )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SourceHashtableRetrievalFailed( AContext[] contexts )
    {
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SourceHashtableRetrievalFailed( 
                                        AContext[] contexts, 
                                        byte[] dataDictionary 
                                      )
    {
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SourceHashtableRetrievalFailed( byte[] dataDictionary )
    {
        this( null, null, dataDictionary );
    }

}
