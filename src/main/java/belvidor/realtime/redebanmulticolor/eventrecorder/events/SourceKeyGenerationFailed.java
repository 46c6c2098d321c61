/*
 * Declares an event record type whose identity never varies: a constant EVENT_ID, the support
 * interface name, a SUPPORT_ID derived from EVENT_ID, and the Warning and OperationalIssue
 * categories. Contexts, parameter values and a data dictionary are the only per-instance inputs.
 * Eight constructors accept each combination of those inputs. Seven pass null for what they lack
 * to the three-argument constructor, which forwards everything to AEventRecord.
 */
package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Warning event used to raise a KeyManagerException where a Source node was unable to generate a random key.
 * @see belvidor.realtime.sdk.eventrecorder.AEventRecord#AEventRecord()
 *
 */
public class SourceKeyGenerationFailed extends AEventRecord
{
    /**
     * All three null arrays are static, which lets them appear in the super call, where instance
     * fields cannot yet be used.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // interface that supports this class
    private static final String SUPPORT_INTERFACE = "RedebanSource";
    
    /** EVENT ID */
    public  static final int EVENT_ID            = 0x8000273B;

    /** SUPPORT ID */
    public  static final int SUPPORT_ID  = getLowWord( EVENT_ID );

    /**
     *
     */
    public SourceKeyGenerationFailed() 
    {
        // All three inputs become null.
        this( null, null, null );
    }

    /**
     * @param contexts
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceKeyGenerationFailed( 
                                  AContext[] contexts, 
                                  Object[] actualParameterValues, 
                                  byte[] dataDictionary 
                                )
    {
        // This is the single entry into the superclass for this type, so any change to the fixed
        // identity or categories made here applies to every constructor.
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
    public SourceKeyGenerationFailed( 
                                  AContext[] contexts, 
                                  Object[] actualParameterValues
                                ) 
    {
        this( contexts, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     */
    public SourceKeyGenerationFailed( Object[] actualParameterValues )
    {
        // Only an argument whose static type is Object[] selects this overload. An AContext[]
        // argument goes to the contexts constructor, which Java ranks as more specific.
        this( null, actualParameterValues, null );
    }

    /**
     * @param actualParameterValues
     * @param dataDictionary
     */
    public SourceKeyGenerationFailed( 
                                  Object[] actualParameterValues, 
                                  byte[] dataDictionary 
                                )
    {
        this( null, actualParameterValues, dataDictionary );
    }

    /**
     * @param contexts
     */
    public SourceKeyGenerationFailed( AContext[] contexts )
    {
        this( contexts, null, null );
    }

    /**
     * @param contexts
     * @param dataDictionary
     */
    public SourceKeyGenerationFailed( 
                                  AContext[] contexts, 
                                  byte[] dataDictionary 
                                )
    {
        this( contexts, null, dataDictionary );
    }

    /**
     * @param dataDictionary
     */
    public SourceKeyGenerationFailed( byte[] dataDictionary )
    {
        // A literal null passed to any one-argument constructor is ambiguous between the overloads
        // and fails to compile unless cast.
        this( null, null, dataDictionary );
    }

}
