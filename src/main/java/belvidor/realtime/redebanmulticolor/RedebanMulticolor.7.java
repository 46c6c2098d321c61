package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.redebanmulticolor.eventrecorder.events.FailedUpdate;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.util.TimedHashtable;
import belvidor.realtime.sdk.util.XBelvidor;

// This file is an excerpt of the RedebanMulticolor class. It holds the handlers that turn
// incoming ATM and POS authorisation, advice and reversal messages into messages for the
// transaction manager, and the matching responses. The helper methods they call are declared
// elsewhere in the class.
//
// Members used here, declared in other parts:
//   public String constructProcessingCodeToTranmgr(String processingCode) throws Exception
//   public ProcessingCode constructProcessingCodeToTranmgr(Iso8583 msg) throws Exception
//   public PosEntryMode constructPosEntryModeToTranmgr(Iso8583 msg) throws Exception
//   public String constructPosConditionCodeToTranmgr(Iso8583 msg) throws Exception
//   public String constructAcquiringInstIdCodeToTranMgr(Iso8583 msg) throws Exception
//   public void constructRspCodeToTranmgr(Iso8583Redeban msg, Iso8583 msg_to_tranmgr) throws Exception
//   public String constructCardAcceptorTermIdToTranmgr(Iso8583 msg) throws Exception
//   public String constructCardAcceptorIdCodeToTranmgr(Iso8583 msg) throws Exception
//   public CardAcceptorNameLocation constructPosCardAcceptorNameToTranmgr(Iso8583 msg) throws Exception
//   public String constructEchoDataToTranmgr(Iso8583 msg) throws Exception
//   public OriginalDataElements constructOriginalDataElementsToTranmgr(Iso8583 msg) throws Exception
//   public String constructAccountId1ToTranmgr(Iso8583 msg) throws Exception
//   public String constructAccountId2ToTranmgr(Iso8583 msg) throws Exception
//   public String constructSourceSwitchKey(Iso8583 msg) throws Exception
//   public String constructOriginalKeyToTranmgr(Iso8583 msg) throws Exception
//   public PosGeographicData constructPosGeographicDataToTranmgr(Iso8583 msg) throws Exception
//   ProcessingCode processingCodeSwapAccountsIfCreditTransaction(ProcessingCode pc) throws XBelvidor
//   by name only: constructPosDataCodeForAtmToTranmgr, constructAdditionalAmountsToTranmgr, constructPinDataToTranmgr, constructPosDataCodeForPosToTranmgr, constructPosDataToTranmgr, constructPosPinCaptureCodeToTranmgr, constructTerminalOwnerToTranmgr, constructAuthLifeCycleToTranmgr, constructReplacementAmountsToTranmgr, constructSinkAtmAdditionalAmountsToTranmgr, saveAuthIdRspSink
public class RedebanMulticolor extends AInterchangeDriver8583 {

    // Entry lifetimes in milliseconds: 2 minutes, responses kept for 30 minutes
    TimedHashtable psp_rev_hashtable = new TimedHashtable(120000L);
    /**
     * Keyed by retrieval reference. A value equal to its key diverts an ATM request response to
     * the 0110 path.
     */
    TimedHashtable esocket_hashtable = new TimedHashtable(120000L);
    /**
     * Holds whole ATM request responses, keyed by retrieval reference.
     */
    TimedHashtable msg210_hashtable = new TimedHashtable(1800000L);
    TimedHashtable msg230_hashtable = new TimedHashtable(1800000L);
    /**
     * Keyed by sequence number (field 11). Entries are read and removed for type 36 responses.
     */
    TimedHashtable Psp_hashtable = new TimedHashtable(120000L);

    /**
     * Builds the transaction manager request from an ATM request. Plain fields are copied, the
     * rest come from the construct helpers, and the processing code goes through
     * processingCodeSwapAccountsIfCreditTransaction.
     */
    public Iso8583Post processAtmTranReqFromInterchange(Iso8583 msg)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(4, msg);
        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        // Field 18 is the only field this handler copies conditionally.
        if (msg.isFieldSet(18)) {
            msg_to_tranmgr.copyFieldFrom(18, msg);
        }
        msg_to_tranmgr.copyFieldFrom(13, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(49, msg);
        msg_to_tranmgr.copyFieldFrom(100, msg);
        msg_to_tranmgr.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));

        msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
        msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
        msg_to_tranmgr.putField(26, constructPosPinCaptureCodeToTranmgr(msg));
        msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
        msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
        msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
        msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
        msg_to_tranmgr.putField(52, constructPinDataToTranmgr(msg));
        msg_to_tranmgr.putAdditionalAmounts(constructAdditionalAmountsToTranmgr(msg));
        msg_to_tranmgr.putOriginalDataElements(constructOriginalDataElementsToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
        msg_to_tranmgr.putPosDataCode(constructPosDataCodeForAtmToTranmgr());

        msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));

        // Field 17 is sent twice, as field 56 and as field 15. The POS handlers and all responses
        // put it in private field 8 instead.
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putField(56, msg.getField(17));
            msg_to_tranmgr.putField(15, msg.getField(17));
        }

        msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

        return msg_to_tranmgr;
    }

    /**
     * Builds the transaction manager message for an ATM request response, unless the retrieval
     * reference marks it as an authorisation response.
     */
    public Iso8583Post processAtmTranReqRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        String retrieval_reference = msg.getField(37);
        // A response is treated as the answer to an authorisation only when the value stored under
        // its retrieval reference (field 37) equals that reference. It is then rebuilt as a 0110
        // by processAtmAuthReqRspFromInterchange, and none of the steps below run. The entry is
        // not removed here, so a repeat within its two-minute lifetime is diverted again.
        String message = (String) esocket_hashtable.get(retrieval_reference);

        if (message != null) {
            if (message.equals(retrieval_reference)) {
                return processAtmAuthReqRspFromInterchange(msg, sink_save_data);
            }
        }

        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(38, msg);


        // The first two digits of field 3 are the transaction type. For types 15 and 36 the
        // processing code comes from the response itself. For all other types it comes from the
        // saved request data.
        String trantype = (msg.getField(3)).substring(0, 2);
        if (trantype.equals("15") || trantype.equals("36")) {
            String procode = msg.getField(3);
            msg_to_tranmgr.putField(3, constructProcessingCodeToTranmgr(procode));
        } else {
            msg_to_tranmgr.putField(3, constructProcessingCodeToTranmgr(sink_save_data.getProcessingCode()));
        }
        // This is read before constructRspCodeToTranmgr runs, so the approval test below checks
        // the interchange's own code, not the mapped one.
        String rsp_code = msg.getField(39);

        // The cast requires msg to be an Iso8583Redeban. Any other Iso8583 throws
        // ClassCastException here, and the same holds in every response handler.
        constructRspCodeToTranmgr((Iso8583Redeban) msg, msg_to_tranmgr);
        msg_to_tranmgr.putAdditionalAmounts(constructSinkAtmAdditionalAmountsToTranmgr(msg));
        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));

        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putField(126, msg.getField(126));
        msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
        // Private field 2 comes from the saved request data, not from a key built from this
        // response.
        msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());

        // Only approved responses store the authorisation id. If storing fails, FailedUpdate is
        // thrown with field 2 of the outgoing message, and nothing is forwarded.
        if (rsp_code.equals("00") && !saveAuthIdRspSink(msg_to_tranmgr, msg)) {
            throw new XBelvidor(new FailedUpdate(new String[]{msg_to_tranmgr.getField(2)}));
        }

        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }
        // For type 36, the value saved under the sequence number (field 11) goes into private
        // field 9. It is then removed, so each entry is used once. An entry older than two minutes
        // has already expired.
        if (msg.getProcessingCode().getTranType().equals("36")) {
            String sequence_number = msg.getField(11);
            String Psp = (String) Psp_hashtable.get(sequence_number);
            msg_to_tranmgr.putPrivField(9, Psp);
            Psp_hashtable.remove(sequence_number);
        }

        // The whole response is kept for 30 minutes under its retrieval reference.
        String retrieva_number = msg.getField(37);
        msg210_hashtable.put(retrieva_number, msg);

        return msg_to_tranmgr;
    }

    /**
     * This is the ATM request mapping, except that it copies field 38 and omits fields 18, 26, 52
     * and 100.
     */
    public Iso8583Post processAtmTranAdvFromInterchange(Iso8583 msg)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(4, msg);
        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(13, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(38, msg);
        msg_to_tranmgr.copyFieldFrom(49, msg);
        msg_to_tranmgr.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));

        msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
        msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
        msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
        msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
        msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
        msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
        msg_to_tranmgr.putAdditionalAmounts(constructAdditionalAmountsToTranmgr(msg));
        msg_to_tranmgr.putOriginalDataElements(constructOriginalDataElementsToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
        msg_to_tranmgr.putPosDataCode(constructPosDataCodeForAtmToTranmgr());

        msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));

        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putField(56, msg.getField(17));
            msg_to_tranmgr.putField(15, msg.getField(17));
        }

        msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

        return msg_to_tranmgr;
    }

    /**
     * ATM advice responses carry the mapped saved processing code, the response code, echo data,
     * the accounts and the saved switch key.
     */
    public Iso8583Post processAtmTranAdvRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());

        msg_to_tranmgr.putField(3, constructProcessingCodeToTranmgr(sink_save_data.getProcessingCode()));

        constructRspCodeToTranmgr((Iso8583Redeban) msg, msg_to_tranmgr);
        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));

        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }

        String retrieva_number = msg.getField(37);
        // Only type 15 advice responses are kept, for 30 minutes, under the retrieval reference.
        if (msg.getProcessingCode().getTranType().equals("15")) {
            msg230_hashtable.put(retrieva_number, msg);
        }

        return msg_to_tranmgr;
    }

    /**
     * Acquirer reversal advice uses the advice mapping, plus the interchange's response code in
     * field 39 and replacement amounts.
     */
    public Iso8583Post processAtmAcquirerRevAdvFromInterchange(Iso8583 msg)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(4, msg);
        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(13, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(38, msg);
        msg_to_tranmgr.copyFieldFrom(39, msg);
        msg_to_tranmgr.copyFieldFrom(49, msg);
        msg_to_tranmgr.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));

        msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
        msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
        msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
        msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
        msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
        msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
        msg_to_tranmgr.putOriginalDataElements(constructOriginalDataElementsToTranmgr(msg));
        msg_to_tranmgr.putReplacementAmounts(constructReplacementAmountsToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
        msg_to_tranmgr.putPosDataCode(constructPosDataCodeForAtmToTranmgr());


        msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putField(56, msg.getField(17));
            msg_to_tranmgr.putField(15, msg.getField(17));
        }

        msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

        return msg_to_tranmgr;
    }


    /**
     * Reversal advice responses get the response code, accounts and saved switch key, unless
     * diverted to the authorisation path.
     */
    public Iso8583Post processAtmAcquirerRevAdvRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        String retrieval_reference = msg.getField(37);
        // This is the same diversion as in the ATM request response, keyed in psp_rev_hashtable. A
        // reversal response whose reference was registered goes back to the transaction manager as
        // a 0110.
        String message = (String) psp_rev_hashtable.get(retrieval_reference);

        if (message != null) {
            if (message.equals(retrieval_reference)) {
                return processAtmAuthReqRspFromInterchange(msg, sink_save_data);
            }
        }

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        // The saved processing code is passed on as stored, without
        // constructProcessingCodeToTranmgr, unlike the advice response.
        msg_to_tranmgr.putField(3, sink_save_data.getProcessingCode());
        constructRspCodeToTranmgr((Iso8583Redeban) msg, msg_to_tranmgr);
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }

        return msg_to_tranmgr;
    }


    /**
     * For a POS authorisation request, fields 14 and 27 are copied. Field 57, POS data and the
     * terminal owner in private field 12 are added. Original data elements, additional amounts and
     * account 2 are not sent.
     */
    public Iso8583Post processPosAuthReqFromInterchange(Iso8583 msg)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(4, msg);
        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        msg_to_tranmgr.copyFieldFrom(13, msg);
        msg_to_tranmgr.copyFieldFrom(14, msg);
        msg_to_tranmgr.copyFieldFrom(27, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(49, msg);

        // POS requests map the processing code through constructProcessingCodeToTranmgr before the
        // swap. The ATM handlers swap the code exactly as received.
        msg_to_tranmgr.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructProcessingCodeToTranmgr(msg)));
        msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
        msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
        msg_to_tranmgr.putField(26, constructPosPinCaptureCodeToTranmgr(msg));
        msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
        msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
        msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
        msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
        msg_to_tranmgr.putField(52, constructPinDataToTranmgr(msg));
        msg_to_tranmgr.putField(57,constructAuthLifeCycleToTranmgr(msg));
        msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());

        msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
        msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }

        msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

        return msg_to_tranmgr;
    }

    /**
     * This is the only handler that forces the message type. It is reached directly and through
     * the diversions in the ATM request and reversal responses.
     */
    public Iso8583Post processAtmAuthReqRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        // 272 == 0x0110
        msg_to_tranmgr.putMsgType(272);
        // The saved processing code goes out unmapped here too. The message type is always 0110,
        // whatever type arrived.
        msg_to_tranmgr.putField(3, sink_save_data.getProcessingCode());
        msg_to_tranmgr.copyFieldFrom(38, msg);
        constructRspCodeToTranmgr((Iso8583Redeban) msg, msg_to_tranmgr);
        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }
        if (msg.isFieldSet(44)) {
            // Field 44 is read from its second character through its thirteenth, which gives
            // twelve digits for private field 9. For example, "5000000010000" gives
            // "000000010000". A field 44 shorter than 13 characters throws
            // StringIndexOutOfBoundsException.
            String amount = msg.getField(44).substring(1, 13);
            msg_to_tranmgr.putPrivField(9, amount);

        } else {
            // Without field 44, the amount in field 4 is passed on as received, and field 126
            // fills private field 9 instead.
            msg_to_tranmgr.copyFieldFrom(4, msg);
            msg_to_tranmgr.putPrivField(9, msg.getField(126));
        }
        return msg_to_tranmgr;
    }

    /**
     * POS authorisation responses send no processing code. They send only field 38, the response
     * code, echo data, account 1 and the saved switch key.
     */
    public Iso8583Post processPosAuthReqRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(38, msg);

        constructRspCodeToTranmgr((Iso8583Redeban) msg, msg_to_tranmgr);
        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }
        return msg_to_tranmgr;
    }

    /**
     * This is the POS request mapping, except that it copies field 38 and omits fields 26, 27, 52
     * and 57.
     */
    public Iso8583Post processPosAuthAdvFromInterchange(Iso8583 msg)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(4, msg);
        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(13, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        msg_to_tranmgr.copyFieldFrom(14, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(38, msg);
        msg_to_tranmgr.copyFieldFrom(49, msg);
        msg_to_tranmgr.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructProcessingCodeToTranmgr(msg)));
        msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
        msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
        msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
        msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
        msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
        msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());
        msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
        msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }

        msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

        return msg_to_tranmgr;
    }

    /**
     * This is the POS authorisation response mapping without field 38.
     */
    public Iso8583Post processPosAuthAdvRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        constructRspCodeToTranmgr((Iso8583Redeban) msg, msg_to_tranmgr);
        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }

        return msg_to_tranmgr;
    }

}
