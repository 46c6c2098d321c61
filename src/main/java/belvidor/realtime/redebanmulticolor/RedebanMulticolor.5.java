package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.ProcessingCode;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.util.TimedHashtable;
import belvidor.realtime.sdk.util.convert.Pack;

/**
 * Interchange driver for the Redeban network: turns ATM and POS messages from the transaction
 * manager into messages for the Redeban remote side, together with the matching responses and
 * advices.
 */
public class RedebanMulticolor extends AInterchangeDriver8583 {

    // advices kept by retrieval reference number
    TimedHashtable msg420_hashtable = new TimedHashtable(1800000L); // 30 mins
    TimedHashtable msg210_hashtable = new TimedHashtable(1800000L); // 30 mins
    TimedHashtable msg230_hashtable = new TimedHashtable(1800000L); // 30 mins
    TimedHashtable msg220_hashtable = new TimedHashtable(1800000L); // 30 mins

    boolean cfg_cyphred_msg = true;
    String cfg_tx_cost = null;
    String Terminal_Id_Code = null;
    private DesKwa kwa = null;
    private DesKwa kd_key_inbound = null;
    private DesKwa kd_key_outbound = null;

    /**
     * Builds the ATM response for the remote side. Amounts, times and response code come from the
     * tranmgr response, and identifying fields come from orig_msg so the remote side can match it
     * to its request.
     */
    public Iso8583Redeban processAtmTranReqRspFromTranmgr(Iso8583Post msg, Iso8583Redeban orig_msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

        // header built from the original request's source node
        msg_to_remote.putHeader(constructAtmHeaderSourceNode(orig_msg));

        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(4, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(13, msg);
        msg_to_remote.copyFieldFrom(12, msg);

        // DE 39 is copied first so the remapping below overwrites only the three listed codes;
        // every other response code passes through unchanged.
        msg_to_remote.copyFieldFrom(39, msg);

        // DE 39 = 52, 53 or 39 is sent to the remote side as 83
        if (msg.getField(39).equals("52") || msg.getField(39).equals("53") || msg.getField(39).equals("39")) {
            msg_to_remote.putField(39, "83");
        }

        // fields taken from the original request
        msg_to_remote.copyFieldFrom(17, orig_msg);
        msg_to_remote.copyFieldFrom(32, orig_msg);
        msg_to_remote.copyFieldFrom(35, orig_msg);
        msg_to_remote.copyFieldFrom(37, orig_msg);
        msg_to_remote.copyFieldFrom(41, orig_msg);
        msg_to_remote.copyFieldFrom(42, orig_msg);
        msg_to_remote.copyFieldFrom(49, orig_msg);

        msg_to_remote.copyFieldFrom(60, orig_msg);
        msg_to_remote.copyFieldFrom(61, orig_msg);


        if (msg.isFieldSet(100)) {
            String rec_iid_code = msg.getField(100).trim();
            // The value is trimmed before the numeric check, so " 12345 " is sent as "12345".
            // Anything non-numeric, like an absent DE 100, becomes eleven '0' characters.
            if (Validator.isValidN(rec_iid_code)) {
                msg_to_remote.putField(100, rec_iid_code);
            } else // not numeric: send all zeros
            {
                msg_to_remote.putField(100, Pack.resize("", 11, '0', true));
            }
        } else // 100 not set: send all zeros
        {
            msg_to_remote.putField(100, Pack.resize("", 11, '0', true));
        }

        // deposits only
        ProcessingCode processing_code = msg.getProcessingCode();
        // For tran type 21 the DE 4 amount of the response is repeated in DE 123.
        if (processing_code.getTranType().equals("21")) {
            msg_to_remote.putField(123, msg.getField(4));
        }

        // A "2" in the original DE 124 goes back as "0". Any other value is echoed, and "2".equals
        // also covers an absent field without throwing.
        if ("2".equals(orig_msg.getField(124))) {
            msg_to_remote.putField(124, "0");
        } else {
            msg_to_remote.copyFieldFrom(124, orig_msg);
        }
        msg_to_remote.copyFieldFrom(125, orig_msg);

        //Auth Data
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));
        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
        msg_to_remote.putRedebanAtmAdditionalResponseData(constructAtmAdditionalResponseDataToRemote(msg));
        String addn_amt = constructAdditionalAmountsToRemote(msg, orig_msg);
        // A null from constructAdditionalAmountsToRemote means nothing was built, not an empty
        // field.
        if (addn_amt != null) {
            msg_to_remote.putField(54, addn_amt);
        } else // no additional amounts built, keep the ones of the original request
        {
            msg_to_remote.copyFieldFrom(54, orig_msg);
        }
        //DE 102
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

        //DE 103
        msg_to_remote.putField(103, constructAccountId2ToRemote(msg));

        if (orig_msg.isFieldSet(126)) {
            Field126 field_126 = Field126.parseFromString(orig_msg.getField(126));
            Field126Token token_qt = field_126.getToken("QT");
            // cfg_tx_cost must be set and numeric whenever the original request carries DE 126, or
            // parseDouble throws and no response is built. It is divided by 100, so a configured
            // "1500" puts 15.0 into the QT token.
            double cost = Double.parseDouble(cfg_tx_cost) / 100;
            token_qt.setAmmount(cost);
            field_126.setToken(token_qt, 0);
            msg_to_remote.putField(126, field_126.toString());
        }

        return msg_to_remote;
    }

    /**
     * Builds the ATM advice toward the remote side with this node as sink. The result is also kept
     * in msg220_hashtable under its DE 37.
     */
    public Iso8583Redeban processAtmTranAdvFromTranmgr(Iso8583Post msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

        msg_to_remote.putHeader(constructAtmHeaderSinkNode());
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(12, msg);
        msg_to_remote.copyFieldFrom(13, msg);
        msg_to_remote.copyFieldFrom(32, msg);
        construct_037_RetrievalReferenceToSink(msg, msg_to_remote);
        msg_to_remote.copyFieldFrom(49, msg);

        msg_to_remote.putProcessingCode(
                processingCodeSwapAccountsIfCreditTransaction(constructSinkProcessingCodeToRemote(msg)));
        msg_to_remote.putField(4, constructAmountTransactionToRemote(msg));
        msg_to_remote.putField(17, constructDateSettle(msg));
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
        msg_to_remote.putField(39, constructRspCode(msg));
        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
        msg_to_remote.copyFieldFrom(43, msg);
        msg_to_remote.putField(52, constructPinDataToRemote(msg));
        msg_to_remote.putField(54, constructAdditionalAmountsToRemote(msg));

        msg_to_remote.putRedebanAtmTerminalData(constructAtmTerminalDataToRemote(msg));
        msg_to_remote.putRedebanAtmCardIssuerData(constructAtmCardIssuerDataToRemote(msg));
        msg_to_remote.putRedebanOriginalDataElements(constructOriginalDataElementsToRemote(msg));

        msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
        // deposit credit amount
        msg_to_remote.putField(123, constructAtmDepositCreditAmountToRemote(msg));

        // The test reads the tran type from the processing code already put on msg_to_remote,
        // after any swap, not from msg. Private field 9 needs at least 40 characters for
        // charAt(39), and private field 3 at least 7 for substring(0, 7); shorter values throw.
        // The character at index 39 picks the target field: 'P' sends the service info in DE 63,
        // anything else in DE 126.
        if ((msg_to_remote.getProcessingCode().getTranType().equals("15")) || (msg.getRoutingInfo().getSourceNode().equals("PspSource"))) {
            String source = msg.getPrivField(9);
            String additional_data = msg.getPrivField(9);
            String routing_info = msg.getPrivField(3).substring(0, 7);
            if (source.charAt(39) == 'P') {
                msg_to_remote.putField(63, construct_serviceinfo(additional_data, routing_info));
            } else {
                msg_to_remote.putField(126, construct_serviceinfo(additional_data, routing_info));
            }
        }

        // keep the advice by retrieval reference number
        msg220_hashtable.put(msg_to_remote.getField(37), msg_to_remote);

        return msg_to_remote;
    }

    /**
     * Builds the ATM advice response. Amount, time, trace and response code come from msg; card,
     * reference, terminal and institution data come from orig_msg.
     */
    public Iso8583Redeban processAtmTranAdvRspFromTranmgr(Iso8583Post msg, Iso8583Redeban orig_msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

        msg_to_remote.putHeader(constructAtmHeaderSourceNode(orig_msg));
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(4, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(39, msg);

        msg_to_remote.copyFieldFrom(32, orig_msg);
        msg_to_remote.copyFieldFrom(35, orig_msg);
        msg_to_remote.copyFieldFrom(37, orig_msg);
        msg_to_remote.copyFieldFrom(41, orig_msg);
        msg_to_remote.copyFieldFrom(43, orig_msg);
        msg_to_remote.copyFieldFrom(49, orig_msg);

        //Auth Data
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));
        //DE 102
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

        //DE 103
        msg_to_remote.putField(103, constructAccountId2ToRemote(msg));

        return msg_to_remote;
    }

    /**
     * Builds the ATM acquirer reversal advice. It can return null when the reversal is held back;
     * see the check near the end.
     */
    public Iso8583Redeban processAtmAcquirerRevAdvFromTranmgr(Iso8583Post msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructAtmHeaderSinkNode());

        //Remittance scenario
        ProcessingCode proc_code = msg.getProcessingCode();
        // Remittance is a transfer whose to-account is 32. It is sent as message type 1056 instead
        // of the tranmgr type, and it gets DE 90 instead of the original data and replacement
        // amounts built in the other branch.
        if (Iso8583.TranType.isTransfer(proc_code.getTranType()) && proc_code.getToAccount().equals("32")) {
            msg_to_remote.putField(17, constructDateSettle(msg));
            msg_to_remote.putMsgType(1056);

            msg_to_remote.putRedebanAtmCardIssuerData(constructAtmCardIssuerDataToRemote(msg));
            // constructPosAdvOrigData is given msg_to_remote while it holds only the header, type,
            // DE 17 and card issuer data. Moving this call below the field copies changes what it
            // can read.
            msg_to_remote.putField(90, constructPosAdvOrigData(msg, msg_to_remote));

            msg_to_remote.copyFieldFrom(100, msg);

        } else {
            msg_to_remote.putMsgType(msg.getMsgType());
            msg_to_remote.putRedebanOriginalDataElements(constructOriginalDataElementsToRemote(msg));

            msg_to_remote.putRedebanReplacementAmounts(constructReplacementAmountsToRemote(msg));

        }
        msg_to_remote.copyFieldFrom(4, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(13, msg);
        msg_to_remote.copyFieldFrom(12, msg);

        msg_to_remote.putField(32, "10000000036");
        construct_037_RetrievalReferenceToSink(msg, msg_to_remote);

        msg_to_remote.copyFieldFrom(49, msg);

        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSinkProcessingCodeToRemote(msg)));

        msg_to_remote.putField(17, constructDateSettle(msg));
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
        msg_to_remote.putField(38, construct_038_AuthIdRsp_Sink(msg));
        msg_to_remote.putField(39, constructRspCode420SINK(msg));
        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
        msg_to_remote.copyFieldFrom(43, msg);

        msg_to_remote.putRedebanAtmTerminalData(constructAtmTerminalDataToRemote(msg));

        //DE 102
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

        //DE 103
        msg_to_remote.putField(103, constructAccountId2ToRemote(msg));

        // DE 103 is built for every reversal and then removed for tran type 15, so that type never
        // carries it.
        if (msg_to_remote.getProcessingCode().getTranType().equals("15")) {
            msg_to_remote.clearField(103);
        }

        // Same rule as in the ATM advice: the tran type comes from msg_to_remote, private field 9
        // needs at least 40 characters and private field 3 at least 7, and 'P' at index 39 picks
        // DE 63 over DE 126.
        if ((msg_to_remote.getProcessingCode().getTranType().equals("15")) || (msg.getRoutingInfo().getSourceNode().equals("PspSource"))) {
            String source = msg.getPrivField(9);
            String additional_data = msg.getPrivField(9);
            String routing_info = msg.getPrivField(3).substring(0, 7);

            if (source.charAt(39) == 'P') {
                msg_to_remote.putField(63, construct_serviceinfo(additional_data, routing_info));
            } else {
                msg_to_remote.putField(126, construct_serviceinfo(additional_data, routing_info));
            }

        }

        // A reversal goes out only if a 0210 is still held under the same DE 37, or, for tran type
        // 15, a 0230 is. Otherwise it is parked in msg420_hashtable under that DE 37 and the
        // method returns null, so nothing is sent to the remote side now. DE 37 must already be
        // set by construct_037_RetrievalReferenceToSink above, because it is the lookup key.
        String retrieva_number = msg_to_remote.getField(37);
        if (!msg210_hashtable.containsKey(msg_to_remote.getField(37))
                && (!msg_to_remote.getProcessingCode().getTranType().equals("15") || !msg230_hashtable.containsKey(msg_to_remote.getField(37)))) {
            // no matching 0210/0230 kept: store the reversal instead of sending it to the remote side
            this.msg420_hashtable.put(retrieva_number, msg_to_remote);
            return null;
        }

        // DE 100 is settled only here, after the hold check, so the value copied in the remittance
        // branch is always replaced. For tran type 15 it is "1000000" plus Terminal_Id_Code; for
        // example, code "1234" gives "10000001234".
        if (msg_to_remote.getProcessingCode().getTranType().equals("15")) {
            String inst_id_code_psp = "1000000" + Terminal_Id_Code;
            msg_to_remote.putField(100, inst_id_code_psp);
        } else {
            msg_to_remote.putField(100, constructSpecialFiledsToSink(msg, msg_to_remote));
        }


        return msg_to_remote;
    }


    /**
     * Builds the reversal advice response. DE 37 comes from msg here, while DE 90 and DE 95 are
     * echoed from the original reversal.
     */
    public Iso8583Redeban processAtmAcquirerRevAdvRspFromTranmgr(Iso8583Post msg, Iso8583Redeban orig_msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructAtmHeaderSourceNode(orig_msg));
        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(4, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(35, msg);
        msg_to_remote.copyFieldFrom(37, msg);
        msg_to_remote.copyFieldFrom(39, msg);
        msg_to_remote.copyFieldFrom(49, msg);

        msg_to_remote.copyFieldFrom(32, orig_msg);
        msg_to_remote.copyFieldFrom(41, orig_msg);
        msg_to_remote.copyFieldFrom(90, orig_msg);
        msg_to_remote.copyFieldFrom(95, orig_msg);

        //Auth Data
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));
        //DE 102
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

        //DE 103
        msg_to_remote.putField(103, constructAccountId2ToRemote(msg));

        return msg_to_remote;
    }


    /**
     * Builds the POS authorization request toward the remote side with this node as sink.
     */
    public Iso8583Redeban processPosAuthReqFromTranmgr(Iso8583Post msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

        msg_to_remote.putHeader(constructPosHeaderSinkNode());

        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(4, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(13, msg);
        msg_to_remote.copyFieldFrom(12, msg);
        msg_to_remote.copyFieldFrom(14, msg);
        msg_to_remote.copyFieldFrom(15, msg);
        msg_to_remote.copyFieldFrom(22, msg);
        msg_to_remote.copyFieldFrom(27, msg);
        msg_to_remote.copyFieldFrom(32, msg);
        msg_to_remote.copyFieldFrom(37, msg);
        msg_to_remote.copyFieldFrom(42, msg);
        msg_to_remote.copyFieldFrom(49, msg);

        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSinkProcessingCodeToRemote(msg)));
        // DE 17 takes the tranmgr DE 15 value, not a separately built date.
        msg_to_remote.putField(17, msg.getField(15));
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));

        msg_to_remote.putRedebanCardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
        msg_to_remote.putRedebanPosAdditionalData(constructPosAdditionalDataToRemote(msg));
        msg_to_remote.putField(52, constructPinDataToRemote(msg));
        msg_to_remote.putRedebanPosTerminalData(constructPosTerminalDataToRemote(msg));
        // Exactly one card issuer data layout is sent, version 5 or version 4.
        if (isVersion5()) {
            msg_to_remote.putRedebanPosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
        } else {
            msg_to_remote.putRedebanPosCardIssuerDataV4(constructPosCardIssuerDataToRemoteV4(msg));
        }
        msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
        msg_to_remote.putRedebanPosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
        msg_to_remote.putRedebanPosBatchShiftData(constructPosBatchDataToRemote(msg));
        msg_to_remote.putRedebanPosSettlementData(constructPosSettlementDataToRemote(msg));
        msg_to_remote.putRedebanPosPreauthData(constructPosPreauthDataToRemote(msg));

        return msg_to_remote;
    }


    /**
     * Builds the POS authorization response, echoing the original request's fields so the remote
     * side can match it.
     */
    public Iso8583Redeban processPosAuthReqRspFromTranmgr(Iso8583Post msg, Iso8583Redeban orig_msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

        msg_to_remote.putHeader(constructPosHeaderSourceNode(orig_msg));
        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(4, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(13, msg);
        msg_to_remote.copyFieldFrom(12, msg);
        msg_to_remote.copyFieldFrom(39, msg);

        msg_to_remote.copyFieldFrom(17, orig_msg);
        msg_to_remote.copyFieldFrom(22, orig_msg);
        msg_to_remote.copyFieldFrom(32, orig_msg);
        msg_to_remote.copyFieldFrom(35, orig_msg);
        msg_to_remote.copyFieldFrom(37, orig_msg);
        msg_to_remote.copyFieldFrom(41, orig_msg);
        msg_to_remote.copyFieldFrom(42, orig_msg);
        msg_to_remote.copyFieldFrom(48, orig_msg);
        msg_to_remote.copyFieldFrom(49, orig_msg);

        msg_to_remote.copyFieldFrom(60, orig_msg);
        msg_to_remote.copyFieldFrom(61, orig_msg);

        if (msg.isFieldSet(100)) {
            String rec_iid_code = msg.getField(100).trim();
            // Same rule as for ATM: the trimmed value is sent if numeric, otherwise, or when DE
            // 100 is absent, eleven '0' characters.
            if (Validator.isValidN(rec_iid_code)) {
                msg_to_remote.putField(100, rec_iid_code);
            } else // not numeric: send all zeros
            {
                msg_to_remote.putField(100, Pack.resize("", 11, '0', true));
            }
        } else // 100 not set: send all zeros
        {
            msg_to_remote.putField(100, Pack.resize("", 11, '0', true));
        }

        msg_to_remote.copyFieldFrom(121, orig_msg);
        msg_to_remote.copyFieldFrom((125), orig_msg);

        //Auth Data
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSourcePosProcessingCodeToRemote(msg, orig_msg)));
        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

        return msg_to_remote;
    }


    /**
     * Builds the POS advice; it mirrors the POS request but adds amount, auth id, response code
     * and a fixed DE 27.
     */
    public Iso8583Redeban processPosAuthAdvFromTranmgr(Iso8583Post msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

        msg_to_remote.putHeader(constructPosHeaderSinkNode());
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(7, msg);

        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(13, msg);
        msg_to_remote.copyFieldFrom(12, msg);
        msg_to_remote.copyFieldFrom(14, msg);
        msg_to_remote.copyFieldFrom(15, msg);

        msg_to_remote.copyFieldFrom(22, msg);
        msg_to_remote.copyFieldFrom(32, msg);
        msg_to_remote.copyFieldFrom(37, msg);
        msg_to_remote.copyFieldFrom(42, msg);
        msg_to_remote.copyFieldFrom(49, msg);

        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSinkProcessingCodeToRemote(msg)));
        msg_to_remote.putField(4, constructAmountTransactionToRemote(msg));

        // DE 17 takes the tranmgr DE 15 value, as in the request.
        msg_to_remote.putField(17, msg.getField(15));

        msg_to_remote.putField(27, "6");

        msg_to_remote.putField(35, constructTrack2ToRemote(msg));

        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));

        msg_to_remote.putField(39, constructRspCode(msg));

        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));

        msg_to_remote.putRedebanCardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
        msg_to_remote.putRedebanPosAdditionalData(constructPosAdditionalDataToRemote(msg));
        msg_to_remote.putRedebanPosTerminalData(constructPosTerminalDataToRemote(msg));
        // Exactly one card issuer data layout is sent, version 5 or version 4.
        if (isVersion5()) {
            msg_to_remote.putRedebanPosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
        } else {
            msg_to_remote.putRedebanPosCardIssuerDataV4(constructPosCardIssuerDataToRemoteV4(msg));
        }
        msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

        msg_to_remote.putRedebanPosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
        msg_to_remote.putRedebanPosBatchShiftData(constructPosBatchDataToRemote(msg));
        msg_to_remote.putRedebanPosSettlementData(constructPosSettlementDataToRemote(msg));
        msg_to_remote.putRedebanPosPreauthData(constructPosPreauthDataToRemote(msg));

        return msg_to_remote;

    }


}
