package belvidor.realtime.redebanmulticolor;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidLenghtCryptoKeyIdll;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidMacRdbnNtwrk;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidTypeKey;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.KdKeyExchangeInitiated;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignedOff;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignedOn;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkKeyExchangeInitiated;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceKeyExchangeInitiated;
import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.crypto.DesKwp;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.DateTime;
import belvidor.realtime.sdk.util.XBelvidor;

public class RedebanMulticolor extends AInterchangeDriver8583
{
    /**
     * Passed to every message built by this driver, together with the current kwa and kd keys.
     */
    boolean cfg_cyphred_msg = true;
    /**
     * Used as the receiver a source-node PIN key load must name. While it is null, that load is
     * never reached.
     */
    String Terminal_Id_Code = null;
    private DesKwa kwa = null;
    private DesKwa kd_key_inbound = null;
    private DesKwa kd_key_outbound = null;
    boolean signed_on = false;

    /**
     * Answers a sign-on request received from the interchange and marks the
     * node as signed on.
     * 
     * @param interchange
     *            interchange
     * @param msg
     *            sign-on request
     */
    public Action processSignOnReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        Action action = new Action();
        Iso8583Redeban response = constructNwrkMngMsgRspToRemote(msg);
        // Field 48 is echoed only on the sign-on response.
        response.copyFieldFrom(48, msg);
        action.putMsgToRemote(response);
        // This flag is set on sign-on and cleared on sign-off.
        signed_on = true;
        EventRecorder.recordEvent(new SignedOn(new String[] { interchange.getName() }));
        return action;
    }

    /**
     * Answers a sign-off request received from the interchange and marks the
     * node as signed off.
     * 
     * @param interchange
     *            interchange
     * @param msg
     *            sign-off request
     */
    public Action processSignOffReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        Iso8583Redeban msg_to_remote = constructNwrkMngMsgRspToRemote(msg);
        signed_on = false;
        EventRecorder.recordEvent(new SignedOff(new String[] { interchange.getName() }));
        return new Action(null, msg_to_remote, null, null);
    }

    /**
     * Answers an echo test request received from the interchange.
     * 
     * @param interchange
     *            interchange
     * @param msg
     *            echo test request
     */
    public Action processEchoTestReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        Iso8583Redeban msg_to_remote = constructNwrkMngMsgRspToRemote(msg);
        return new Action(null, msg_to_remote, null, null);
    }

    /**
     * Security information values sent in field 53 for key exchanges.
     */
    public static final class MsgTypeCsm
    {
        /**
         * These values are matched against the part of field 53 after its two-character key type.
         */
        public final static String KEY_EXCHANGE_INBOUND_MSG = new String("02000000000000");
        public final static String KEY_EXCHANGE_OUTBOUND_MSG = new String("01000000000000");
        public final static String KEY_EXCHANGE_INBOUND_OUTBOUND_MSG = new String("03000000000000");
    };

    /**
     * Answers a key request from the interchange and starts the key exchange
     * matching the key type in field 53.
     */
    public Action processKeyRequestReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
        // Only 0xc5 cuts processing short with a status-197 reply. Any other result of failedMAC
        // carries on with the exchange.
        int err_mac = msg_from_rdbn.failedMAC();
        if (err_mac == 0xc5)
            return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);

        Action action = new Action();
        Iso8583Redeban msg_to_remote = constructNwrkMngMsgRspToRemote(msg);

        msg_to_remote.copyFieldFrom(53, msg);
        msg_to_remote.copyFieldFrom(64, msg);
        msg_to_remote.copyFieldFrom(120, msg);
        msg_to_remote.copyFieldFrom(123, msg);
        msg_to_remote.copyFieldFrom(128, msg);

        // The network management response is queued before any key exchange message added below.
        action.putMsgToRemote(msg_to_remote);
        // Field 53 must be present and at least two characters long. The first two characters are
        // the key type and the rest is the security information.
        String sec_info = msg_from_rdbn.getField(53).substring(2);
        String tipo_llave = msg_from_rdbn.getField(53).substring(0, 2);

        if (tipo_llave.equals(KeyExchangeMethod.TIPO_KEY_PIN))
        {
            // A node that is both source and sink starts both exchanges, each with its own timer,
            // in the same action.
            if (interchange.isSourceNode())
            {
                Iso8583Redeban source_msg = null;
                action.putMsgToRemote(source_msg = constructSourceNodeExchangeKwpMsgToRemote(interchange, msg_to_remote));
                // The timer data is field 120 followed by field 123 of the exchange message it
                // waits on.
                action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.SOURCE_NODE_KEY_EXCHANGE, Iso8583Redeban.PeriodTime.KEY_EXCHANGE_WAIT_TIME, ((Iso8583Redeban) source_msg).getField(120) + ((Iso8583Redeban) source_msg).getField(123)));
                EventRecorder.recordEvent(new SourceKeyExchangeInitiated(new String[] { interchange.getName() }));
            }
            if (interchange.isSinkNode())
            {
                Iso8583Redeban sink_msg = null;
                action.putMsgToRemote(sink_msg = constructSinkNodeExchangeKwpMsgToRemote(interchange, msg_to_remote));
                action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.SINK_NODE_KEY_EXCHANGE, Iso8583Redeban.PeriodTime.KEY_EXCHANGE_WAIT_TIME, ((Iso8583Redeban) sink_msg).getField(120) + ((Iso8583Redeban) sink_msg).getField(123)));
                EventRecorder.recordEvent(new SinkKeyExchangeInitiated(new String[] { interchange.getName() }));
            }
        }
        else
            if (tipo_llave.equals(KeyExchangeMethod.TIPO_KEY_CYPHRE))
            {
                Iso8583Redeban remote_msg = null;
                action.putMsgToRemote(remote_msg = constructExchangeKdMsgToRemote(interchange, msg_to_remote));
                action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.KD_KEY_EXCHANGE, Iso8583Redeban.PeriodTime.KEY_EXCHANGE_WAIT_TIME, ((Iso8583Redeban) remote_msg).getField(120) + ((Iso8583Redeban) remote_msg).getField(123)));
                EventRecorder.recordEvent(new KdKeyExchangeInitiated(new String[] { interchange.getName() }));
            }

        return action;
    }

    /**
     * Builds a key exchange request network message to send to remote.
     * 
     */
    public Iso8583Redeban constructKeyExchangeRqsNwrkMsgToRemote(AInterchangeDriverEnvironment interchange) throws Exception
    {
        DateTime date_time_gmt = new DateTime(0);
        DateTime date_time_local = new DateTime();

        // The message carries the driver's current key objects and cipher flag.
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, this.cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructNewNetworkHeader());

        // Message Type
        msg_to_remote.putMsgType(0x800);

        // Transmission date and time, system trace audit number
        msg_to_remote.putField(7, date_time_gmt.get("MMddHHmmss")); // 07
        // The trace number is the local time of day, so two requests built in the same second
        // share it.
        msg_to_remote.putField(11, date_time_local.get("HHmmss"));// 11
        // Code security information
        boolean is_source_node = interchange.isSourceNode();
        boolean is_sink_node = interchange.isSinkNode();
        // Every branch puts the both-directions value, whatever the node role.
        if (is_source_node && !is_sink_node)
            msg_to_remote.putField(53, MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG); // 03
        else
            if (is_sink_node && !is_source_node)
                msg_to_remote.putField(53, MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG); // 03
            else
                msg_to_remote.putField(53, MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG); // 03

        msg_to_remote.putField(70, KeyExchangeMethod.KEY_REQUEST);

        // A node that is both source and sink gets the source value.
        if (is_source_node) msg_to_remote.putField(123, KeyExchangeMethod.CSM_RSM_161_SRC);
        else
            msg_to_remote.putField(123, KeyExchangeMethod.CSM_RSM_161_SNK);
        // The source event is recorded for every node role.
        EventRecorder.recordEvent(new SourceKeyExchangeInitiated(new String[] { interchange.getName() }));
        return msg_to_remote;
    }

    /**
     * Loads the key sent by the interchange in field 123 and answers with the
     * result of the load.
     *
     */
    public Action processKeyLoadKeyReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws XBelvidor, Exception
    {
        Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
        int err_mac = msg_from_rdbn.failedMAC();
        if (err_mac == 0xc5) return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);

        Action action = new Action();
        Iso8583Redeban msg_to_remote = constructNwrkMngMsgRspToRemote(msg);

        // Field 123 is checked before field 53, so a message missing both is answered with
        // response code 17.
        if (msg.isFieldSet(123) == false)
        {
            action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 3, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, -2147473615, interchange, null, null));
            return action;
        }

        String crypto_service_msg = msg.getField(123);
        int index_key = crypto_service_msg.indexOf("RCV/");
        int index2_key = crypto_service_msg.indexOf("ORG/");
        // Takes the text between "RCV/" and the character before "ORG/", trimmed, so "RCV/ABC
        // ORG/" gives "ABC". It stays empty when either tag is missing or "ORG/" comes first.
        String typekey = (index_key != -1 && index2_key - 1 >= index_key + 4) ? crypto_service_msg.substring(index_key + 4, index2_key - 1).trim() : "";

        if (msg.isFieldSet(53) == false)
        {
            action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 3, Iso8583Redeban.RspCode._21_NO_ACTION_TAKEN, -2147473614, interchange, null, null));
            return action;
        }

        // Requires field 53 to be at least two characters long.
        String sec_info = msg.getField(53).substring(2);
        String tipo_llave = msg.getField(53).substring(0, 2);

        if (tipo_llave.equals(KeyExchangeMethod.TIPO_KEY_PIN))
        {
            // The source-node load below is reached only when field 53 carries outbound or both
            // directions and the receiver equals Terminal_Id_Code. While Terminal_Id_Code is null,
            // every PIN key load goes through this block.
            if ((!MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG.equals(sec_info) && !MsgTypeCsm.KEY_EXCHANGE_OUTBOUND_MSG.equals(sec_info)) || !typekey.equals(Terminal_Id_Code))
            {
                // Within this block, a sink-node load additionally requires inbound or both
                // directions and the acquiring institution code as receiver. Anything else is
                // denied.
                if ((!MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG.equals(sec_info) && !MsgTypeCsm.KEY_EXCHANGE_INBOUND_MSG.equals(sec_info)) || !typekey.equals(Iso8583Redeban.Constant.ACQURING_INST_CODE))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 6, Iso8583Redeban.RspCode._05_DENIED, -2147473639, interchange, null, null));
                    return action;
                }
                if (!interchange.isSinkNode())
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 6, Iso8583Redeban.RspCode._05_DENIED, -1073731762, interchange, null, null));
                    return action;
                }
                DesKwp sink_node_key = interchange.getSinkNodeKwp();
                if (sink_node_key == null)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 6, Iso8583Redeban.RspCode._05_DENIED, -1073731764, interchange, null, null));
                    return action;
                }
                index_key = crypto_service_msg.indexOf("KD/");
                String key = extractKey(crypto_service_msg, index_key);
                if (key == null)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 6, Iso8583Redeban.RspCode._05_DENIED, -2147473610, interchange, null, null));
                    return action;
                }
                // A key of unexpected length only records an event. The load still goes ahead.
                if (!isLoadableKeyLength(key, interchange)) EventRecorder.recordEvent(new InvalidLenghtCryptoKeyIdll(new String[] { interchange.getName() }));
                if (!isHexadecimal(key))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 6, Iso8583Redeban.RspCode._05_DENIED, -2147473609, interchange, sink_node_key, null));
                    return action;
                }
                if (msg.isFieldSet(120) == false)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 6, Iso8583Redeban.RspCode._05_DENIED, -2147473608, interchange, sink_node_key, null));
                    return action;
                }
                // Copied before the check digits are validated, so every reply from here on echoes
                // field 120.
                msg_to_remote.copyFieldFrom(120, msg);
                String check_digits = msg.getField(120);
                // Field 120 must be exactly six characters. Only the first four are checked as hex
                // and passed to the load, so "A1B2xx" gives "A1B2".
                if (check_digits.length() != 6)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 6, Iso8583Redeban.RspCode._05_DENIED, -2147473607, interchange, null, check_digits));
                    return action;
                }
                check_digits = check_digits.substring(0, 4);
                if (!isHexadecimal(check_digits))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 6, Iso8583Redeban.RspCode._05_DENIED, -2147473606, interchange, null, check_digits));
                    return action;
                }
                if (interchange.loadSinkNodeKwp(key, check_digits))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 5, "00", 1073751835, interchange, null, null));
                    return action;
                }
                else
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 6, Iso8583Redeban.RspCode._12_BAD_CHECK_DIGITS, -1073731759, interchange, null, null));
                    return action;
                }
            }
            else
            {
                if (!interchange.isSourceNode())
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 3, Iso8583Redeban.RspCode._22_SUSPECTED_TRANSACTION, -2147473626, interchange, null, null));
                    return action;
                }
                index_key = crypto_service_msg.indexOf("KD/");
                String key = extractKey(crypto_service_msg, index_key);
                if (key == null)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 3, Iso8583Redeban.RspCode._68_RESPONSE_RECEIVED_LATE, -2147473610, interchange, null, null));
                    return action;
                }
                if (!isLoadableKeyLength(key, interchange)) EventRecorder.recordEvent(new InvalidLenghtCryptoKeyIdll(new String[] { interchange.getName() }));
                // This path reads field 120 without checking that it is set.
                String check_digits = msg.getField(120);
                if (check_digits.length() != 6)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 3, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, -2147473607, interchange, null, check_digits));
                    return action;
                }

                check_digits = check_digits.substring(0, 4);
                if (!isHexadecimal(check_digits))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 3, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, -2147473606, interchange, null, check_digits));
                    return action;
                }

                if (loadSourceNodeKey(key, check_digits, interchange))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 2, "00", 1073751834, interchange, null, null));
                    return action;
                }
                else
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 3, Iso8583Redeban.RspCode._12_BAD_CHECK_DIGITS, -1073731760, interchange, null, null));
                    return action;
                }
            }
        }
        else
            if (tipo_llave.equals(KeyExchangeMethod.TIPO_KEY_CYPHRE))
            {
                index_key = crypto_service_msg.indexOf("KD/");
                String key = extractKey(crypto_service_msg, index_key);
                if (key == null)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 7, Iso8583Redeban.RspCode._68_RESPONSE_RECEIVED_LATE, -2147473610, interchange, null, null));
                    return action;
                }

                if (!isLoadableKeyLength(key, interchange)) EventRecorder.recordEvent(new InvalidLenghtCryptoKeyIdll(new String[] { interchange.getName() }));
                // This path reads field 120 without checking that it is set.
                String check_digits = msg.getField(120);
                if (check_digits.length() != 6)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 7, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, -2147473607, interchange, null, check_digits));
                    return action;
                }

                check_digits = check_digits.substring(0, 4);
                if (!isHexadecimal(check_digits))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 7, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, -2147473607, interchange, null, check_digits));
                    return action;
                }
                // The two-character key type is already known here. The security information after
                // it is passed to the load.
                if (loadCryptedKey(key, check_digits, interchange, sec_info))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 2, "00", 1073751834, interchange, null, null));
                    return action;
                }
                else
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, 7, Iso8583Redeban.RspCode._12_BAD_CHECK_DIGITS, -1073731760, interchange, null, null));
                    return action;
                }
            }
            else
            {
                // An unknown key type is answered with a status-196 error reply built from the
                // request.
                EventRecorder.recordEvent(new InvalidTypeKey(new String[] { interchange.getName() }));
                return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, 0xc4), null, null);
            }
    }

    /**
     * Extracts the key following the "KD/" tag of field 123, or returns null
     * when the tag is missing or the field is too short to hold the key.
     */
    private static String extractKey(String crypto_service_msg, int index_key)
    {
        // The key starts three characters after "KD/". A space nineteen characters after the tag
        // marks a 16-character key; otherwise 32 characters are taken. For example, with "KD/" at
        // index 10, a space at 29 gives characters 13 to 28, and without it the field must be at
        // least 45 long for characters 13 to 44.
        if (index_key == -1 || crypto_service_msg.length() < index_key + 20) return null;
        if (crypto_service_msg.charAt(index_key + 19) == ' ') return crypto_service_msg.substring(index_key + 3, index_key + 19);
        if (crypto_service_msg.length() < index_key + 35) return null;
        return crypto_service_msg.substring(index_key + 3, index_key + 35);
    }

    /**
     * Turns the message into an error reply, putting the error code as the
     * status in its header.
     */
    Iso8583Redeban constructEchoMsgIndicatorFailedMAC(Iso8583Redeban rsp, int code_error) throws XBelvidor
    {
        // This changes and returns the message passed in, which the callers shown here pass as the
        // incoming request. The reply is therefore that request with its header, type and field
        // 123 altered.
        Header hdr_inic = rsp.getHeader();

        switch (code_error)
        {
        case 0xc4:
            // The header status is the decimal form of the code: 0xc4 is 196, 0xc5 is 197, 0xc6 is
            // 198 and 0xc7 is 199. Any other code leaves the status as received.
            hdr_inic.putField(Header.Field.STATUS, "196");
            break;
        case 0xc5:
            hdr_inic.putField(Header.Field.STATUS, "197");
            break;
        case 0xc6:
            hdr_inic.putField(Header.Field.STATUS, "198");
            break;
        case 0xc7:
            hdr_inic.putField(Header.Field.STATUS, "199");
            break;
        default:
            break;
        }

        rsp.putHeader(hdr_inic);
        // Adds 0x9000 to the type, so a 0x800 request becomes 0x9800.
        rsp.putMsgType(0x9000 + rsp.getMsgType());
        EventRecorder.recordEvent(new InvalidMacRdbnNtwrk(new String[] { ((Iso8583Redeban) rsp).getField(11) }));
        rsp.putField(123, KeyExchangeMethod.CSM_ERROR_GRAL_SRC);
        return rsp;
    }
}
