package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

/**
 * Event record under the "RedebanSource" support interface, classed as a warning and an
 * operational issue. Every constructor reaches the three-argument one, which fixes the identifiers
 * and categories for all instances.
 */
public class UnsupportedReconMsgType extends AEventRecord
{
   /**
    * Construct an event record using the specified context and detail.
    *
    * @param context array of context objects to associate with this event.
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public UnsupportedReconMsgType(AContext context[], Object detail[], byte[] data)
   {
      // Each record gets its own new category array. Anything the caller left out comes through as
      // null.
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
   public UnsupportedReconMsgType(AContext context[], Object detail[])
   {
      this(context, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    */
   public UnsupportedReconMsgType(Object detail[])
   {
      this(null, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail and data.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public UnsupportedReconMsgType(Object detail[], byte[] data)
   {
      this(null, detail, data);
   }
   
   /**
    * Construct an event record using the specified context.
    *
    * @param context array of context objects to associate with this event.
    */
   public UnsupportedReconMsgType(AContext context[])
   {
      this(context, null, null);
   }
   
   /**
    * Construct an event record using the specified context and data.
    *
    * @param context array of context objects to associate with this event.
    * @param data raw data to associate with this event.
    */
   public UnsupportedReconMsgType(AContext context[], byte[] data)
   {
      this(context, null, data);
   }
   
   /**
    * Construct an event record using the specified raw data.
    *
    * @param data raw data to associate with this event.
    */
   public UnsupportedReconMsgType(byte[] data)
   {
      this(null, null, data);
   }
   
   /**
    * Construct an event record.
    */
   public UnsupportedReconMsgType()
   {
      // Creates the record with no context, detail or raw data attached.
      this(null, null, null);
   }
   
   static private final String SUPPORT_INTERFACE = "RedebanSource";
   /**
    * Passed unchanged to the base constructor for the parameter sources and both close lists.
    */
   static private final Object[] PARAM_SOURCES = null;
   static private final int[] CLOSES = null;
   static private final int[] CLOSES_SUPPORT_IDS = null;
   /**
    * Being static, these are set before any constructor runs, so super(...) may read them even
    * though they appear below it.
    */
   public static final int EVENT_ID = -2147473602;
   /**
    * The low word of EVENT_ID.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
