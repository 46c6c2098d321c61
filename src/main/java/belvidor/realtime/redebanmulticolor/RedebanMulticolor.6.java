package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.util.convert.Pack;

// Methods that convert messages from the transaction manager into Redeban messages for the
// remote side, covering requests, responses, advices and acquirer reversals. Members used here
// that are declared elsewhere in the class:
//   public Header constructPosHeaderSinkNode()
//   public Header constructPosHeaderSourceNode(Iso8583Redeban msg_from_remote)
//   public ProcessingCode constructSourcePosProcessingCodeToRemote(Iso8583Post msg, Iso8583Redeban orig_msg) throws Exception
//   public ProcessingCode constructSinkProcessingCodeToRemote(Iso8583Post msg) throws Exception
//   public String constructSourcePosAmountTransactionToRemote(Iso8583Post msg, Iso8583Redeban orig_msg) throws Exception
//   public String constructPosConditionCodeToRemote(Iso8583Post msg) throws Exception
//   public String constructTrack2ToRemote(Iso8583Post msg) throws Exception
//   public String constructAuthIdRspToRemote(Iso8583Post msg) throws Exception
//   public String constructRspCode(Iso8583Post msg) throws Exception
//   public String constructCardAcceptorTermIdToRemote(Iso8583Post msg) throws Exception
//   public RedebanCardAcceptorNameLocation constructCardAcceptorNameLocationToRemote(Iso8583Post msg) throws Exception
//   public RedebanPosAdditionalData constructPosAdditionalDataToRemote(Iso8583Post msg) throws Exception
//   public String constructPinDataToRemote(Iso8583Post msg) throws Exception
//   public String constructAdditionalAmountsToRemote(Iso8583Post msg) throws Exception
//   public RedebanPosTerminalData constructPosTerminalDataToRemote(Iso8583Post msg) throws Exception
//   public RedebanPosCardIssuerDataV4 constructPosCardIssuerDataToRemoteV4(Iso8583Post msg) throws Exception
//   public RedebanPosCardIssuerDataV5 constructPosCardIssuerDataToRemoteV5(Iso8583Post msg) throws Exception
//   public RedebanOriginalDataElements constructOriginalDataElementsToRemote(Iso8583Post msg) throws Exception
//   public RedebanReplacementAmounts constructReplacementAmountsToRemote(Iso8583Post msg) throws Exception
//   public String constructRcvInstIdToRemote(Iso8583Post msg) throws Exception
//   public String constructAccountId1ToRemote(Iso8583Post msg) throws Exception
//   public RedebanPosAuthIndicators constructPosAuthIndicatorsToRemote(Iso8583Post msg) throws Exception
//   public RedebanPosInvoiceData constructPosInvoiceDataToRemote(Iso8583Post msg) throws Exception
//   public RedebanPosBatchShiftData constructPosBatchDataToRemote(Iso8583Post msg) throws Exception
//   public RedebanPosSettlementData constructPosSettlementDataToRemote(Iso8583Post msg) throws Exception
//   public RedebanPosPreauthData constructPosPreauthDataToRemote(Iso8583Post msg) throws Exception
//   ProcessingCode processingCodeSwapAccountsIfCreditTransaction(ProcessingCode pc) throws XBelvidor
//   public boolean isVersion5()
public class RedebanMulticolor extends AInterchangeDriver8583 {

    /**
     * Passed to every outbound message built here, so changing it affects all six builders alike.
     */
    boolean cfg_cyphred_msg = true;
	
	/**
	 * All three keys start null and are read when each message is built, so a builder sees
	 * whatever keys are assigned at that moment.
	 */
	private DesKwa kwa = null;
    private DesKwa kd_key_inbound = null;
    private DesKwa kd_key_outbound = null;
	
    /**
     * Builds the response to an authorization advice. Field 102 always comes from
     * constructAccountId1ToRemote here, unlike the other response builders, which use field 103
     * for transaction type 20.
     */
    public Iso8583Redeban processPosAuthAdvRspFromTranmgr(Iso8583Post msg,Iso8583Redeban orig_msg) throws Exception
    {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(this.kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);

        // Responses take their header from the original remote message, while requests and advices
        // use constructPosHeaderSinkNode.
        msg_to_remote.putHeader(constructPosHeaderSourceNode(orig_msg));
        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(4, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);

        msg_to_remote.copyFieldFrom(39, msg);

        // These echo what the remote originally sent, not the transaction manager's copy, so the
        // response matches the remote's own request.
        msg_to_remote.copyFieldFrom(22, orig_msg);
        msg_to_remote.copyFieldFrom(32, orig_msg);
        msg_to_remote.copyFieldFrom(35, orig_msg);
        msg_to_remote.copyFieldFrom(37, orig_msg);
        msg_to_remote.copyFieldFrom(41, orig_msg);
        msg_to_remote.copyFieldFrom(49, orig_msg);
        msg_to_remote.copyFieldFrom(61, orig_msg);

        // Field 100 is sent even when the transaction manager leaves it out. A value is kept only
        // if it is numeric after trimming. Otherwise it becomes an empty string resized to 11 with
        // '0'.
        if (msg.isFieldSet(100)){
            String rec_iid_code = msg.getField(100).trim();
            if (Validator.isValidN(rec_iid_code))
                msg_to_remote.putField(100, rec_iid_code);
            else
                msg_to_remote.putField(100, Pack.resize("",11,'0',true));
        } else
            msg_to_remote.putField(100, Pack.resize("",11,'0',true));

        msg_to_remote.copyFieldFrom(126, orig_msg);

        // The processing code derived from both messages is passed through
        // processingCodeSwapAccountsIfCreditTransaction before it is sent.
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSourcePosProcessingCodeToRemote(msg, orig_msg)));
        msg_to_remote.putField(102,constructAccountId1ToRemote(msg));

        return msg_to_remote;
    }

    /**
     * Builds a request to the remote from a transaction manager request. Every outgoing field is
     * either copied from msg or built by a construct method.
     */
    public Iso8583Redeban processPosTranReqFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(this.kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);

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

        // Field 17 is filled from the transaction manager's field 15, which is also copied
        // unchanged as field 15.
        msg_to_remote.putField(17, msg.getField(15));

        msg_to_remote.putField(25, constructPosConditionCodeToRemote(msg));
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
        msg_to_remote.putField(39,constructRspCode(msg));

        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
        msg_to_remote.putRedebanCardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
        msg_to_remote.putRedebanPosAdditionalData(constructPosAdditionalDataToRemote(msg));

        msg_to_remote.putField(52, constructPinDataToRemote(msg));
        msg_to_remote.putField(54, constructAdditionalAmountsToRemote(msg));

        msg_to_remote.putRedebanPosTerminalData(constructPosTerminalDataToRemote(msg));
        // isVersion5() selects which card issuer data layout is sent, and exactly one of the two
        // is ever put.
        if (isVersion5())
            msg_to_remote.putRedebanPosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
        else
            msg_to_remote.putRedebanPosCardIssuerDataV4(constructPosCardIssuerDataToRemoteV4(msg));
        msg_to_remote.putRedebanOriginalDataElements(constructOriginalDataElementsToRemote(msg));
        msg_to_remote.putRedebanReplacementAmounts(constructReplacementAmountsToRemote(msg));
        msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
        msg_to_remote.putRedebanPosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
        msg_to_remote.putRedebanPosBatchShiftData(constructPosBatchDataToRemote(msg));
        msg_to_remote.putRedebanPosSettlementData(constructPosSettlementDataToRemote(msg));
        msg_to_remote.putRedebanPosPreauthData(constructPosPreauthDataToRemote(msg));

        return msg_to_remote;
    }

    /**
     * Builds the response to a remote request. Fields the transaction manager does not carry are
     * echoed from orig_msg.
     */
    public Iso8583Redeban processPosTranReqRspFromTranmgr(Iso8583Post msg,Iso8583Redeban orig_msg) throws Exception
    {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(this.kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);

        msg_to_remote.putHeader(constructPosHeaderSourceNode(orig_msg));
        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(13, msg);
        msg_to_remote.copyFieldFrom(12, msg);

        msg_to_remote.copyFieldFrom(39, msg);
        // Codes 52, 53 and 39 from the transaction manager go to the remote as 83. This must
        // follow the copy of field 39, or the copy would overwrite it.
        if(msg.getField(39).equals("52") || msg.getField(39).equals("53") || msg.getField(39).equals("39")){
            msg_to_remote.putField(39,"83");
        }
        msg_to_remote.copyFieldFrom(17, orig_msg);
        msg_to_remote.copyFieldFrom(22, orig_msg);
        msg_to_remote.copyFieldFrom(25, orig_msg);
        msg_to_remote.copyFieldFrom(32, orig_msg);
        msg_to_remote.copyFieldFrom(35, orig_msg);
        msg_to_remote.copyFieldFrom(37, orig_msg);
        msg_to_remote.copyFieldFrom(41, orig_msg);
        msg_to_remote.copyFieldFrom(42, orig_msg);
        msg_to_remote.copyFieldFrom(48, orig_msg);
        msg_to_remote.copyFieldFrom(49,orig_msg);
        msg_to_remote.copyFieldFrom(54,orig_msg);
        msg_to_remote.copyFieldFrom(60, orig_msg);
        msg_to_remote.copyFieldFrom(61, orig_msg);
        msg_to_remote.copyFieldFrom(90, orig_msg);
        msg_to_remote.copyFieldFrom(95, orig_msg);

        if (msg.isFieldSet(100)){
            String rec_iid_code = msg.getField(100).trim();
            if (Validator.isValidN(rec_iid_code))
                msg_to_remote.putField(100, rec_iid_code);
            else
                msg_to_remote.putField(100, Pack.resize("",11,'0',true));
        } else
            msg_to_remote.putField(100, Pack.resize("",11,'0',true));

        msg_to_remote.copyFieldFrom(121, orig_msg);
        msg_to_remote.copyFieldFrom(124, orig_msg);
        msg_to_remote.copyFieldFrom(125, orig_msg);
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSourcePosProcessingCodeToRemote(msg, orig_msg)));

        // This reads the transaction manager's code, not the remapped one, so a mapped 52 still
        // counts as not approved below.
        String rspcode = msg.getField(39);

        // Only on approval ("00") is the amount rebuilt from both messages. Any other code returns
        // the amount the remote originally sent.
        if (rspcode.equals("00")){
            msg_to_remote.putField(4, constructSourcePosAmountTransactionToRemote(msg, orig_msg));
        }else{
            msg_to_remote.copyFieldFrom(4, orig_msg);
        }

        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
        
        // For transaction type 20 in the original request, field 102 carries the transaction
        // manager's field 103. All other types use constructAccountId1ToRemote. The isFieldSet(3)
        // check keeps getProcessingCode from running on a message without field 3.
        String cuenta= msg.getField(103);
        if (orig_msg.isFieldSet(3) && orig_msg.getProcessingCode().getTranType().equals("20")){
            msg_to_remote.putField(102,cuenta);
        }else
            msg_to_remote.putField(102,constructAccountId1ToRemote(msg));

        // Field 47 is echoed only for original transaction types 00 and 20.
        if (orig_msg.isFieldSet(47) && ( orig_msg.getProcessingCode().getTranType().equals("00") || orig_msg.getProcessingCode().getTranType().equals("20") ))
            msg_to_remote.putField(47, orig_msg.getField(47));

        // Field 63 is echoed only for original transaction type 00.
        if (orig_msg.isFieldSet(63) && orig_msg.getProcessingCode().getTranType().equals("00"))
            msg_to_remote.putField(63, orig_msg.getField(63));

        return msg_to_remote;
    }

    /**
     * Builds an advice to the remote. It matches the request builder except that field 27 is
     * fixed, field 38 is added and field 27 is not copied from msg.
     */
    public Iso8583Redeban processPosTranAdvFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(this.kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);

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
        msg_to_remote.copyFieldFrom(32, msg);
        msg_to_remote.copyFieldFrom(37, msg);
        
        msg_to_remote.copyFieldFrom(42, msg);
        msg_to_remote.copyFieldFrom(49, msg);

        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSinkProcessingCodeToRemote(msg)));

        msg_to_remote.putField(17, msg.getField(15));

        msg_to_remote.putField(25, constructPosConditionCodeToRemote(msg));
        // Field 27 is always "6" in advices, whatever the transaction manager sent.
        msg_to_remote.putField(27, "6");
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
        msg_to_remote.putField(39,constructRspCode(msg));

        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
        msg_to_remote.putRedebanCardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
        msg_to_remote.putRedebanPosAdditionalData(constructPosAdditionalDataToRemote(msg));

        msg_to_remote.putField(52, constructPinDataToRemote(msg));
        msg_to_remote.putField(54, constructAdditionalAmountsToRemote(msg));

        msg_to_remote.putRedebanPosTerminalData(constructPosTerminalDataToRemote(msg));
        if (isVersion5())
            msg_to_remote.putRedebanPosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
        else
            msg_to_remote.putRedebanPosCardIssuerDataV4(constructPosCardIssuerDataToRemoteV4(msg));

        msg_to_remote.putRedebanOriginalDataElements(constructOriginalDataElementsToRemote(msg));
        msg_to_remote.putRedebanReplacementAmounts(constructReplacementAmountsToRemote(msg));
        msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
        msg_to_remote.putRedebanPosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
        msg_to_remote.putRedebanPosBatchShiftData(constructPosBatchDataToRemote(msg));
        msg_to_remote.putRedebanPosSettlementData(constructPosSettlementDataToRemote(msg));
        msg_to_remote.putRedebanPosPreauthData(constructPosPreauthDataToRemote(msg));

        return msg_to_remote;
    }

    /**
     * Builds the response to a remote advice. The amount is rebuilt whatever the response code,
     * unlike processPosTranReqRspFromTranmgr.
     */
    public Iso8583Redeban processPosTranAdvRspFromTranmgr(Iso8583Post msg,Iso8583Redeban orig_msg) throws Exception
    {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(this.kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);
        msg_to_remote.putHeader(constructPosHeaderSourceNode(orig_msg));
        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(39, msg);
        msg_to_remote.copyFieldFrom(22, orig_msg);
        msg_to_remote.copyFieldFrom(25, orig_msg);
        msg_to_remote.copyFieldFrom(32, orig_msg);
        msg_to_remote.copyFieldFrom(35, orig_msg);
        msg_to_remote.copyFieldFrom(37, orig_msg);
        msg_to_remote.copyFieldFrom(41, orig_msg);
        msg_to_remote.copyFieldFrom(49, orig_msg);
        msg_to_remote.copyFieldFrom(61, orig_msg);
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSourcePosProcessingCodeToRemote(msg, orig_msg)));

        msg_to_remote.putField(4, constructSourcePosAmountTransactionToRemote(msg, orig_msg));

        if (orig_msg.isFieldSet(47) && ( orig_msg.getProcessingCode().getTranType().equals("00") || orig_msg.getProcessingCode().getTranType().equals("20") ))
            msg_to_remote.putField(47, orig_msg.getField(47));

        // Same field 100 handling as the other responses: a trimmed numeric value, or an empty
        // string resized to 11 with '0'.
        if (msg.isFieldSet(100)){
            String rec_iid_code = msg.getField(100).trim();
            if (Validator.isValidN(rec_iid_code))
                msg_to_remote.putField(100, rec_iid_code);
            else
                msg_to_remote.putField(100, Pack.resize("",11,'0',true));
        } else
            msg_to_remote.putField(100, Pack.resize("",11,'0',true));
        
      // Same field 102 rule as the request response: field 103 for original transaction type 20,
      // else the constructed account id.
      String cuenta = msg.getField(103);
        if (orig_msg.isFieldSet(3) && orig_msg.getProcessingCode().getTranType().equals("20")){
            msg_to_remote.putField(102,cuenta);
        }else
            msg_to_remote.putField(102,constructAccountId1ToRemote(msg));

        return msg_to_remote;
    }

    /**
     * Builds an acquirer reversal advice. It carries field 39 copied from msg but sends no PIN
     * data (field 52). It is the only builder here that adds invoice data.
     */
    public Iso8583Redeban processPosAcquirerRevAdvFromTranmgr(Iso8583Post msg) throws Exception
    {
        
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(this.kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);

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
        msg_to_remote.copyFieldFrom(32, msg);
        msg_to_remote.copyFieldFrom(37, msg);
        msg_to_remote.copyFieldFrom(39, msg);
        msg_to_remote.copyFieldFrom(42, msg);
        msg_to_remote.copyFieldFrom(49, msg);

        // As in requests and advices, the sink-side processing code goes through the credit
        // account swap.
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSinkProcessingCodeToRemote(msg)));

        msg_to_remote.putField(17, msg.getField(15));

        msg_to_remote.putField(25, constructPosConditionCodeToRemote(msg));
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
        msg_to_remote.putRedebanCardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
        msg_to_remote.putRedebanPosAdditionalData(constructPosAdditionalDataToRemote(msg));
        msg_to_remote.putField(54, constructAdditionalAmountsToRemote(msg));


        msg_to_remote.putRedebanPosTerminalData(constructPosTerminalDataToRemote(msg));
        if (isVersion5())
            msg_to_remote.putRedebanPosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
        else
            msg_to_remote.putRedebanPosCardIssuerDataV4(constructPosCardIssuerDataToRemoteV4(msg));
        msg_to_remote.putRedebanOriginalDataElements(constructOriginalDataElementsToRemote(msg));
        msg_to_remote.putRedebanReplacementAmounts(constructReplacementAmountsToRemote(msg));
        msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
        msg_to_remote.putRedebanPosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
        msg_to_remote.putRedebanPosInvoiceData(constructPosInvoiceDataToRemote(msg));
        msg_to_remote.putRedebanPosBatchShiftData(constructPosBatchDataToRemote(msg));
        msg_to_remote.putRedebanPosSettlementData(constructPosSettlementDataToRemote(msg));
        msg_to_remote.putRedebanPosPreauthData(constructPosPreauthDataToRemote(msg));

        return msg_to_remote;
    }

    /**
     * Builds the response to an acquirer reversal advice. Field 100 is not set here, while fields
     * 90, 121 and 126 are echoed from the original reversal.
     */
    public Iso8583Redeban processPosAcquirerRevAdvRspFromTranmgr(Iso8583Post msg,Iso8583Redeban orig_msg) throws Exception
    {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(this.kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);

        msg_to_remote.putHeader(constructPosHeaderSourceNode(orig_msg));
        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(22, orig_msg);
        msg_to_remote.copyFieldFrom(25, orig_msg);
        msg_to_remote.copyFieldFrom(32, orig_msg);
        msg_to_remote.copyFieldFrom(35, orig_msg);
        msg_to_remote.copyFieldFrom(37, orig_msg);
        
        msg_to_remote.copyFieldFrom(39, msg);
        msg_to_remote.copyFieldFrom(41, orig_msg);
        msg_to_remote.copyFieldFrom(49, orig_msg);
        msg_to_remote.copyFieldFrom(61, orig_msg);
        msg_to_remote.copyFieldFrom(90, orig_msg);
        msg_to_remote.copyFieldFrom(121, orig_msg);
        msg_to_remote.copyFieldFrom(126, orig_msg);
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSourcePosProcessingCodeToRemote(msg, orig_msg)));

        // The amount is rebuilt from both messages whatever field 39 holds.
        msg_to_remote.putField(4, constructSourcePosAmountTransactionToRemote(msg, orig_msg));
        
        // Same rule as the other responses: transaction type 20 takes field 103, and other types
        // take the constructed account id.
        String cuenta = msg.getField(103);
        if (orig_msg.isFieldSet(3) && orig_msg.getProcessingCode().getTranType().equals("20")){
            msg_to_remote.putField(102,cuenta);
        }else
            msg_to_remote.putField(102,constructAccountId1ToRemote(msg));

        // Field 47 goes back only for original transaction types 00 and 20, and field 63 only for
        // 00, as in processPosTranReqRspFromTranmgr.
        if (orig_msg.isFieldSet(47) && ( orig_msg.getProcessingCode().getTranType().equals("00") || orig_msg.getProcessingCode().getTranType().equals("20") ))
            msg_to_remote.putField(47, orig_msg.getField(47));

        if (orig_msg.isFieldSet(63) && orig_msg.getProcessingCode().getTranType().equals("00"))
            msg_to_remote.putField(63, orig_msg.getField(63));

        return msg_to_remote;
    }
}
