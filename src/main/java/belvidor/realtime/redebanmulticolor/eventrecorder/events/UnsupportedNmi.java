package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Event record under the "RedebanSource" support interface, classed as a warning and an
 * operational issue. Each constructor delegates to the three-argument form, which fixes the
 * identifiers and categories.
 */
public class UnsupportedNmi extends AEventRecord
{
   /**
    * Construct an event record using the specified context and detail.
    *
    * @param context array of context objects to associate with this event.
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public UnsupportedNmi(AContext context[], Object detail[], byte[] data)
   {
      // Builds a fresh category array for each record. Omitted context, detail or data is passed
      // on here as null.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID
      , new ACategory[]
         { Warning.getInstance()
         , OperationalIssue.getInstance()
         }
      , context
      , detail
      , PARAM_SOURCES
      , CLOSES
      , CLOSES_SUPPORT_IDS
      , data
      );
   }
   
   /**
    * Construct an event record using the specified context and detail.
    *
    * @param context array of context objects to associate with this event.
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    */
   public UnsupportedNmi(AContext context[], Object detail[])
   {
      this(context, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    */
   public UnsupportedNmi(Object detail[])
   {
      this(null, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail and data.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public UnsupportedNmi(Object detail[], byte[] data)
   {
      this(null, detail, data);
   }
   
   /**
    * Construct an event record using the specified context.
    *
    * @param context array of context objects to associate with this event.
    */
   public UnsupportedNmi(AContext context[])
   {
      this(context, null, null);
   }
   
   /**
    * Construct an event record using the specified context and data.
    *
    * @param context array of context objects to associate with this event.
    * @param data raw data to associate with this event.
    */
   public UnsupportedNmi(AContext context[], byte[] data)
   {
      this(context, null, data);
   }
   
   /**
    * Construct an event record using the specified raw data.
    *
    * @param data raw data to associate with this event.
    */
   public UnsupportedNmi(byte[] data)
   {
      this(null, null, data);
   }
   
   /**
    * Construct an event record.
    */
   public UnsupportedNmi()
   {
      // Produces a record with no context, detail or raw data attached.
      this(null, null, null);
   }
   
   static private final String SUPPORT_INTERFACE = "RedebanSource";
   /**
    * Handed as-is to the base constructor: null parameter sources and null close lists.
    */
   static private final Object[] PARAM_SOURCES = null;
   static private final int[] CLOSES = null;
   static private final int[] CLOSES_SUPPORT_IDS = null;
   /**
    * Static values are ready before any constructor executes, so super(...) may read them despite
    * being declared further down.
    */
   public static final int EVENT_ID = -2147473636;
   /**
    * The low word of EVENT_ID.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
