package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Event record under the "RedebanSource" support interface, filed as a warning and an operational
 * issue. Every constructor ends in the three-argument one, so the identifiers and categories never
 * vary between instances.
 */
public class TimeOutWaitingForCorresponding0520 extends AEventRecord
{
   /**
    * Construct an event record using the specified context and detail.
    *
    * @param context array of context objects to associate with this event.
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public TimeOutWaitingForCorresponding0520(AContext context[], Object detail[], byte[] data)
   {
      // A fresh category array is built for each record. Any part the caller left out arrives here
      // as null.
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
   public TimeOutWaitingForCorresponding0520(AContext context[], Object detail[])
   {
      this(context, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    */
   public TimeOutWaitingForCorresponding0520(Object detail[])
   {
      this(null, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail and data.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public TimeOutWaitingForCorresponding0520(Object detail[], byte[] data)
   {
      this(null, detail, data);
   }
   
   /**
    * Construct an event record using the specified context.
    *
    * @param context array of context objects to associate with this event.
    */
   public TimeOutWaitingForCorresponding0520(AContext context[])
   {
      this(context, null, null);
   }
   
   /**
    * Construct an event record using the specified context and data.
    *
    * @param context array of context objects to associate with this event.
    * @param data raw data to associate with this event.
    */
   public TimeOutWaitingForCorresponding0520(AContext context[], byte[] data)
   {
      this(context, null, data);
   }
   
   /**
    * Construct an event record using the specified raw data.
    *
    * @param data raw data to associate with this event.
    */
   public TimeOutWaitingForCorresponding0520(byte[] data)
   {
      this(null, null, data);
   }
   
   /**
    * Construct an event record.
    */
   public TimeOutWaitingForCorresponding0520()
   {
      // The record carries no context, detail or raw data, only its identifiers and categories.
      this(null, null, null);
   }
   
   static private final String SUPPORT_INTERFACE = "RedebanSource";
   /**
    * These three nulls are passed unchanged to the base constructor as the parameter sources and
    * the two close lists.
    */
   static private final Object[] PARAM_SOURCES = null;
   static private final int[] CLOSES = null;
   static private final int[] CLOSES_SUPPORT_IDS = null;
   /**
    * These statics are initialised before any constructor runs, so super(...) can read them even
    * though they are declared below it.
    */
   public static final int EVENT_ID = -2147473628;
   /**
    * The low word of EVENT_ID.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
