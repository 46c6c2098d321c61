/*
 * Supplies AEventRecord with a fixed event identity for one recorded condition: EVENT_ID, the
 * support interface name, SUPPORT_ID taken from EVENT_ID, and the categories Warning and
 * OperationalIssue. Instances differ only in the contexts, parameter values and data dictionary
 * passed in. The eight constructors cover every subset of those three inputs. Seven of them
 * delegate through this(...) to the full form, so the superclass is called from one place.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Warning event used to raise an error to indicate a key exchange has failed.
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class SourceKeyExchangeFailed extends AEventRecord
{
    /**
     * Static so it can be an argument to super, where instance fields cannot yet be read; it stays
     * null for every instance.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0x8000272E;

    /** SUPPORT ID */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID );

    /**
     *
     */
    public SourceKeyExchangeFailed() 
    {
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceKeyExchangeFailed( 
                                AContext[] contexts, 
                                Object[] actualParameterValues, 
                                byte[] dataDictionary 
                              ) 
    {
        // A new two-element category array is created per instance, Warning first, then
        // OperationalIssue, so no two records share the array.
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
    public SourceKeyExchangeFailed( 
                                AContext[] contexts, 
                                Object[] actualParameterValues 
                              )
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SourceKeyExchangeFailed( Object[] actualParameterValues )
    {
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceKeyExchangeFailed( 
                                Object[] actualParameterValues, 
                                byte[] dataDictionary 
                              )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SourceKeyExchangeFailed( AContext[] contexts )
    {
        // An AContext[] argument resolves here rather than to the Object[] constructor, because
        // Java chooses the most specific applicable overload.
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SourceKeyExchangeFailed( 
                                AContext[] contexts, 
                                byte[] dataDictionary 
                              )
    {
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SourceKeyExchangeFailed( byte[] dataDictionary )
    {
        // Callers passing a literal null to a one-argument constructor must cast it. Without a
        // cast, the overloads taking AContext[], Object[] and byte[] make the call ambiguous.
        this( null, null, dataDictionary );
    }

}
