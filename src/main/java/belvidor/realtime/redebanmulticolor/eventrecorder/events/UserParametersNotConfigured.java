package belvidor.realtime.redebanmulticolor.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;

/**
 * Event record under the "RedebanSource" support interface, filed as an error and an operational
 * issue rather than a warning. Every constructor ends in the three-argument one.
 */
public class UserParametersNotConfigured extends AEventRecord
{
   /**
    * Construct an event record using the specified context and detail.
    *
    * @param context array of context objects to associate with this event.
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public UserParametersNotConfigured(AContext context[], Object detail[], byte[] data)
   {
      // The SDK Error category is written with its package because a bare Error would resolve to
      // java.lang.Error. A new category array is built per record, and omitted parts arrive as
      // null.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID
      , new ACategory[]
         { belvidor.realtime.sdk.eventrecorder.categories.Error.getInstance()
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
   public UserParametersNotConfigured(AContext context[], Object detail[])
   {
      this(context, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    */
   public UserParametersNotConfigured(Object detail[])
   {
      this(null, detail, null);
   }
   
   /**
    * Construct an event record using the specified detail and data.
    *
    * @param detail array of detail objects to associate with this event. Content must be serializable.
    * @param data raw data to associate with this event.
    */
   public UserParametersNotConfigured(Object detail[], byte[] data)
   {
      this(null, detail, data);
   }
   
   /**
    * Construct an event record using the specified context.
    *
    * @param context array of context objects to associate with this event.
    */
   public UserParametersNotConfigured(AContext context[])
   {
      this(context, null, null);
   }
   
   /**
    * Construct an event record using the specified context and data.
    *
    * @param context array of context objects to associate with this event.
    * @param data raw data to associate with this event.
    */
   public UserParametersNotConfigured(AContext context[], byte[] data)
   {
      this(context, null, data);
   }
   
   /**
    * Construct an event record using the specified raw data.
    *
    * @param data raw data to associate with this event.
    */
   public UserParametersNotConfigured(byte[] data)
   {
      this(null, null, data);
   }
   
   /**
    * Construct an event record.
    */
   public UserParametersNotConfigured()
   {
      // Leaves context, detail and raw data all unset.
      this(null, null, null);
   }
   
   static private final String SUPPORT_INTERFACE = "RedebanSource";
   /**
    * Passed straight to the base constructor as the parameter sources and the two close lists.
    */
   static private final Object[] PARAM_SOURCES = null;
   static private final int[] CLOSES = null;
   static private final int[] CLOSES_SUPPORT_IDS = null;
   /**
    * Initialised before any instance is created, so super(...) can read them although they are
    * declared later.
    */
   public static final int EVENT_ID = -1073731772;
   /**
    * The low word of EVENT_ID.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
