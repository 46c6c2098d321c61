package belvidor.realtime.redebanmulticolor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SettleDate;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.jdbc.JdbcManager;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.bitmap.AdditionalAmount;
import belvidor.realtime.sdk.message.bitmap.AdditionalAmounts;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.PosGeographicData;
import belvidor.realtime.sdk.message.bitmap.ProcessingCode;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.util.DateTime;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.convert.Pack;
import belvidor.realtime.sdk.util.convert.Transform;

public class RedebanMulticolor extends AInterchangeDriver8583
{

    /**
     * Sent as "Group Id" in the ATM additional data.
     */
    String cfg_sharing_group_id = null;
     
    // ---------------
    //  VARIABLES
    // ---------------
	String Terminal_Id_Code = null;    
    /**
     * Header construction passes this to a new Header and puts fields only on that new object.
     */
    static Header default_header;

    public Header constructAtmHeaderSourceNode(Iso8583Redeban msg_from_remote)
    {
        // Built on the header the remote side sent, with responder code 5 and the ATM product
        // indicator.
        Header atm_header = new Header(msg_from_remote.getHeader());
        atm_header.putField(Header.Field.RESPONDER_CODE, "5");
        atm_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.ATM);
        
        //Put Final ATM Header
		if(isVersion5())
            atm_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        else
            atm_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        return atm_header;        
    }

    //This method use to construct service info
    public String construct_serviceinfo(String additional,String Routing_info)
    {
        String trailler="";
        // additional must be at least 9 characters long, or 40 for Esocket, which keeps only
        // positions 9 to 39.
        String service=additional.substring(5,9);
        if(Routing_info.equals("Esocket"))
            trailler=additional.substring(9,40);
        else
            trailler=additional.substring(9);
        // Keeps the last two characters of the service code behind "00", e.g. "4512" gives "0012".
        String newservice="00"+service.substring(2);
        String serviceinfo= "& 0000200058! P000036 "+newservice+trailler+" ";
        return serviceinfo;
    }
    
        //This method use for Construct field 37,retrieval reference Number
    void construct_037_RetrievalReferenceToSink(Iso8583Post msg_from_tranmgr,Iso8583Redeban msg_to_redeban)throws XBelvidor
    {
        // Set field 37: Retrieval Reference Number
        // Built from terminal_id_code + ATM id + sequence no.
        String Id_Atm=msg_from_tranmgr.getField(41).substring(4,8);//extract ATM id from field 41
         // Field 37 is set only when field 11 is present. For example, field 41 "12345678" with
         // field 11 "001234" gives Terminal_Id_Code + "5678" + "1234". Field 41 must be at least
         // eight characters.
         if(msg_from_tranmgr.isFieldSet(11))
         {
            String Sequence_number; 
            Sequence_number=msg_from_tranmgr.getField(11).substring(2);
            String Retrieval_Number=Terminal_Id_Code+Id_Atm+Sequence_number;
            msg_to_redeban.putField(37,Retrieval_Number);
         }
    }
      //This methode use to Construct Field 56:PosAdviceOriginalData
    public String constructPosAdvOrigData(Iso8583Post msg_from_tranmgr,Iso8583Redeban msg_to_redeban) throws XBelvidor
    {
        String original_data=null;
        // Field 17 is read from the outgoing message, so it must already be set there before this
        // is called. The layout is message type 0x0220 as text, then fields 37, 13 and 12, then
        // "00", field 17 and ten zeros.
        original_data=Iso8583.MsgType.toString(0x0220)+msg_from_tranmgr.getField(37)+msg_from_tranmgr.getField(13)+msg_from_tranmgr.getField(12)+"00"+msg_to_redeban.getField(17)+"0000000000";
        return original_data;       
    }
    //This method use to construct pos header destination.
    public Header constructPosHeaderSinkNode()
    {
        Header pos_header =new Header(default_header);
        pos_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.POS);
        if(isVersion5())
            pos_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        else
            pos_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        return pos_header;
    }
   
    public Header constructPosHeaderSourceNode(Iso8583Redeban msg_from_remote)
    {
        // Same as the ATM source header, but with the POS product indicator.
        Header pos_header =new Header(msg_from_remote.getHeader());
        pos_header.putField(Header.Field.RESPONDER_CODE, "5");
        pos_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.POS);
        
        if(isVersion5())
            pos_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        else
            pos_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        return pos_header;
    }
    
    public Header constructNetworkHeader(Header msg_from_remote_header)
    {
        // Network header based on the remote's header, with responder code 5.
        Header network_header=new Header(msg_from_remote_header);
        network_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.NETWORK);
        if(isVersion5())
            network_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        else
            network_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);

        network_header.putField(Header.Field.RESPONDER_CODE, "5");
        return network_header;
    }
    
    public Header constructNewNetworkHeader()
    {
        // Network header for messages that start on this side, with no remote header to copy.
        Header network_header=new Header(default_header);
        network_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.NETWORK);
        if(isVersion5())
            network_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        else
            network_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        return network_header;
    }
    
    // this method takes the tran type from the original message and the
    // from/to account types from tranmgr to build the processing code for the remote side
    public ProcessingCode constructSourcePosProcessingCodeToRemote(Iso8583Post msg,Iso8583Redeban orig_msg)throws Exception
    {
        // construct and set processing code
        ProcessingCode tm_proc_code = msg.getProcessingCode();
        // The tran type echoes the original remote message, while the accounts come from tranmgr.
        ProcessingCode orig_proc_code = orig_msg.getProcessingCode();
        return new ProcessingCode(orig_proc_code.getTranType(),
                                  tm_proc_code.getFromAccount(),
                                  tm_proc_code.getToAccount());

    }
    // Processing Code post into original proc-code format
    
    public String constructProcessingCodeToTranmgr(String processingCode) throws Exception
    {
        String newProcessing=null;
        // Reverses the sink mapping. For example "361000" becomes "311032", and "150100" becomes
        // "400132". Any other tran type passes through unchanged. The input needs at least four
        // characters.
        String tranType = processingCode.substring(0,2);
        String fromaccount = processingCode.substring(2,4);
        String toaccount = processingCode.substring(4);
        if (tranType.equals("36"))
        {
            tranType = "31";
            toaccount = "32";
        }
        else if(tranType.equals("15"))
        {
            tranType = "40";
            toaccount = "32";
        }
        newProcessing= tranType+fromaccount+toaccount;
        return newProcessing;
    }
    
    public ProcessingCode constructSinkProcessingCodeToRemote (Iso8583Post msg)throws Exception
    {
        // Returns null when field 3 is absent, so no processing code is built.
        if (!msg.isFieldSet(3))
            return null;

        // tranmgr processing-code
        String institution_id = null;
        String routing_info=null;
        String sp_esocket=null;
        ProcessingCode tm_proc_code = msg.getProcessingCode();
        String tran_type = tm_proc_code.getTranType();

        if(msg.isFieldSet(100))
            institution_id=msg.getField(100);

        // Only one branch of this chain runs. The institution-id and Esocket rules apply only when
        // the tran type is not 02 or 22 and is not a non-ATM 00 with condition code 08.
        if (tran_type.equals("02"))
        {
            if (isAtmMsgFromTranmgr(msg))
                tran_type = "01";
            else
                tran_type = "00";
        }
        else if (tran_type.equals("22"))
        {
            if (isAtmMsgFromTranmgr(msg))
                tran_type = "21";
            else
                tran_type = "20";
        }
        else if (!isAtmMsgFromTranmgr(msg) && tran_type.equals("00") && "08".equals(msg.getField(25)))
        {
            tran_type = Iso8583Redeban.TranType._80_MAIL;
        }
        else if(institution_id!=null)
        {
            if(msg.isFieldSet(3))
                routing_info=msg.getPrivField(3).substring(0,7);
            if(msg.isFieldSet(9))
            {
                if(msg.getPrivField(9).length()>=40)
                {
                    // The SP marker is everything after position 40 of private field 9, so it
                    // matches only when the field is exactly 42 characters ending in "SP".
                    sp_esocket=msg.getPrivField(9).substring(40);
                }
            }

            // && binds tighter than ||, so this reads as (31 and institution 99999900009) or (31
            // and Esocket routing with the SP marker). When the first half holds, routing_info and
            // sp_esocket are not evaluated.
            if ((tran_type.equals("31"))&&(institution_id.equals("99999900009"))|| (tran_type.equals("31"))&&(routing_info.equals("Esocket")&&sp_esocket.equals("SP")))
            {
                tran_type = "36";
                // The remote side gets to-account 00 for tran type 36.
                // constructProcessingCodeToTranmgr turns 36 back into 31 with to-account 32.
                tm_proc_code.putToAccount("00");
            }
            else if (tran_type.equals("40")&&tm_proc_code.getToAccount().equals("32"))
            {
                // Tran type 40 with to-account 32 goes out as 15 with to-account 00.
                // constructProcessingCodeToTranmgr maps 15 back to 40 with to-account 32.
                tran_type = "15";//SP Transaction
                tm_proc_code.putToAccount("00");
            }
        }
        else
        {
            if(msg.isFieldSet(3))
                routing_info=msg.getPrivField(3).substring(0,7);
            if(msg.isFieldSet(9))
            {
                if(msg.getPrivField(9).length()>40)
                {
                    sp_esocket=msg.getPrivField(9).substring(40);
                }
            }
            // With no field 100, only the Esocket SP marker turns 31 into 36. The to-account is
            // left as tranmgr sent it.
            if ((tran_type.equals("31")) && (routing_info.equals("Esocket")&&sp_esocket.equals("SP")))
                tran_type = "36";
        }
        // Processing Code - prepare processing code for remote
        return new ProcessingCode(tran_type,
                                  tm_proc_code.getFromAccount(),
                                  tm_proc_code.getToAccount());
    }

    // transaction amount
    public String constructAmountTransactionToRemote(Iso8583Post msg) throws Exception
    {
        // amount-transaction - taken from the replacement amounts if field 95 is set
        String tran_amt = msg.getField(4);
        // When field 95 is present, its replacement transaction amount overrides field 4.
        if (msg.isFieldSet(95))
            tran_amt = msg.getReplacementAmounts().getTranAmount();

        return tran_amt;
    }

    // source pos transaction amount
    public String constructSourcePosAmountTransactionToRemote(Iso8583Post msg,Iso8583Redeban orig_msg) throws Exception
    {
        // amount-transaction -for Source POS
        ProcessingCode proc_code = new ProcessingCode(msg.getField(3));
        String tran_type = proc_code.getTranType();
        String avail_bal = msg.getField(4);

        // Tran types 02 and 22 echo the remote's original amount. Approved inquiries send the
        // available balance, or field 4 if there is none. Declined inquiries echo the original
        // amount. All other types send field 4.
        if(tran_type.equals("02")||tran_type.equals("22"))
        {
            avail_bal = orig_msg.getField(4);
        }
        else if (Iso8583.TranType.isInquiry(proc_code.getTranType()))
        {
            if (Iso8583.RspCode.isApprove(msg.getField(39)))
            {
                if (msg.isFieldSet(54))
                    avail_bal = constructAvailableAmtToRemote(msg);

                 if (avail_bal == null)
                     avail_bal = msg.getField(4);
            }
            else
                avail_bal = orig_msg.getField(4);
        }
        return avail_bal;
    }

    // available amount (for inquiries)
    public String constructAvailableAmtToRemote(Iso8583Post msg) throws Exception
    {
        if (!msg.isFieldSet(54))
            return null;

        AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
        // Amount type 02 is the available balance. Null is returned when it is missing.
        AdditionalAmount available_amt = tm_addn_amts.searchAdditionalAmount(null, "02", null, 0);

        if (available_amt != null)
        {
            String avail_bal = available_amt.getAmount();
            // The first character of the amount is replaced by the converted sign.
            avail_bal = convertAmountSign(available_amt.getSign()) + avail_bal.substring(1, avail_bal.length());
            return avail_bal;
        }
        return null;
    }
    
    //Construct DATESETTLE from TM_TRANS srcnode_date_settle 
    public String constructDateSettle(Iso8583Post msg) throws Exception
    {
        //setup jdbc
        String query="";
        String source_date_settlement=null;
        String original_key = msg.getPrivField(2);
        String interchange_name=msg.getPrivField(3);
        // Private field 2 holds the tran_nr of the original transaction. PspSource interchanges
        // read retention data from tm_trans_ret; all others read tm_trans.
        if(interchange_name.startsWith("PspSource"))
            query="select srcnode_retention_data from tm_trans_ret where tran_nr = ?";
        else
            query="select srcnode_date_settle from tm_trans where (source_node = 'ATMApp' OR source_node = 'PspSource') AND tran_nr = ?";

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            try
            {
                cn = JdbcManager.getDefaultConnection();
                stmt = cn.prepareCall(query);
                stmt.setString(1, original_key);
                rs = stmt.executeQuery();
                if (rs.next())
                {   
                    source_date_settlement=rs.getString(1);
                }
                else
                {
                    // When no row matches, the local transaction date in field 13 stands in for
                    // the settlement date.
                    source_date_settlement = msg.getField(13);//setting DATE_SETTLE as DATE_LOCAL
                }
                // Commit runs before the cleanup in the finally block, which runs whether or not
                // the query succeeds.
                JdbcManager.commit(cn, stmt, rs);
            }
            finally
            {
                JdbcManager.cleanup(cn, stmt, rs);
            }
        }
        catch (Exception e)
        {
            // Database errors are recorded and not thrown. The result then stays null and falls to
            // "0000" below.
            EventRecorder.recordEvent(e);
        }

        // Reached when the query failed or the stored column was null. A SettleDate event names
        // the original key.
        if (source_date_settlement == null)
        {
            EventRecorder.recordEvent(new SettleDate(new String[]{original_key}));
            source_date_settlement = "0000";
        }
        return source_date_settlement;
    }

    // condition-code - only passed on to the remote side when it is 06
    public String constructPosConditionCodeToRemote(Iso8583Post msg) throws Exception
    {
        // Any other condition code, or none, gives null.
        if (msg.isFieldSet(25) && msg.getField(25).equals("06"))
            return msg.getField(25);

        return null;
    }

    public String construct_032()throws Exception
    {
        String source_node = Terminal_Id_Code;
        // "1000000" followed by Terminal_Id_Code.
        return "1000000"+source_node;
    }

    public String constructTrack2ToRemote(Iso8583Post msg) throws Exception
    {
        // track2 - if not present, a pseudo track2 is built from PAN, expiry date and CVV2
        if(msg.isFieldSet(35))
            return msg.getField(35);
        else
            return createPseudoTrack2(msg.getField(2),
                                      msg.getField(14),
                                      msg.getPrivField(10));
    }

    //Method to construct constructPseudoTrack2
    public String createPseudoTrack2(String inputPAN, String inputExpDate, String cvv2)
    {
        if (cvv2 == null)
            cvv2 = "   ";

            // For example, PAN 4000123412341234, expiry 2512 and CVV2 123 give
            // "4000123412341234=25120000000000123". A missing CVV2 becomes three spaces.
            return inputPAN + "=" + inputExpDate + "0000000000" + cvv2;
    }

    // auth id response - generated from the current time (and saved) if approved
    // without an auth id, all zeros if declined without an auth id,
    // otherwise the auth id from field 38.
    public String constructAuthIdRspToRemote(Iso8583Post msg) throws Exception
    {
        // construct and set auth-id
        String auth_id_rsp = "";
        // Any Exception or Throwable returns the value built so far. That value is "" unless an id
        // was already assigned.
        try
        {
            if(msg.isFieldSet(38))
            {
                if(msg.getField(39).equals("00"))
                {
                    if ((msg.getField(38).equals(Iso8583Redeban.Constant._06_SPACES)) || (msg.getField(38).equals(Iso8583Redeban.Constant._06_ZEROS)))
                    {
                        // The time of day serves as a six-digit id, e.g. 14:05:09 gives "140509".
                        // It is stored through saveAuthIdRsp so later lookups find the same value.
                        auth_id_rsp=(new DateTime()).get("HHmmss");
                        saveAuthIdRsp(msg,auth_id_rsp);
                    }
                    else
                        auth_id_rsp=msg.getField(38);
                }
                else
                {
                    // A decline with spaces becomes zeros. A decline with any other auth id keeps
                    // it unchanged.
                    if (!msg.getField(39).equals("00") && msg.getField(38).equals(Iso8583Redeban.Constant._06_SPACES))
                        auth_id_rsp = Iso8583Redeban.Constant._06_ZEROS;
                    else
                        auth_id_rsp=msg.getField(38);
                }
            }
            else
            {
                if (msg.getField(39).equals("00"))
                {
                    auth_id_rsp = (new DateTime()).get("HHmmss");
                    saveAuthIdRsp(msg,auth_id_rsp);
                }
                else
                    auth_id_rsp = Iso8583Redeban.Constant._06_ZEROS;
            }
        }
        catch (Exception e)
        {
            return auth_id_rsp;
        }
        catch (Throwable e)
        {
            return auth_id_rsp;
        }

        return auth_id_rsp;
    }
    
    // auth id response - taken from the stored 0200 response for the same trace number
    // and terminal, otherwise built by constructAuthIdRspToRemote
    public String construct_038_AuthIdRsp_Sink(Iso8583Post msg_from_tranmgr)throws XBelvidor,Exception,SQLException
    {
        String authresponse=null;
        String seq_number=msg_from_tranmgr.getField(11);
        String terminal_id=msg_from_tranmgr.getField(41);
        // msg_type 512 is 0x0200. The match is on both trace number and terminal id.
        String query="select auth_id_rsp from tm_trans where (source_node = 'ATMApp' OR source_node = 'PspSource') AND srcnode_sys_trace = ?"+ " AND msg_type = 512 AND card_acceptor_term_id = ?";
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcManager.getDefaultConnection();
            stmt = cn.prepareCall(query);
            stmt.setString(1, seq_number);
            stmt.setString(2, terminal_id);
            rs = stmt.executeQuery();
            if (rs.next())
            {   
                authresponse=rs.getString(1);
            }
            JdbcManager.commit(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // A lookup failure is only recorded, and the auth id is then built from the current
            // message.
            EventRecorder.recordEvent(e);
        }
        finally
        {
            JdbcManager.cleanup(cn, stmt, rs);
        }

        if (authresponse != null)
        {
            return authresponse;
        }
        else
        {
            return constructAuthIdRspToRemote(msg_from_tranmgr);
        }

    }

    // response code from field 39, or 00 if not set
    public String constructRspCode(Iso8583Post msg) throws Exception
    {
        if (msg.isFieldSet(39))
            return msg.getField(39);

        return "00"; /* success */
    }
       
    // converts the response code in field 39 from tranmgr into the Redeban
    // response code for 0420 messages to the sink
    public String constructRspCode420SINK(Iso8583Post msg) throws Exception
    {
        if (msg.isFieldSet(39))
        {
            // Field 39 must be numeric, because parseInt throws on non-digits and the exception
            // propagates. Matching on the int value treats "06" and "6" alike.
            int rsp_code = Integer.parseInt(msg.getField(39));
            switch (rsp_code)
            {
                case 17://Tran Mgr->Redeban
                    return Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL;
                   
                case 22://tranmgr->Redeban
                    return Iso8583Redeban.RspCode._22_SUSPECTED_TRANSACTION;

                case 40: return "02";
                case 60:
                    // field 56 "4001" maps to 21, otherwise 68
                    String field56 = msg.getField(56);
                    // Only the exact value "4001" in field 56 gives 21. Any other value gives 68.
                    if (field56.equals("4001")) return Iso8583Redeban.RspCode._21_NO_ACTION_TAKEN;

                    return Iso8583Redeban.RspCode._68_RESPONSE_RECEIVED_LATE;
                
                case 68:
                    return Iso8583Redeban.RspCode._68_RESPONSE_RECEIVED_LATE;

                case 96://translate tranmgr code 96 to 19.
                    return "19";
            }
            // rspcode unchanged
            return msg.getField(39);
        }
        else
            return "00"; /* success */
    }

    // Card_Accept_Term_ID
    public String constructCardAcceptorTermIdToRemote(Iso8583Post msg) throws Exception
    {
        // set card-acceptor-terminal-id
        String Term_ID = msg.getField(41);
        // Field 41 from position 4 onward follows Terminal_Id_Code, resized to 16 characters with
        // '0'.
        String Card_Accept_Term_ID = Terminal_Id_Code+Term_ID.substring(4);
        return Pack.resize(Card_Accept_Term_ID,16,'0',true);
    }

    // CardAcceptorNameLocation
    public RedebanCardAcceptorNameLocation constructCardAcceptorNameLocationToRemote(Iso8583Post msg) throws Exception
    {
        RedebanCardAcceptorNameLocation canl = new RedebanCardAcceptorNameLocation();

        //Extracting routing_info
        String routing_info = (msg.getPrivField(3)).substring(0,7);

        //Populating the city with "INTERNET" if Routing Info is "Esocket".
        if (routing_info.equals("Esocket"))
        {
            // The owner is resized to 22 characters. The city is "INTERNET" resized to 8, and
            // state and country are two spaces each.
            canl.putField("Owner", Pack.resize(Terminal_Id_Code, 22, ' ', true));
            canl.putField("City", Pack.resize("INTERNET",8,' ',true));
            canl.putField("State", "  ");
            canl.putField("Country","  ");

        }
        //Otherwise take the details from field 43 of the tranmgr message.
        else
        {
            if(msg.isPrivFieldSet(12))
                canl.putField("Owner", Pack.resize(msg.getPrivField(12), 22, ' ', true));
            else
                canl.putField("Owner","                      ");

            canl.putField("City", msg.getCardAcceptorNameLocation().getCity());
            canl.putField("State",msg.getCardAcceptorNameLocation().getState());
            canl.putField("Country",msg.getCardAcceptorNameLocation().getCountry());
        }
        return canl;
    }

    // ATM additional response data built from the ledger and available balances in field 54
    public RedebanAtmAdditionalResponseData constructAtmAdditionalResponseDataToRemote(Iso8583Post msg) throws Exception
    {
        RedebanAtmAdditionalResponseData rsp_data = new RedebanAtmAdditionalResponseData();
        if (!msg.isFieldSet(54))
            return rsp_data;
        
        AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
 
        boolean ledger_bal_present = false;
        boolean avail_bal_present = false;

        // ledger bal
        AdditionalAmount addn_amt = tm_addn_amts.searchAdditionalAmount(null, "01", null, 0);
        if (addn_amt != null)
        {
            rsp_data.putField("Ledger Bal Sign", convertAmountSign(addn_amt.getSign()));
            // Drops the leading sign character and keeps the next 11 characters, so the amount
            // must be at least 12 characters long.
            rsp_data.putField("Ledger Bal", addn_amt.getAmount().substring(1, 12));
            ledger_bal_present = true;
        }
        // avail bal
        addn_amt = tm_addn_amts.searchAdditionalAmount(null, "02", null, 0);
        if (addn_amt != null)
        {
            rsp_data.putField("Avail Bal Sign", convertAmountSign(addn_amt.getSign()));
            rsp_data.putField("Avail Bal", addn_amt.getAmount().substring(1, 12));
            avail_bal_present = true;
        }
    
        // usage
        if (ledger_bal_present && avail_bal_present)
            rsp_data.putField("Usage", "4");
        else if (ledger_bal_present)
            rsp_data.putField("Usage", "1");
        else if (avail_bal_present)
            rsp_data.putField("Usage", "2");
            
        return rsp_data;
    }

    // PosAdditionalData
    public RedebanPosAdditionalData constructPosAdditionalDataToRemote(Iso8583Post msg)throws Exception
    {
        // add-data - ID from field 42 (card acceptor id code)
        RedebanPosAdditionalData add_data = new RedebanPosAdditionalData();
        // The ID comes from field 42, the card acceptor id code.
        add_data.putField("ID", msg.getField(42));
        
        return add_data;
    }

    // AtmAdditionalData
    public RedebanAtmAdditionalData constructAtmAdditionalDataToRemote(Iso8583Post msg) throws Exception
    {
        RedebanAtmAdditionalData add_data = new RedebanAtmAdditionalData();

        //Group id from configuration, geographic data from private field 13 if valid
        add_data.putField("Group Id", cfg_sharing_group_id);

        if(msg.isPrivFieldSet(13))
        {
            PosGeographicData tm_geo_data = msg.getPosGeographicData();
            if(Validator.isValidN(tm_geo_data.getStateCode()))
                add_data.putField("State", tm_geo_data.getStateCode());
                        
            if(Validator.isValidN(tm_geo_data.getCountyCode()))
                add_data.putField("County", tm_geo_data.getCountyCode());

            if(Validator.isValidN(tm_geo_data.getCountryCode()))
                add_data.putField("Country", tm_geo_data.getCountryCode());
        }
            
                
        add_data.putField("Allowed Code", "3");
        add_data.putField("State", "10");
        add_data.putField("County", "170");
        add_data.putField("Country", "170");
        add_data.putField("Routing Group", "00000000000");

        return add_data;
    }

    // Pin Data - from field 52, or a fixed value for some PspSource transactions
    public String constructPinDataToRemote(Iso8583Post msg)throws Exception
    {
        // "PspSource" is nine characters long. For that routing without a PIN, private field 9
        // must be at least 40 characters so that position 39 can be read.
        String routing_info=msg.getPrivField(3).substring(0,9);
        String source=msg.getPrivField(9);
        if (msg.isFieldSet(52))
            return Transform.fromBinToHex(msg.getField(52));

        if(routing_info.equals("PspSource")&& (source.charAt(39)=='P'||source.charAt(39)=='C'||source.charAt(39)=='I'||source.charAt(39)=='A'))
        {
            return "FFFFFFFFFFFFFFFF";
        }
        return null;
    }

    //Additional Amount(54) for Cash in ATM Transaction
    public String constructAdditionalAmountsToRemote(Iso8583Post msg)throws Exception
    {
        String addn_amt = null;
        if (msg.isFieldSet(54))
        {
            AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
            // Amount type 40 is the cash amount. Null is returned when it is absent.
            AdditionalAmount cash_addn_amt = tm_addn_amts.searchAdditionalAmount(null, "40", null, 0);
            if (cash_addn_amt != null)
                addn_amt = cash_addn_amt.getAmount();
        }

        return addn_amt;
    }

     //Additional Amount(54) for Cash in ATM Transaction
    public String constructAdditionalAmountsToRemote(Iso8583Post msg, Iso8583Redeban orig_msg)throws Exception
    {
        String addn_amt = null;
        if (msg.isFieldSet(54))
        {
            AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
            AdditionalAmount cash_addn_amt = tm_addn_amts.searchAdditionalAmount(null, "40", null, 0);
            if (cash_addn_amt != null)
                addn_amt = cash_addn_amt.getAmount();
        }
        else
            addn_amt = orig_msg.getField(54);
        return addn_amt;
    }
}
