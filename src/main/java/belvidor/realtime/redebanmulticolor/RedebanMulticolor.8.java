package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.redebanmulticolor.eventrecorder.events.FormatError;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.PosDataCode;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.DateTime;
import belvidor.realtime.sdk.util.TimedHashtable;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.convert.Pack;

/**
 * Interchange driver that maps Redeban ISO 8583 messages to and from Iso8583Post for the
 * transaction manager, and keeps requests and responses keyed by retrieval reference number (field
 * 37) so reversals can be matched to their originals.
 */
public class RedebanMulticolor extends AInterchangeDriver8583 {
    /**
     * Entries expire after 1000*60*30 = 1,800,000 ms, i.e. 30 minutes, so a reversal arriving
     * later finds no original and is answered locally with a 430.
     */
    TimedHashtable msg420_hashtable = new TimedHashtable(1000*60*30);
    TimedHashtable msg210_hashtable = new TimedHashtable(1000*60*30);
    TimedHashtable msg230_hashtable = new TimedHashtable(1000*60*30);
    
    TimedHashtable msg200_hashtable = new TimedHashtable(1000*60*30);
    TimedHashtable msg220_hashtable = new TimedHashtable(1000*60*30);
    
    /**
     * Time-out in minutes; look_time_out multiplies it by 60 to compare with elapsed seconds, so
     * the default 0 lets through only a response timed in the same second as the original.
     */
    long Time_out_Redeban = 0;
    
    
    static Header default_header;

    /**
     * Builds the request to the transaction manager; fields 18 and 17 are carried only when
     * present, the rest are mapped always.
     */
    public Iso8583Post processPosTranReqFromInterchange(Iso8583 msg) throws Exception {
        String field47 = null;


        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());

        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(13, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        msg_to_tranmgr.copyFieldFrom(14, msg);
        if (msg.isFieldSet(18)) {
            msg_to_tranmgr.copyFieldFrom(18, msg);
        }
        msg_to_tranmgr.copyFieldFrom(27, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(49, msg);
        msg_to_tranmgr.copyFieldFrom(100, msg);

        msg_to_tranmgr.putProcessingCode(
                processingCodeSwapAccountsIfCreditTransaction(
                        constructProcessingCodeToTranmgr(msg)));

        // The builder receives msg_to_tranmgr, so it sees only the fields put above this line,
        // including the processing code after the account swap.
        msg_to_tranmgr.putField(4,
                constructAmountTransactionToTranmgr(msg, msg_to_tranmgr));

        msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
        msg_to_tranmgr.putField(25,
                constructPosConditionCodeToTranmgr(msg));
        msg_to_tranmgr.putField(26,
                constructPosPinCaptureCodeToTranmgr(msg));

        msg_to_tranmgr.putField(32,
                constructAcquiringInstIdCodeToTranMgr(msg));
        msg_to_tranmgr.putField(41,
                constructCardAcceptorTermIdToTranmgr(msg));
        msg_to_tranmgr.putField(42,
                constructCardAcceptorIdCodeToTranmgr(msg));
        msg_to_tranmgr.putCardAcceptorNameLocation(
                constructPosCardAcceptorNameToTranmgr(msg));

        msg_to_tranmgr.putField(52,
                constructPinDataToTranmgr(msg));
        msg_to_tranmgr.putAdditionalAmounts(
                constructAdditionalAmountsToTranmgr(msg));

        msg_to_tranmgr.putOriginalDataElements( constructOriginalDataElementsToTranmgr(msg));
        msg_to_tranmgr.putField(102,
                constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putField(103,
                constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());
        msg_to_tranmgr.putPrivField(2,
                constructSourceSwitchKey(msg));
        msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));

        // Capture date is passed on as fields 56 and 15
        if (msg.isFieldSet(17)){
            msg_to_tranmgr.putField(56, msg.getField(17));
            msg_to_tranmgr.putField(15, msg.getField(17));
        }
        
        msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
        msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));
        if (msg.isFieldSet(47) && (msg.getProcessingCode().getTranType().equals("00") || msg.getProcessingCode().getTranType().equals("20"))){
            // A 36-character field 47 is cut down to 24 characters
            if (msg.getField(47).length() == 36) {
                field47 = Pack.resize(msg.getField(47).toString(), 24, ' ', true);
                msg_to_tranmgr.putPrivField(15, field47);
            }else{
                msg_to_tranmgr.putPrivField(15, msg.getField(47));
            }
        } 
        // The BIN is the first six digits of field 2, else of the track 2 PAN; with neither set,
        // bin stays null and private field 9 is not set.
        if (msg.isFieldSet(63) && msg.getProcessingCode().getTranType().equals("00")){
            String bin = null;
            if (msg.isFieldSet(2)){
                bin = msg.getField(2).substring(0,6);
            }else{
                if (msg.isFieldSet(35)){
                    bin = msg.getTrack2Data().getPan().substring(0,6);
                }
            }
            // For this BIN, 35 characters of field 63 from offset 22 go to private field 9
            if (bin != null && bin.equals("890036")){
                String cadenaFromRedeban = msg.getField(63);
                String cadenaToTM="";
                try{
                    // Needs field 63 to be at least 22 + 35 = 57 characters; five leading spaces
                    // make the result 40 characters.
                    cadenaToTM = "     " + cadenaFromRedeban.substring(22).substring(0,35);
                    msg_to_tranmgr.putPrivField(9, 
                            cadenaToTM);
                }catch(Exception ex){
                    EventRecorder.recordEvent(new FormatError(new String[]{
                        "The Field P-63 format is wrong. " + cadenaFromRedeban + ". " + ex.toString()}));
                    
                }
            }
        }        
        // Private field 35 is derived from field 60 only when the interchange sent it.
        if (msg.isFieldSet(60)){        
            msg_to_tranmgr.putPrivField(35,
                        constructAcquirerNetworkIdToTranmgr(msg.getField(60)));
        }
        
        return msg_to_tranmgr;
    }

    /**
     * Processing code and switch key come from the saved request data, not the response, so the
     * transaction manager gets back the values it sent.
     */
    public Iso8583Post processPosTranReqRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data) throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
      
        msg_to_tranmgr.putMsgType(msg.getMsgType());

        msg_to_tranmgr.copyFieldFrom(38, msg);
        msg_to_tranmgr.putField(3, sink_save_data.getProcessingCode());
        // The message must be an Iso8583Redeban or the cast throws ClassCastException.
        constructRspCodeToTranmgr((Iso8583Redeban) msg,msg_to_tranmgr); 
        msg_to_tranmgr.putAdditionalAmounts(constructSinkPosAdditionalAmountsToTranmgr(msg));

        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2,sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)){
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }
        return msg_to_tranmgr;
    }
   
    /**
     * Advice mapping: field 47 is copied unchanged here, with no 36-to-24 cut, and private field 9
     * is never set.
     */
    public Iso8583Post processPosTranAdvFromInterchange(Iso8583 msg) throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());

        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(13, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        msg_to_tranmgr.copyFieldFrom(14, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(38, msg);
        msg_to_tranmgr.copyFieldFrom(49, msg);
        msg_to_tranmgr.putProcessingCode(
                processingCodeSwapAccountsIfCreditTransaction(
                        constructProcessingCodeToTranmgr(msg)));

        msg_to_tranmgr.putField(4,
                constructAmountTransactionToTranmgr(msg,msg_to_tranmgr));
        
        msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
        msg_to_tranmgr.putField(25,
                constructPosConditionCodeToTranmgr(msg));
        msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
        msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
        msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
        msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
        msg_to_tranmgr.putAdditionalAmounts(constructAdditionalAmountsToTranmgr(msg));
        msg_to_tranmgr.putOriginalDataElements(constructOriginalDataElementsToTranmgr(msg));
        msg_to_tranmgr.putReplacementAmounts(constructReplacementAmountsToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());
        msg_to_tranmgr.putPrivField(2,constructSourceSwitchKey(msg));
        msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));
        if (msg.isFieldSet(17)){
            msg_to_tranmgr.putField(56,msg.getField(17));
            msg_to_tranmgr.putField(15,msg.getField(17));
        }
        msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
        msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));
        if (msg.isFieldSet(47) && (msg.getProcessingCode().getTranType().equals("00") || msg.getProcessingCode().getTranType().equals("20"))){
            msg_to_tranmgr.putPrivField(15, msg.getField(47));
        }
        return msg_to_tranmgr;
    }

    public Iso8583Post processPosTranAdvRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data) throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        
        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.putField(3, sink_save_data.getProcessingCode());
        constructRspCodeToTranmgr((Iso8583Redeban) msg,msg_to_tranmgr);
       
        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2,sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)){
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }
        return msg_to_tranmgr;
    }
    /**
     * Reversal advice mapping; field 47 and the field 63 handling for the BIN match the request
     * path.
     */
    public Iso8583Post processPosAcquirerRevAdvFromInterchange(Iso8583 msg) throws Exception {
        String field47 = null;
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        msg_to_tranmgr.copyFieldFrom(13, msg);
        msg_to_tranmgr.copyFieldFrom(14, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(38, msg);
        msg_to_tranmgr.copyFieldFrom(49, msg);

        msg_to_tranmgr.putProcessingCode(
                processingCodeSwapAccountsIfCreditTransaction(
                        constructProcessingCodeToTranmgr(msg)));

        msg_to_tranmgr.putField(4,
                constructAmountTransactionToTranmgr(msg, msg_to_tranmgr));

        msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
        msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
        msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
        msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
        msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
        msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
        msg_to_tranmgr.putOriginalDataElements(constructOriginalDataElementsToTranmgr(msg));
        msg_to_tranmgr.putReplacementAmounts(constructReplacementAmountsToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());
        msg_to_tranmgr.putPrivField(2,constructSourceSwitchKey(msg));
        msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));
        if (msg.isFieldSet(17)){
            msg_to_tranmgr.putField(56,msg.getField(17));
            msg_to_tranmgr.putField(15,msg.getField(17));
        }
        msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
        msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));
        if (msg.isFieldSet(47) && (msg.getProcessingCode().getTranType().equals("00") || msg.getProcessingCode().getTranType().equals("20"))){
            if (msg.getField(47).length() == 36) {
                field47 = Pack.resize(msg.getField(47).toString(), 24, ' ', true);
                msg_to_tranmgr.putPrivField(15, field47);
            }else{
                msg_to_tranmgr.putPrivField(15, msg.getField(47));
            }
         
        }
        if (msg.isFieldSet(63) && msg.getProcessingCode().getTranType().equals("00")){
            String bin = null;
            if (msg.isFieldSet(2)){
                bin = msg.getField(2).substring(0,6);
            }else{
                if (msg.isFieldSet(35)){
                    bin = msg.getTrack2Data().getPan().substring(0,6);
                }
            }
            if (bin != null && bin.equals("890036")){
                String cadenaFromRedeban = msg.getField(63);
                String cadenaToTM="";
                try{
                    // Same 57-character minimum as the request path; a shorter field 63 is only
                    // recorded as a FormatError.
                    cadenaToTM = "     " + cadenaFromRedeban.substring(22).substring(0,35);
                    msg_to_tranmgr.putPrivField(9, 
                            cadenaToTM);
                }catch(Exception ex){
                    EventRecorder.recordEvent(new FormatError(new String[]{
                        "The Field P-63 format is wrong. " + cadenaFromRedeban + ". " + ex.toString()}));                    
                }
            }
        }        
        return msg_to_tranmgr;
    }

    public Iso8583Post processPosAcquirerRevAdvRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data) throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());

        msg_to_tranmgr.putField(3, sink_save_data.getProcessingCode());
        constructRspCodeToTranmgr((Iso8583Redeban) msg,msg_to_tranmgr);
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2,sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)){
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }
        return msg_to_tranmgr;
    }
    
    /**
     * Matches a reversal from the transaction manager to the stored original response by retrieval
     * reference number (field 37).
     */
    public Action confirm_420(Iso8583 msg_to_remote, Iso8583Post msg) throws XBelvidor {
        Iso8583 original_210_msg = null;
        Iso8583 original_230_msg = null;
        String retrieva_number = msg.getField(37);
        if (msg.getMsgType() == 1056 || msg.getMsgType() == 1057){
            original_210_msg = (Iso8583)msg210_hashtable.get(retrieva_number);
        } 
        if (msg.getMsgType() == 256 || msg.getMsgType() == 257){
            original_230_msg = (Iso8583)msg210_hashtable.get(retrieva_number);
        } 
        // No stored original response: answer the reversal locally with a 430
        if (original_210_msg == null && original_230_msg == null){
            // Without a stored original response nothing goes to the remote side.
            return  construct_430_totranmgr(msg);
        }else{
            // The stored outgoing reversal is taken out of the table before it is sent, and the
            // parameter passed in is replaced.
            msg_to_remote = (Iso8583)msg420_hashtable.get(retrieva_number);
            msg420_hashtable.remove(retrieva_number);
            if (original_210_msg != null){
                // Fields 38, 100 and 61 come from the original Redeban response, not from the
                // transaction manager's reversal.
                msg_to_remote.copyFieldFrom(38, original_210_msg); //AuthIdResp from the original Redeban response
                msg_to_remote.copyFieldFrom(100, original_210_msg); 
                msg_to_remote.copyFieldFrom(61, original_210_msg); 
                // Clearing all entries for this retrieval reference number means a repeated
                // reversal finds nothing and gets a local 430.
                msg200_hashtable.remove(retrieva_number);
                msg210_hashtable.remove(retrieva_number);
            }else{
                msg_to_remote.copyFieldFrom(38, original_230_msg); //AuthIdResp from the original Redeban response
                msg_to_remote.copyFieldFrom(100, original_230_msg); 
                msg_to_remote.copyFieldFrom(61, original_230_msg); 
                msg220_hashtable.remove(retrieva_number);
                msg230_hashtable.remove(retrieva_number);                
            }
            Action action = new Action(null, null, null, null);
            action.putMsgToRemote(msg_to_remote);
            return action;             
        }    
    }
    
    /**
     * Approves the reversal locally: message type 1072 (0x430), response code "00", echoing PAN,
     * processing code, account fields and private fields 2 and 8.
     */
    public Action construct_430_totranmgr(Iso8583Post msg) throws XBelvidor {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(1072);
        msg_to_tranmgr.copyFieldFrom(2, msg);
        msg_to_tranmgr.copyFieldFrom(3, msg);
        msg_to_tranmgr.putField(39, "00");
        msg_to_tranmgr.copyFieldFrom(102, msg);
        msg_to_tranmgr.copyFieldFrom(103, msg);
        msg_to_tranmgr.copyPrivFieldFrom(2, msg);
        msg_to_tranmgr.copyPrivFieldFrom(8, msg);
        Action action = new Action(null, null, null, null);
        action.putMsgToTranmgr(msg_to_tranmgr);
        return action;            
    }
    /**
     * Returns the stored reversal to send to Redeban, or null when none is due.
     */
    public Iso8583 look_time_out(Iso8583Post msg_to_tranmgr, String retrieval_number_msg) throws XBelvidor{
        Iso8583 msg_to_remote = new Iso8583();
        Iso8583 msg = null;
        Iso8583 original = null;
        msg_to_remote = null;
        // Only approved responses ("00") whose tran type is not "31" are checked.
        if (msg_to_tranmgr.getField(39).equals("00") && !msg_to_tranmgr.getProcessingCode().getTranType().equals("31")){                
            if(msg_to_tranmgr.getMsgType() == 528){
                original = (Iso8583)msg200_hashtable.get(retrieval_number_msg);
            }   
            if(msg_to_tranmgr.getMsgType() == 560){
                original = (Iso8583)msg220_hashtable.get(retrieval_number_msg);
            }
            // Seconds elapsed between the original local time and now, compared with the time-out in minutes
            String time = original.getField(12);                    
            DateTime local_time = new DateTime();
            String time_210 = local_time.get("HHmmss");                       
            long time1 = (Integer.parseInt(time.substring(0,2))*3600)+(Integer.parseInt(time.substring(2,4))*60)+Integer.parseInt(time.substring(4));
            long time2 = (Integer.parseInt(time_210.substring(0,2))*3600)+(Integer.parseInt(time_210.substring(2,4))*60)+Integer.parseInt(time_210.substring(4));            
            long time3 = time2 - time1;
            long time4 = Time_out_Redeban * 60;
            // With a time-out of 2 minutes, time4 is 120, so a response 120 seconds or less after
            // the original local time qualifies.
            if (time3 <= time4){
                // Same copy of fields 38, 100 and 61 from the stored 210 as in confirm_420; the
                // three entries are then removed so the reversal is sent only once.
                msg_to_remote = (Iso8583)msg420_hashtable.get(retrieval_number_msg);            
                msg = (Iso8583)msg210_hashtable.get(retrieval_number_msg);
                msg_to_remote.copyFieldFrom(38, msg); //AuthIdResp from the original Redeban response
                msg_to_remote.copyFieldFrom(100, msg); 
                msg_to_remote.copyFieldFrom(61, msg);
                msg420_hashtable.remove(retrieval_number_msg);
                msg200_hashtable.remove(retrieval_number_msg);
                msg210_hashtable.remove(retrieval_number_msg);
            }
        }
        return msg_to_remote;
    }
    

    /**
     * Requires the message to carry a POS data code; the terminal type is compared as the literal
     * "02".
     */
    public boolean isAtmMsgFromTranmgr(Iso8583Post msg) throws Exception {
        PosDataCode pos_data_code = msg.getPosDataCode();
        return (pos_data_code.getTerminalType().equals("02"));
    }

    /**
     * Same as isAtmMsgFromTranmgr, with the terminal type compared as the literal "20".
     */
    public boolean isIntOrAudioMsgFromTranmgr(Iso8583Post msg) throws Exception {
        PosDataCode pos_data_code = msg.getPosDataCode();
        return (pos_data_code.getTerminalType().equals("20"));
    }

    /**
     * Reads the product indicator from the Redeban header, not from the ISO fields.
     */
    public boolean isAtmMsgFromInterchange(Header hdr) throws Exception {
        return hdr.getField(Header.Field.PRODUCT_INDICATOR).equals
                (Header.ProductIndicator.ATM);
    }


    /**
     * Builds on a copy of the static default_header, which must already be set; responder code
     * "0", originator code "5" and status _03_ZEROS are fixed for every ATM header.
     */
    public Header constructAtmHeaderSinkNode() {
        Header atm_header = new Header(default_header);
        atm_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.ATM);
        if (isVersion5()) {
            atm_header.putField(Header.Field.RELEASE_NUMBER,
                    Iso8583Redeban.Version.REL_NR_60);
        } else {
            atm_header.putField(Header.Field.RELEASE_NUMBER,
                    Iso8583Redeban.Version.REL_NR_60);
        }
        atm_header.putField(Header.Field.RESPONDER_CODE, "0");
        atm_header.putField(Header.Field.ORIGINATOR_CODE, "5");
        atm_header.putField(Header.Field.STATUS,
                Iso8583Redeban.Constant._03_ZEROS);
        return atm_header;
    }
}
