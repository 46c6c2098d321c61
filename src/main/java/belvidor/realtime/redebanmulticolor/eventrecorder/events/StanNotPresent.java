/*
 * Supplies AEventRecord with a fixed EVENT_ID, the support interface name, a SUPPORT_ID taken from
 * EVENT_ID through getLowWord, and the categories Warning and OperationalIssue. Callers provide
 * any of contexts, parameter values and a data dictionary. The constructors that take fewer than
 * three inputs pass null for the rest to the three-argument constructor, the only place the
 * superclass is invoked.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Warning event used to raise an error where a processed message does not contain field 11.
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class StanNotPresent extends AEventRecord
{
    /**
     * Null for all instances, as are the next two arrays; no constructor accepts replacements.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0x8000272A;

    /** SUPPORT ID */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID );

    /**
     *
     */
    public StanNotPresent() 
    {
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public StanNotPresent( 
                        AContext[] contexts, 
                        Object[] actualParameterValues, 
                        byte[] dataDictionary 
                      ) 
    {
        // Every constructor ends here, so the identity, categories and null arrays passed to
        // AEventRecord are the same for each record; only the three caller inputs differ.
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
    public StanNotPresent( 
                        AContext[] contexts, 
                        Object[] actualParameterValues 
                      )
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public StanNotPresent( Object[] actualParameterValues )
    {
        // An AContext[] argument resolves to the contexts constructor, not this one, because Java
        // prefers the most specific applicable overload.
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public StanNotPresent( 
                        Object[] actualParameterValues, 
                        byte[] dataDictionary 
                      )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public StanNotPresent( AContext[] contexts )
    {
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public StanNotPresent( 
                        AContext[] contexts, 
                        byte[] dataDictionary 
                      )
    {
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public StanNotPresent( byte[] dataDictionary )
    {
        // A caller passing a bare null to a one-argument constructor must cast it, as the three
        // one-array overloads make such a call ambiguous.
        this( null, null, dataDictionary );
    }

}
