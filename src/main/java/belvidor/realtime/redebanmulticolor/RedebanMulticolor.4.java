package belvidor.realtime.redebanmulticolor;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.CannotProcessAcqReconRspFromRemote;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.CryptoServMsgNotPresent;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.IncorrectLengthField_120KeyManagement;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InterchangeNotConfigured;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidAddressKey;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidDataField_120KeyManagement;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidDataField_123CryptoServiceMsg;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidSinkKeyLoaded;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidSourceKeyLoaded;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.KeyExchangeReqFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.MissingField053SecurityInfo;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.MissingField_120KeyManagement;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.MissingKeyOnField_123CryptoServiceMsg;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignedOff;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignedOn;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkKeyExchangeFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkKeyExchangeSuccessful;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkNodeKeyNotConfigured;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkNodeKeyReceivedByNonsinkNode;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceKeyExchangeFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceKeyExchangeSuccessful;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceNodeKeyNotConfigured;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceNodeKeyReceivedByNonsourceNode;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.StanNotPresent;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SucessfullSinkKeyLoad;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SucessfullSourceKeyLoad;
import belvidor.realtime.sdk.crypto.DesKey;
import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.crypto.DesKwp;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.DateTime;
import belvidor.realtime.sdk.util.TimedHashtable;
import belvidor.realtime.sdk.util.XBelvidor;

public class RedebanMulticolor extends AInterchangeDriver8583
{
    /**
     * The three tables take different timeout arguments: esocket and Psp 120000L, msg200 1800000L.
     */
    TimedHashtable      esocket_hashtable                   =new TimedHashtable(120000L);
    TimedHashtable      msg200_hashtable                    =new TimedHashtable(1800000L);
    TimedHashtable      Psp_hashtable                       =new TimedHashtable(120000L);
    boolean             cfg_cyphred_msg                     =true;
    private DesKwa      kwa                                 =null;
    private DesKwa      kd_key_inbound                      =null;
    private DesKwa      kd_key_outbound                     =null;
    int                 signon_state                        =0;
    int                 signoff_state                       =0;
    int                 echo_test_state                     =0;
    int                 key_exchange_state                  =0;
    boolean             signed_on                           =false;
    boolean             has_xkey_sink                       =false;
    boolean             has_xkey_source                     =false;
    ////////////////////////////////////////////////////////////////////
    // KeyExchange Constants
    public static final class MsgTypeCsm 
    {
        /**
         * Field 53 values for key-exchange requests, chosen from typeInterchange in
         * constructKeyExchangeNwrkMsgToRemote.
         */
        public static final String KEY_EXCHANGE_INBOUND_MSG             =new String("02000000000000");
        public static final String KEY_EXCHANGE_OUTBOUND_MSG            =new String("01000000000000");
        public static final String KEY_EXCHANGE_INBOUND_OUTBOUND_MSG    =new String("03000000000000");
    }
    
    /**
     * Fills rsp in place (field 123, header status, field 39, message type), records one event and
     * returns the same object.
     */
    Iso8583Redeban constructRspMsgExchangeKey(Iso8583Redeban rsp, int csm_type, String rsp_code, int event_id, AInterchangeDriverEnvironment interchange, DesKwp node_key, String check_digits) throws XBelvidor
    {
        Header hdr_inic=rsp.getHeader();
        // Cases 3, 4 and 6 and the default set header status "230", case 7 sets "210", and cases
        // 1, 2 and 5 leave the status untouched. Cases 4 and 7 send the same field 123 and differ
        // only in that status.
        switch(csm_type)
        {
            case 1:
              rsp.putField(123, KeyExchangeMethod.CSM_DATA);        
              break;
            case 2:
                rsp.putField(123, KeyExchangeMethod.CSM_RSM_SRC);        
                break;
            case 3:
                rsp.putField(123, KeyExchangeMethod.CSM_ERROR_GRAL_SRC);        
                hdr_inic.putField(Header.Field.STATUS, "230");
                break;
            case 4:
                rsp.putField(123, KeyExchangeMethod.CSM_ERROR_CTP);        
                hdr_inic.putField(Header.Field.STATUS, "230");
                break;
            case 5:
                rsp.putField(123, KeyExchangeMethod.CSM_RSM_SNK);        
                break;
            case 6:
                rsp.putField(123, KeyExchangeMethod.CSM_ERROR_GRAL_SNK);        
                hdr_inic.putField(Header.Field.STATUS, "230");
                break;
            case 7:
                rsp.putField(123, KeyExchangeMethod.CSM_ERROR_CTP);        
                hdr_inic.putField(Header.Field.STATUS, "210");
                break;
            default :
                rsp.putField(123, KeyExchangeMethod.CSM_ERROR_GRAL_SRC);        
                hdr_inic.putField(Header.Field.STATUS, "230");
                break;
        }
        
        rsp.putField(39, rsp_code);
        rsp.putHeader(hdr_inic);
        // rsp_code must be non-null; only "00" keeps the incoming message type.
        if (!rsp_code.equals("00"))
        {
            // The net change is +0x9000 then -0x10, and the second call reads back the type the
            // first one stored, so the two must stay in this order. Example: a 0x0810 (2064)
            // response becomes 0x9800 (38912).
            rsp.putMsgType(36864 + rsp.getMsgType());
            rsp.putMsgType(rsp.getMsgType()
                    -16); 
        }
        // event_id picks exactly one event, and unlisted ids record
        // CannotProcessAcqReconRspFromRemote. node_key must be non-null for -2147473609 and
        // -2147473608, and check_digits is the argument for -2147473607 and -2147473606.
        switch (event_id)
        {
            case -2147473639:
                EventRecorder.recordEvent(new InvalidAddressKey(new String[] 
                { interchange.getName() }));
                break;
            case -2147473626:
                EventRecorder.recordEvent(new SourceNodeKeyReceivedByNonsourceNode( new String[] 
                { interchange.getName() }));
                break;  
            case -2147473614:
                EventRecorder.recordEvent(new MissingField053SecurityInfo(new String[] 
                { interchange.getName() }));
                break;
            case -2147473610:
                EventRecorder.recordEvent(new MissingKeyOnField_123CryptoServiceMsg(new String[] 
                { interchange.getName() }));
                break;
            case -2147473609:
                EventRecorder.recordEvent(new InvalidDataField_123CryptoServiceMsg(new String[] 
                { node_key.getName() }));
                break;
            case -2147473608:
                EventRecorder.recordEvent(new MissingField_120KeyManagement(new String[] 
                { node_key.getName() }));
                break;
            case -2147473607:
                EventRecorder.recordEvent(new IncorrectLengthField_120KeyManagement(new String[] 
                { check_digits }));
                break;
            case -2147473606:
                EventRecorder.recordEvent(new InvalidDataField_120KeyManagement(new String[] 
                { check_digits }));
                break;
            case -1073731764:
                EventRecorder.recordEvent(new SinkNodeKeyNotConfigured( new String[] 
                { interchange.getName() }));
                break;
            case -1073731763:
                EventRecorder.recordEvent(new SourceNodeKeyNotConfigured( new String[] 
                { interchange.getName() }));
                break;
            case -1073731762:
                EventRecorder.recordEvent(new SinkNodeKeyReceivedByNonsinkNode(new String[] 
                { interchange.getName() }));
                break;
            case -1073731760:
                EventRecorder.recordEvent(new InvalidSourceKeyLoaded( new String[] 
                { interchange.getName() }));
                break;
            case -1073731759:
                EventRecorder.recordEvent(new InvalidSinkKeyLoaded( new String[] 
                { interchange.getName() }));
                break;
            case 1073751834:
                EventRecorder.recordEvent(new SucessfullSourceKeyLoad( new String[] 
                { interchange.getName() }));
                break;
            case 1073751835:
                EventRecorder.recordEvent(new SucessfullSinkKeyLoad( new String[] 
                { interchange.getName() }));
                break;
            default :
                EventRecorder.recordEvent(new CannotProcessAcqReconRspFromRemote(new String[] 
                { interchange.getName() }));
                break;
        }
        return rsp;
    }
      
    public Iso8583Redeban constructNwrkMngMsgRspToRemote(Iso8583 msg) throws Exception
    {
        Iso8583Redeban msg_to_remote=new Iso8583Redeban(kwa, cfg_cyphred_msg,kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructNetworkHeader(((Iso8583Redeban)msg).getHeader()));
        // 2048 (0x0800) is answered with 2064 (0x0810); every other type gets 2096 (0x0830). msg
        // must be an Iso8583Redeban or the cast throws.
        if(msg.getMsgType()==2048)
            msg_to_remote.putMsgType(2064);
        else
            msg_to_remote.putMsgType(2096);
        msg_to_remote.copyFieldFrom(7,msg);
        msg_to_remote.copyFieldFrom(11,msg);
        // Field 39 is always "00"; fields 7, 11, 53, 70, 120 and 123 are echoed from the request.
        msg_to_remote.putField(39,"00");
        msg_to_remote.copyFieldFrom(70,msg);
        msg_to_remote.copyFieldFrom(53,msg);
        msg_to_remote.copyFieldFrom(120,msg);
        msg_to_remote.copyFieldFrom(123,msg);
        return msg_to_remote;
    }

    //////////////////////////////////////////////////////////////////
    // Signing On, Signing Off Process 
    
    public Action processSignOnReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        Action action=new Action();
        // Both sign-on timers are stopped whichever one started the request.
        action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.AUTO_SIGN_ON, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.MANUAL_SIGN_ON, Action.Timer.STOP, null));
        signed_on=true;
        signon_state=0;
        EventRecorder.recordEvent(new SignedOn(new String[]{ interchange.getName() }));
        return action;
    }
    
    public Action processSignOffReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        Action action=new Action();
        action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.MANUAL_SIGN_OFF, Action.Timer.STOP, null));
        signoff_state=0;
        EventRecorder.recordEvent(new SignedOff(new String[]{ interchange.getName() }));
        return action;
    }
    
    public Action processEchoTestReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        Action action=new Action();
        action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.MANUAL_ECHO_TEST, Action.Timer.STOP, null));
        echo_test_state=0;
        return action;
    }
    
    public Action processNewKeyExchangeReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        Action action=new Action();
        action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.MANUAL_KEY_EXCHANGE_REQ, Action.Timer.STOP, null));
        key_exchange_state=0;
        // Field 39 must be set; any value other than "00" records KeyExchangeReqFailed.
        if(!msg.getField(39).equals("00"))
            EventRecorder.recordEvent(new KeyExchangeReqFailed( new String[] { interchange.getName() }));
         return action;
    }
    
    public Action processKeyExchangeReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
        int err_mac=msg_from_rdbn.failedMAC();
        // When failedMAC() reports 197, the only reply is the echo message built from it; field 11
        // and field 123 are never examined. Other values fall through to normal processing.
        if(err_mac== 197)
        {
            Iso8583Redeban echo_msg=constructEchoMsgIndicatorFailedMAC(msg_from_rdbn,err_mac);
            return new Action(null, echo_msg, null, null);
        }
        Action action=new Action();
        if(!msg.isFieldSet(11))
        {
            EventRecorder.recordEvent(new StanNotPresent(new String[] {interchange.getName()}, msg.toMsg()));  
            return action;
        }
        if(!msg.isFieldSet(123))
        {
            EventRecorder.recordEvent(new CryptoServMsgNotPresent(new String[] {interchange.getName()}));
            return action;
        }
        String reply_service_msg=msg.getField(123).trim();
        int reply_len=reply_service_msg.length();
        // Only the last three characters of the trimmed field 123 are compared. Example: "...XYZ"
        // gives "XYZ". A trimmed value shorter than three characters throws
        // StringIndexOutOfBoundsException.
        reply_service_msg=reply_service_msg.substring(reply_len-3,reply_len);
        if(reply_service_msg.equals(KeyExchangeMethod.SUCCESSFUL_KEY_EXCHANGE))
        {   
            // The first character of field 11 is read as the key indicator, the same one the
            // construct...KwpMsgToRemote methods prefix to field 11. If it matches neither
            // indicator, no flag or timer is set.
            String key_ind=msg.getField(11).substring(0,1);
            if(key_ind.equals(KeyExchangeMethod.SOURCE_KEY_IND))
            {
                has_xkey_source=true;
                // A successful exchange schedules the next one for the same key type.
                action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.SOURCE_NODE_KEY_EXCHANGE, 
                        Iso8583Redeban.PeriodTime.SCHEDULE_KEY_EXCHANGE_TIME, null));
                EventRecorder.recordEvent(new SourceKeyExchangeSuccessful(new String[]{ interchange.getName() }));
            }
            if(key_ind.equals(KeyExchangeMethod.SINK_KEY_IND))
            {
                has_xkey_sink=true;
                action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.SINK_NODE_KEY_EXCHANGE,
                        Iso8583Redeban.PeriodTime.SCHEDULE_KEY_EXCHANGE_TIME, null));
                EventRecorder.recordEvent(new SinkKeyExchangeSuccessful(new String[]{ interchange.getName() }));
            }
        }
        else
            if(reply_service_msg.equals(KeyExchangeMethod.KEY_EXCHANGE_FAILED))
                EventRecorder.recordEvent(new SourceKeyExchangeFailed(new String[] {interchange.getName()}));
            else
                EventRecorder.recordEvent(new SinkKeyExchangeFailed(new String[] {interchange.getName()}));
        return action;
    }
        
    public Iso8583Redeban constructSourceNodeExchangeKwpMsgToRemote(AInterchangeDriverEnvironment interchange, Iso8583Redeban msg) throws Exception
    {
        DateTime date_time_local=new DateTime();
        DesKey source_node_key=null;
        String node_num=msg.getField(53).substring(2);
        String key_used=msg.getField(53).substring(0,2);
        // The node key must already exist; generation is not attempted otherwise.
        if(interchange.getSourceNodeKwp()==null)
            throw new XBelvidor(new SourceNodeKeyNotConfigured( new String[] 
            { interchange.getName() }));
        // The key is fetched again after generateSourceNodeKwp so the message carries whatever
        // that call leaves in place. Reading it before would send the earlier key.
        interchange.generateSourceNodeKwp();
        source_node_key=interchange.getSourceNodeKwp();
        Iso8583Redeban msg_to_remote=constructKeyExchangeNwrkMsgToRemote(interchange);
        // STAN is a one-character key indicator plus the last five digits of hhmmss. Example:
        // 14:32:07 gives "143207", then "43207". Times that differ only in the leading hour digit
        // give the same STAN.
        msg_to_remote.putField(11,KeyExchangeMethod.SOURCE_KEY_IND + date_time_local.get("hhmmss").substring(1));
        // Field 120 carries the first six check digits, and field 123 wraps the key value between
        // CSM_DATA and the source trailer.
        msg_to_remote.putField(120,source_node_key.getCheckDigits().substring(0, 6));
        msg_to_remote.putField(123,
                KeyExchangeMethod.CSM_DATA + source_node_key.getValueUnderParent() + KeyExchangeMethod.CSM_SOURCE_KEY_DATA);
        return msg_to_remote;
    }
    
    /**
     * source_node_key must hold at least six characters. The first six go to field 120 and the
     * rest go to field 123 verbatim.
     */
    public Iso8583Redeban constructSourceNodeExchangeKwpMsgToRemote(AInterchangeDriverEnvironment interchange, String source_node_key ) throws Exception
    {
        DateTime date_time_local=new DateTime();
        Iso8583Redeban msg_to_remote=constructKeyExchangeNwrkMsgToRemote(interchange);
        msg_to_remote.putField(11,KeyExchangeMethod.SOURCE_KEY_IND + date_time_local.get("hhmmss").substring(1));
        msg_to_remote.putField(120,source_node_key.substring(0, 6));
        msg_to_remote.putField(123, source_node_key.substring(6));
        return msg_to_remote;
    }
    
    public Iso8583Redeban constructSinkNodeExchangeKwpMsgToRemote(AInterchangeDriverEnvironment interchange, Iso8583Redeban msg) throws Exception
    {
         DesKey sink_node_key=null;
         DateTime date_time_local=new DateTime();
         // The node key must already exist; generation is not attempted otherwise.
         if(interchange.getSinkNodeKwp()==null)
             throw new XBelvidor(new SinkNodeKeyNotConfigured( new String[] 
             { interchange.getName() }));
         interchange.generateSinkNodeKwp();
         sink_node_key=interchange.getSinkNodeKwp();
         Iso8583Redeban msg_to_remote=constructKeyExchangeNwrkMsgToRemote(interchange);
         msg_to_remote.putField(11, KeyExchangeMethod.SINK_KEY_IND + date_time_local.get("hhmmss").substring(1));
         // Field 120 carries the first six check digits, and field 123 wraps the key value between
         // CSM_DATA and the sink trailer.
         msg_to_remote.putField(120,sink_node_key.getCheckDigits().substring(0, 6));
         msg_to_remote.putField(123,KeyExchangeMethod.CSM_DATA +  
                    sink_node_key.getValueUnderParent()+ KeyExchangeMethod.CSM_SINK_KEY_DATA );
         return msg_to_remote;
    }
    
    /**
     * sink_node_key must hold at least six characters. The first six go to field 120 and the rest
     * go to field 123 verbatim.
     */
    public Iso8583Redeban constructSinkNodeExchangeKwpMsgToRemote(AInterchangeDriverEnvironment interchange, String sink_node_key ) throws Exception
    {
        DateTime date_time_local =new DateTime();
        Iso8583Redeban msg_to_remote=constructKeyExchangeNwrkMsgToRemote(interchange);
        msg_to_remote.putField(11, KeyExchangeMethod.SINK_KEY_IND + date_time_local.get("hhmmss").substring(1));
        msg_to_remote.putField(120, sink_node_key.substring(0, 6));
        msg_to_remote.putField(123, sink_node_key.substring(6) );
        return msg_to_remote;
    }

    public Iso8583Redeban constructKeyExchangeNwrkMsgToRemote(AInterchangeDriverEnvironment interchange) throws Exception
    {
        DateTime date_time_gmt=new DateTime(0);
        Iso8583Redeban msg_to_remote=new Iso8583Redeban(kwa, cfg_cyphred_msg,kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructNewNetworkHeader());
        msg_to_remote.putMsgType(2048);
        msg_to_remote.putField(7 ,date_time_gmt.get("MMddHHmmss"));
        // Type 1 (source only) sends the INBOUND value, 2 (sink only) sends OUTBOUND, and 3 sends
        // INBOUND_OUTBOUND.
        switch(typeInterchange(interchange))
        {
            case 1 : 
               msg_to_remote.putField(53,
                       MsgTypeCsm.KEY_EXCHANGE_INBOUND_MSG);
               break;
            case 2 :
               msg_to_remote.putField(53,
                       MsgTypeCsm.KEY_EXCHANGE_OUTBOUND_MSG);
               break;
            case 3 :
               msg_to_remote.putField(53,
                       MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG);
               break;
            // Unreachable, because typeInterchange returns only 1 to 3 or throws.
            default :break;
        }
        msg_to_remote.putField(70,KeyExchangeMethod.NEW_KEY);
        return msg_to_remote;
    }

    public int typeInterchange(AInterchangeDriverEnvironment interchange) throws XBelvidor
    {
       // Both roles are tested first; otherwise a node with both would be reported as 2.
       if(interchange.isSinkNode()&&interchange.isSourceNode()) 
           return 3;
       if(interchange.isSinkNode())
           return 2;
       if(interchange.isSourceNode())
           return 1;
       // A node that is neither sink nor source cannot build key-exchange messages.
       throw new XBelvidor(new InterchangeNotConfigured());
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 0200 ATM TRANSACTIONS 
    
    public Iso8583Redeban processAtmTranReqFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Redeban msg_to_remote=new Iso8583Redeban(kwa, cfg_cyphred_msg,kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructAtmHeaderSinkNode());
        
        // For type 256 (0x0100) the caller's message itself is rewritten to 512 (0x0200) with
        // field 4 set to the zero constant. Its field 37 is kept in esocket_hashtable as both key
        // and value.
        if(msg.getMsgType()==256)
        {
            esocket_hashtable.put(msg.getField(37), msg.getField(37));
            msg.putMsgType(512);
            msg.putField(4, Iso8583Redeban.Constant._ZEROS);
        }
        else
        {
            msg_to_remote.putMsgType(msg.getMsgType());
            msg_to_remote.copyFieldFrom(4 ,msg);
        }
        // Fields Bit Map 
        msg_to_remote.copyFieldFrom(7 ,msg);
        msg_to_remote.copyFieldFrom(11  ,msg);
        msg_to_remote.copyFieldFrom(13  ,msg);
        msg_to_remote.copyFieldFrom(12 ,msg);
        msg_to_remote.copyFieldFrom(49  ,msg);
        
        // Private field 9 must be at least 40 characters and private field 3 at least 7, or charAt
        // or substring throws. Character 39 decides whether the service info goes to field 63 or
        // 126.
        if(msg.getProcessingCode().getToAccount().equals("32")||msg.getRoutingInfo().getSourceNode().equals("PspSource"))
        {
            String source=msg.getPrivField(9);
            String additional_data=msg.getPrivField(9);
            String routing_info=msg.getPrivField(3).substring(0,7);
            if(source.charAt(39)=='P')
                msg_to_remote.putField(63, construct_serviceinfo(additional_data,routing_info));
            else
                msg_to_remote.putField(126, construct_serviceinfo(additional_data,routing_info));
            // Keyed by the outgoing STAN, so this must run after field 11 is copied above.
            Psp_hashtable.put(msg_to_remote.getField(11), msg.getPrivField(9));
        }
           
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSinkProcessingCodeToRemote(msg)));
        msg_to_remote.putField(17 ,constructDateSettle(msg));
        msg_to_remote.putField(32  ,construct_032());
        msg_to_remote.putField(35  ,constructTrack2ToRemote(msg)); 
        // This writes field 37 into msg_to_remote, which the QT token and msg200_hashtable below
        // both read. It must stay before them.
        construct_037_RetrievalReferenceToSink(msg,msg_to_remote);
        msg_to_remote.putField(41 ,constructCardAcceptorTermIdToRemote(msg));
        msg_to_remote.copyFieldFrom(43 ,msg);
        msg_to_remote.putRedebanAtmAdditionalData(constructAtmAdditionalDataToRemote(msg));
        msg_to_remote.putField(52 ,constructPinDataToRemote(msg));
        msg_to_remote.putRedebanAtmTerminalData(constructAtmTerminalDataToRemote(msg));
        msg_to_remote.putField(102  ,constructAccountId1ToRemote(msg));
        msg_to_remote.putField(103  ,constructAccountId2ToRemote(msg));
        // Tran type "15" drops the field 103 set just above.
        if(msg_to_remote.getProcessingCode().getTranType().equals("15"))
            msg_to_remote.clearField(103);
        Field126Token token_qt=new Field126Token("QT");
        token_qt.setReferenceNr(msg_to_remote.getField(37));
        token_qt.setProcessCode(msg_to_remote.getProcessingCode().toString());
        Field126 field_126= new Field126();
        field_126.addToken(token_qt);
        msg_to_remote.putField(126,field_126.toString());
        // The finished outgoing message is stored by its field 37. Later changes to msg_to_remote
        // happen after it is stored.
        msg200_hashtable.put(msg_to_remote.getField(37),msg_to_remote);
        return msg_to_remote;
    }
}
