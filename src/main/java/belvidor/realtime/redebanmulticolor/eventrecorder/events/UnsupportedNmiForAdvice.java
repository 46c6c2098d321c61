package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Event record under the "RedebanSource" support interface, classed as a warning and an
 * operational issue. All other constructors delegate to the three-argument one, so identifiers and
 * categories are fixed per class.
 */
public class UnsupportedNmiForAdvice extends AEventRecord
{
   /**
    * Construct an event record using the specified context and detail.
    *
    * @param context array of context objects to associate with this event.
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public UnsupportedNmiForAdvice(AContext context[], Object detail[], byte[] data)
   {
      // A separate category array is built for every record. Parts the caller did not give are
      // null by the time they reach here.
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
   public UnsupportedNmiForAdvice(AContext context[], Object detail[])
   {
      this(context, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    */
   public UnsupportedNmiForAdvice(Object detail[])
   {
      this(null, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail and data.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public UnsupportedNmiForAdvice(Object detail[], byte[] data)
   {
      this(null, detail, data);
   }
   
   /**
    * Construct an event record using the specified context.
    *
    * @param context array of context objects to associate with this event.
    */
   public UnsupportedNmiForAdvice(AContext context[])
   {
      this(context, null, null);
   }
   
   /**
    * Construct an event record using the specified context and data.
    *
    * @param context array of context objects to associate with this event.
    * @param data raw data to associate with this event.
    */
   public UnsupportedNmiForAdvice(AContext context[], byte[] data)
   {
      this(context, null, data);
   }
   
   /**
    * Construct an event record using the specified raw data.
    *
    * @param data raw data to associate with this event.
    */
   public UnsupportedNmiForAdvice(byte[] data)
   {
      this(null, null, data);
   }
   
   /**
    * Construct an event record.
    */
   public UnsupportedNmiForAdvice()
   {
      // The resulting record has no context, detail or raw data, only identifiers and categories.
      this(null, null, null);
   }
   
   static private final String SUPPORT_INTERFACE = "RedebanSource";
   /**
    * Given unchanged to the base constructor as the parameter sources and the two close lists.
    */
   static private final Object[] PARAM_SOURCES = null;
   static private final int[] CLOSES = null;
   static private final int[] CLOSES_SUPPORT_IDS = null;
   /**
    * Class initialisation sets these before any instance is built, so super(...) can use them
    * although they come after the constructors.
    */
   public static final int EVENT_ID = -2147473598;
   /**
    * The low word of EVENT_ID.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
