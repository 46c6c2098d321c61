/*
 * Translates messages between the transaction manager's Iso8583Post form and the remote network's
 * Iso8583Redeban form. It covers ATM and POS requests, advices, reversals and their responses, and
 * it runs sign-on, sign-off, echo test and key exchange. An outgoing message is remembered in a
 * timed table, either sink_hashtable by field 11 or source_hashtable by private field 2, so its
 * response can be rebuilt from the saved original. Tables keyed by field 37 let an ATM reversal
 * wait for its original response. init must run first, because it sets the flags and keys every
 * built message receives and rewrites static key exchange templates.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.redebanmulticolor.eventrecorder.events.AtmMsgTypeNotSupported;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.CannotProcessAcqReconRspFromRemote;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.CryptoServMsgNotPresent;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.EchoTestFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.FailedUpdate;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.FormatError;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.IncorrectLengthField_120KeyManagement;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.IncorrectRuntimeParameters;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.IncorrectSettlementCurrency;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InterchangeNotConfigured;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InterchangeRecordRetrievalFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidAddressKey;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidDataField_120KeyManagement;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidDataField_123CryptoServiceMsg;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidLenghtCryptoKeyIdll;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidMacRdbnNtwrk;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidSinkKeyLoaded;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidSourceKeyLoaded;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidTransactionCost;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidTypeKey;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.KdKeyExchangeInitiated;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.KeyExchangeNotSupported;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.KeyExchangeReqFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.KeyLoadError;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.MissingField053SecurityInfo;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.MissingField_120KeyManagement;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.MissingKeyOnField_123CryptoServiceMsg;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.RejectMessageBitmap;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.RspMacInvalidKey;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.RuntimeParametersLoaded;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SettleDate;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignOffFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignOnFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignOnFailedRepeat;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignedOff;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignedOn;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkHashtableRetrievalFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkKeyExchangeFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkKeyExchangeInitiated;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkKeyExchangeSuccessful;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkNodeKeyNotConfigured;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkNodeKeyReceivedByNonsinkNode;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceHashtableRetrievalFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceKeyExchangeFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceKeyExchangeInitiated;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceKeyExchangeSuccessful;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceNodeKeyNotConfigured;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceNodeKeyReceivedByNonsourceNode;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.StanNotPresent;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SucessfullSinkKeyLoad;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SucessfullSourceKeyLoad;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.UnsupportedNmi;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.UserParametersNotConfigured;
import belvidor.realtime.sdk.crypto.CryptoCfgManager;
import belvidor.realtime.sdk.crypto.CryptoManager;
import belvidor.realtime.sdk.crypto.DesKey;
import belvidor.realtime.sdk.crypto.DesKeyLength;
import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.crypto.DesKwp;
import belvidor.realtime.sdk.crypto.XCrypto;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.jdbc.JdbcManager;
import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.bitmap.AdditionalAmount;
import belvidor.realtime.sdk.message.bitmap.AdditionalAmounts;
import belvidor.realtime.sdk.message.bitmap.CardAcceptorNameLocation;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.OriginalDataElements;
import belvidor.realtime.sdk.message.bitmap.PosData;
import belvidor.realtime.sdk.message.bitmap.PosDataCode;
import belvidor.realtime.sdk.message.bitmap.PosEntryMode;
import belvidor.realtime.sdk.message.bitmap.PosGeographicData;
import belvidor.realtime.sdk.message.bitmap.ProcessingCode;
import belvidor.realtime.sdk.message.bitmap.ReplacementAmounts;
import belvidor.realtime.sdk.message.bitmap.XBitmapUnableToExtract;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.node.XNodeParameterUnknown;
import belvidor.realtime.sdk.node.XNodeParameterValueInvalid;
import belvidor.realtime.sdk.util.DateTime;
import belvidor.realtime.sdk.util.TimedHashtable;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.convert.Pack;
import belvidor.realtime.sdk.util.convert.Transform;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RedebanMulticolor extends AInterchangeDriver8583 {
	/**
	 * Holds a RedebanSourceSaveData for each message sent to the remote, keyed by its field 11.
	 * Entries last 120000 ms, which is two minutes. getRecordFromSinkHashtable removes an entry
	 * when it reads it, so a response finds its request once. A later request with the same field
	 * 11 replaces an earlier one that is still waiting.
	 */
	TimedHashtable sink_hashtable = new TimedHashtable (120000L);
	/**
	 * Holds each request or advice received from the remote, keyed by the private field 2 switch
	 * key built for the transaction manager. The manager's response carries that key back, and
	 * getRecordFromSourceHashtable removes the entry while returning it. Entries last two minutes.
	 */
	TimedHashtable source_hashtable = new TimedHashtable (120000L);
    /**
     * Keyed by the retrieval number built for an ATM transfer to account type "32". A reversal
     * advice response with a registered reference goes to the 0110 path.
     */
	TimedHashtable psp_rev_hashtable = new TimedHashtable (120000L);
	/**
	 * Marks the field 37 of 0100 ATM requests (type 256) that are forwarded as 0200. A remote
	 * response whose field 37 is registered here is rebuilt for the transaction manager as an 0110
	 * by processAtmAuthReqRspFromInterchange.
	 */
	TimedHashtable esocket_hashtable = new TimedHashtable (120000L);
	/**
	 * The per-message-type tables keep entries for 1800000 ms, which is 30 minutes, keyed by
	 * retrieval reference (field 37). msg420_hashtable holds ATM reversals to re-send; a reversal
	 * arriving after its original response has expired is answered locally with a 430.
	 */
	TimedHashtable msg420_hashtable = new TimedHashtable (1800000L);
	/**
	 * Holds remote ATM responses (0210) by field 37, stored in
	 * processAtmTranReqRspFromInterchange. confirm_420 and look_time_out copy fields 38, 100 and
	 * 61 from them into a waiting reversal, and then remove them.
	 */
	TimedHashtable msg210_hashtable = new TimedHashtable (1800000L);
	/**
	 * Holds remote advice responses with transaction type "15", keyed by field 37. They serve a
	 * reversal of such an advice in the same way msg210_hashtable serves a reversal of a request.
	 */
	TimedHashtable msg230_hashtable = new TimedHashtable (1800000L);
	/**
	 * Holds ATM requests sent to the remote, keyed by field 37. look_time_out reads field 12 of
	 * the stored request as the start time when it measures how late the response came.
	 */
	TimedHashtable msg200_hashtable = new TimedHashtable (1800000L);
	/**
	 * Holds ATM advices sent to the remote, keyed by field 37. It is the advice counterpart of
	 * msg200_hashtable in look_time_out.
	 */
	TimedHashtable msg220_hashtable = new TimedHashtable (1800000L);
	/**
	 * Holds private field 9 of an outgoing ATM request that carried service information, keyed by
	 * that request's field 11. A response with transaction type "36" puts the value back into
	 * private field 9 and removes the entry. Entries last two minutes.
	 */
	TimedHashtable Psp_hashtable = new TimedHashtable (120000L);
	/**
	 * Parameter 0. When on, network management codes 161 and 162 from the remote are accepted and
	 * POS messages carry the V5 card issuer data. The header builders put the same release number
	 * whether it is on or off.
	 */
	boolean cfg_version5 = true;
	/**
	 * Parameter 1. When on, connecting sends a sign-on at once, and the AUTO_SIGN_ON timer keeps
	 * resending it until a sign-on response stops that timer.
	 */
	boolean cfg_initiate_sign_on = true;
	/**
	 * Parameter 2. When on, init loads kwa from the crypto configuration; when off, kwa is null.
	 */
	boolean cfg_authenticate_msg = true;
	/**
	 * Whether messages carry encrypted data; passed to every {@link Iso8583Redeban} that is built,
	 * together with the current kwa and kd keys.
	 */
	boolean cfg_cyphred_msg = true;
	/**
	 * Parameter 3, resized to 24 characters with spaces. It is sent as the Group Id of ATM
	 * additional data.
	 */
	String cfg_sharing_group_id = null;
	/**
	 * These fields are null until assigned. The FIID and network values are copied as-is into the
	 * terminal and card issuer data.
	 */
	String cfg_card_fiid = null;
	String cfg_card_nwk = null;
	String cfg_term_fiid = null;
	String cfg_term_nwk = null;
	/**
	 * Parameter 8. init throws IncorrectSettlementCurrency unless it has exactly three characters.
	 */
	String cfg_settlement_currency = null;
	String cfg_additional_data = null;
	/**
	 * Parameters 10 and 11. KeyExchangeMethod.modify splices them into the key exchange templates
	 * before any resizing. The sink FIID is also passed to Iso8583Redeban.Constant.modify.
	 */
	String cfg_fiid_src = null;
	String cfg_fiid_snk = null;
	/**
	 * Parameter 13, which must be numeric. It is divided by 100 before going into the QT token of
	 * field 126, so "250" gives an amount of 2.5.
	 */
	String cfg_tx_cost = null;
	/**
	 * Read by getSourceNodeSinkNodeNames from the first row of a stored procedure at the end of
	 * init. source_node_name is a query argument in getOriginalTranFromDatabase.
	 */
	String sink_node_name = null;
	String source_node_name = null;
    /**
     * Time-out in minutes; look_time_out multiplies it by 60 to compare with elapsed seconds, so
     * the default 0 lets through only a response timed in the same second as the original. Init
     * sets it from parameter 9 only after every other check has passed.
     */
	long Time_out_Redeban = 0;
	/**
	 * Parameter 6, the same input as cfg_term_fiid but resized to four characters with '0' instead
	 * of spaces. Towards the remote it prefixes field 32 ("1000000" + code), field 37, field 41
	 * and field 100. A PIN key whose RCV/ tag equals it is loaded as the source node key.
	 */
	String Terminal_Id_Code = null;
	/**
	 * The MAC key kwa and the two data keys start as null and are handed to every Iso8583Redeban
	 * at construction, so a message uses the references held when it was built. old_key and
	 * old_check_digits keep the source node key as it was before the last load.
	 */
	private DesKwa kwa = null;
	private DesKwa kd_key_inbound = null;
	private DesKwa kd_key_outbound = null;
	private String old_key;
	private String old_check_digits;

	// states
	/**
	 * Each state is 0 when no request is outstanding and 1 after one is sent. The matching
	 * response or timeout resets it to 0, so a repeated command is ignored until then.
	 */
	int signon_state = 0;
	int signoff_state = 0;
	int echo_test_state = 0;
	int key_exchange_state = 0;
	/**
	 * This is cleared on disconnect, on a sign-off request from Redeban, and as soon as a
	 * sign-off request is sent, not when its reply arrives.
	 */
	boolean signed_on = false;

	/**
	 * Set to true when a key exchange response reports success for the key that the indicator in
	 * field 11 names. No code here sets them back to false.
	 */
	boolean has_xkey_sink = false;
	boolean has_xkey_source = false;

	// header
	static Header default_header = null;

	/**
	 * Holds no resources to release, so nothing is done.
	 */
	public void close() throws Exception { }

	/**
	 * Configures the driver from the interchange's user parameter string. It throws XBelvidor for
	 * a wrong parameter count, a failed data key load, a non-numeric cost or a currency not three
	 * characters long. Steps done before a throw keep their effect, so a failed resync can leave
	 * new flags alongside older keys. Keys are loaded before the templates are modified, and
	 * values are resized only after the unpadded FIIDs have reached the templates.
	 */
	@Override
	public void init(AInterchangeDriverEnvironment interchange) throws Exception {
		// A missing user parameter is only recorded as UserParametersNotConfigured. Parsing still
		// goes ahead with the null value, so what follows depends on ParameterParser.
		if (interchange.getUserParameter() == null) {
			EventRecorder.recordEvent (
				new UserParametersNotConfigured (new String[] { interchange.getName () } ));
		}

		// parse params
		String[] runtime_parms = ParameterParser.parseUserParameters (interchange.getUserParameter ());

		// Exactly 14 values are required, indexed 0 to 13 in the assignments below. Any other
		// count throws IncorrectRuntimeParameters carrying the expected count, the actual count
		// and the raw string.
		if (runtime_parms.length != 14) {
			String[] log_parms = new String[] {  interchange.getName (),
					Integer.toString (14),
					Integer.toString (runtime_parms.length),
						interchange.getUserParameter () };
			throw new XBelvidor (new IncorrectRuntimeParameters (log_parms));
		}

		// Each flag is true only when its value equals Iso8583Redeban.Status.ON; any other text
		// turns the feature off.
		cfg_version5			= runtime_parms[0].equals (Iso8583Redeban.Status.ON);
		cfg_initiate_sign_on	= runtime_parms[1].equals (Iso8583Redeban.Status.ON);
		cfg_authenticate_msg    = runtime_parms[2].equals (Iso8583Redeban.Status.ON);
		cfg_cyphred_msg		    = runtime_parms[12].equals(Iso8583Redeban.Status.ON);

		// The KWA is looked up as "<node name>_KWA". When authentication is off, kwa is null, also
		// after a resync that turns it off, and null is what every Iso8583Redeban built here receives.
		kwa = null;
		if (cfg_authenticate_msg) {
			CryptoCfgManager crypcfgman = CryptoManager.getStaticConfiguration();
			kwa = crypcfgman.getKwa (interchange.getName () + "_KWA");
			String msg = "ISO0160000500200B238800128A1801000000000040000013110000000000000000930213212000001093212093009301110000000000376396130000004550=200520100003810000  0000000800010000000800000000PRUEBAS POS           1100100BOGOTACUNCO0440                       310170170000000000001700120   0   +00028000000000930018167          ";
			byte[] msg_nvo = Transform.getData(msg);
			String mac_generated = kwa.authenticate(msg_nvo);
			msg = "ISO0160000500200B238800128A1801000000000040000013110000000000000000930213212000001093212093009301110000000000376396130000004550=200520100003810000  0000000800010000000800000000PRUEBAS POS           1100100BOGOTACUNCO0440                       310170170000000000001700120   0   +00028000000000930018167         ";
			msg_nvo = Transform.getData(msg);
			mac_generated = kwa.authenticate(msg_nvo);
		}
		
		// With encryption on, the inbound and outbound data keys are loaded by names built from
		// the node name with the suffixes _KDI and _KDO. A crypto error records KeyLoadError
		// naming the key and aborts init. With encryption off, both keys keep what they held
		// before, whereas kwa is reset above.
		if (cfg_cyphred_msg) {
			CryptoCfgManager crypcfgman = CryptoManager.getStaticConfiguration();
			try {
				kd_key_inbound = (DesKwa) crypcfgman.getDesKey ("Redeban_" + interchange.getName () + "_KDI");
			}catch(XCrypto e){
				EventRecorder.recordEvent (
					new KeyLoadError (new String[] { interchange.getName (),
							"Redeban_" + interchange.getName () + "_KDI. " + e} ));
				throw new XBelvidor ();
			}	
			try {
				kd_key_outbound = (DesKwa) crypcfgman.getDesKey ("Redeban_" + interchange.getName () + "_KDO");
			}catch(XCrypto e){
				EventRecorder.recordEvent (
					new KeyLoadError (new String[] { interchange.getName (),
							"Redeban_" + interchange.getName () + "_KDO. " + e} ));
				throw new XBelvidor ();
			}
		}

		// these come from array
		cfg_sharing_group_id       = runtime_parms[3];
		// Parameters 4 to 11 and 13 are copied as given. They are validated or resized further
		// down.
		cfg_card_fiid              = runtime_parms[4];
		cfg_card_nwk               = runtime_parms[5];
		cfg_term_fiid              = runtime_parms[6];
		Terminal_Id_Code           = runtime_parms[6];
		cfg_term_nwk               = runtime_parms[7];
		cfg_settlement_currency    = runtime_parms[8];
		// Kept as text until the end of init. It is logged as given and is parsed into
		// Time_out_Redeban only after the currency check.
		String timeout             = runtime_parms[9];
		cfg_fiid_src               = runtime_parms[10];
		cfg_fiid_snk               = runtime_parms[11];
		cfg_tx_cost		           = runtime_parms[13];
		
		// Validator.isValidN decides whether the cost is numeric. A failure here leaves the static
		// templates unchanged, because modify runs afterwards.
		if (! Validator.isValidN (cfg_tx_cost)) {
			throw new XBelvidor (
				new InvalidTransactionCost (new String[] { interchange.getName () } ));
		}

		// Both calls change static state that every instance of the driver shares. They receive
		// the FIIDs exactly as configured, before the resizing below.
		KeyExchangeMethod.modify (cfg_fiid_src, cfg_fiid_snk);
		Iso8583Redeban.Constant.modify (cfg_fiid_snk);


		// Resizing comes after the template update, so the templates get the raw FIIDs while card
		// and terminal data get the fixed-width values.
		cfg_sharing_group_id        = Pack.resize (cfg_sharing_group_id ,24,' ',true);
		cfg_card_fiid               = Pack.resize (cfg_card_fiid ,4,' ',true);
		cfg_card_nwk                = Pack.resize (cfg_card_nwk ,4, ' ',true);
		cfg_term_fiid               = Pack.resize (cfg_term_fiid, 4, ' ',true);
		Terminal_Id_Code            = Pack.resize (Terminal_Id_Code, 4, '0',true);
		cfg_term_nwk                = Pack.resize (cfg_term_nwk, 4, ' ',true);
		
		// The currency is checked after the resizing but before the time-out is parsed, so a bad
		// currency leaves Time_out_Redeban at its previous value.
		if (cfg_settlement_currency.length () != 3) {
			String[] log_parms = new String[] {  interchange.getName (),
					cfg_settlement_currency };
			throw new XBelvidor (new IncorrectSettlementCurrency (log_parms));
		}

		// A non-numeric time-out throws NumberFormatException here, so RuntimeParametersLoaded is
		// not recorded.
		Time_out_Redeban = Long.parseLong (timeout);

		// Log ready
		String[] log_parms = new String[] {
				interchange.getName (),
				Boolean.toString (cfg_version5),
				Boolean.toString (cfg_initiate_sign_on),
				Boolean.toString (cfg_authenticate_msg),
				cfg_sharing_group_id,
				cfg_card_fiid,
				cfg_card_nwk,
				cfg_term_fiid,
				cfg_term_nwk,
				cfg_settlement_currency,
				timeout,
				Boolean.toString (cfg_cyphred_msg),
				cfg_tx_cost
		};

		// The log entry lists the resized values. The node names are read last; if the stored
		// procedure finds no row, init throws after every parameter has already been applied.
		EventRecorder.recordEvent (
			new RuntimeParametersLoaded (log_parms));

		// Obtain the sink node and source node names.
		getSourceNodeSinkNodeNames (interchange);
	}

	/**
	 * Reruns this class's init and then the superclass init. The tables, the state counters and
	 * signed_on keep their values. kwa and the data keys are reloaded from the crypto
	 * configuration when their flags are on.
	 */
	public Action processResyncCommand(AInterchangeDriverEnvironment interchange) throws Exception {
		Action action = new Action ();
		init (interchange);
		super.init (interchange);
		return action;
	}

	/**
	 * Reports the driver as not free-threaded. All state here lives in plain, unsynchronised
	 * instance fields.
	 */
	public boolean isFreeThreaded() {
		return false;
	}

	/**
	 * Returns the flag set by a sign-on from either side. It is cleared by a disconnect, by a
	 * sign-off request from the remote, or when a sign-off is sent.
	 */
	public boolean isSignedOn(AInterchangeDriverEnvironment interchange) {
		return signed_on;
	}

	/**
	 * Parses raw bytes from the remote with the keys held at this moment, so a message received
	 * after a key load is read with the new keys.
	 */
	public IMessage newMsg(byte[] data) throws Exception {
		Iso8583Redeban msg = new Iso8583Redeban (kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);
		msg.fromMsg (data);
		return msg;
	}

	/**
	 * On connect, a sign-on (field 70 "001") is built in every case but sent only when
	 * cfg_initiate_sign_on is on. Its AUTO_SIGN_ON timer makes processTimeout resend it.
	 */
	public Action processInterchangeConnected(AInterchangeDriverEnvironment interchange) throws Exception {
		Action action = new Action ();
		Iso8583Redeban msg = constructNwrkMngReqToRemote ("001");
		msg.putField (48, cfg_additional_data);

		// signon_state becomes 1, so a manual open command issued before the reply arrives does
		// nothing.
		if (cfg_initiate_sign_on) { 
			action.putMsgToRemote (msg);
			action.putTimerAction (new Action.Timer (
					Iso8583Redeban.CommandMsg.AUTO_SIGN_ON,
					Iso8583Redeban.PeriodTime.NWRK_MNG_MSG_TIMEOUT_PERIOD, 
					null));

			signon_state = 1;
		}

		return action;
	}

	/**
	 * Only the flag changes; pending timers and state counters are kept.
	 */
	public Action processInterchangeDisconnected(AInterchangeDriverEnvironment interchange) throws Exception {
		signed_on = false;
		return new Action ();
	}

	/**
	 * Manual sign-on, sent only when no sign-on is pending. Its MANUAL_SIGN_ON timer does not
	 * resend: on timeout, processTimeout records SignOnFailed and resets signon_state.
	 */
	public Action processOpenCommand(AInterchangeDriverEnvironment interchange) throws Exception {
		Action action = new Action ();

		if (signon_state == 0) {
			Iso8583Redeban msg = constructNwrkMngReqToRemote ("001");
			msg.putField (48, cfg_additional_data);
			action.putMsgToRemote (msg);
			action.putTimerAction (new Action.Timer (
					Iso8583Redeban.CommandMsg.MANUAL_SIGN_ON, 
					Iso8583Redeban.PeriodTime.NWRK_MNG_MSG_TIMEOUT_PERIOD,
					null));
			signon_state = 1;
		}
		return action;
	}

	/**
	 * A sign-off (field 70 "002") is sent only when none is pending. signed_on is cleared at once,
	 * and either the response or the MANUAL_SIGN_OFF timeout resets signoff_state.
	 */
	public Action processCloseCommand(AInterchangeDriverEnvironment interchange) throws Exception {
		Action action = new Action ();
		if (signoff_state == 0) {			
			action.putMsgToRemote (constructNwrkMngReqToRemote ("002"));
			action.putTimerAction (new Action.Timer (
					Iso8583Redeban.CommandMsg.MANUAL_SIGN_OFF, 
					Iso8583Redeban.PeriodTime.NWRK_MNG_MSG_TIMEOUT_PERIOD, 
					null));
			signed_on = false;
			signoff_state = 1;
		}
		return action;
	}

	/**
	 * No parameter can be read; every name gives null.
	 */
	public String processGetCommand(AInterchangeDriverEnvironment interchange, String param) throws XNodeParameterUnknown, Exception {
		return null;
	}

	/**
	 * Recognises the upper-cased names KEYEXCHANGE and ECHO, each guarded by its state counter.
	 * Any other name, and the value argument, is ignored: an empty Action is returned and
	 * XNodeParameterUnknown is not thrown.
	 */
	public Action processSetCommand(AInterchangeDriverEnvironment interchange, String param, String value) throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception {
		Action action = new Action ();

		// The key request sends field 70 "161". Its response, handled by
		// processNewKeyExchangeReqRspFromInterchange, stops the timer and clears
		// key_exchange_state.
		if (param.toUpperCase ().equals (Iso8583Redeban.Command.KEYEXCHANGE)) {
			if (key_exchange_state == 0) {                       
				action.putMsgToRemote (constructKeyExchangeRqsNwrkMsgToRemote (interchange));
				action.putTimerAction (new Action.Timer (
						Iso8583Redeban.CommandMsg.MANUAL_KEY_EXCHANGE_REQ,
						Iso8583Redeban.PeriodTime.NWRK_MNG_MSG_TIMEOUT_PERIOD,
						null));
				key_exchange_state = 1;
			}
		}else if (param.toUpperCase ().equals (Iso8583Redeban.Command.ECHO)) {
			// The echo test sends field 70 "301". processEchoTestReqRspFromInterchange stops the
			// timer and clears echo_test_state.
			if (echo_test_state == 0) {
				action.putMsgToRemote (constructNwrkMngReqToRemote ("301"));
				action.putTimerAction (new Action.Timer (
						Iso8583Redeban.CommandMsg.MANUAL_ECHO_TEST, 
						Iso8583Redeban.PeriodTime.NWRK_MNG_MSG_TIMEOUT_PERIOD, 
						null));
				echo_test_state = 1;
			}
		}
		return action;
	}

	/**
	 * Each timer reference is tested on its own, so only the matching branch acts. The automatic
	 * sign-on and the two node key exchanges resend and rearm themselves. The manual commands only
	 * record a failure and reset their counter, so they can be issued again.
	 */
	public Action processTimeout(AInterchangeDriverEnvironment interchange, String user_ref, Object data) throws Exception {
		Action action = new Action (); 

		if (user_ref.equals (Iso8583Redeban.CommandMsg.AUTO_SIGN_ON)) {
			EventRecorder.recordEvent (
				new SignOnFailedRepeat (new String[] { interchange.getName () } ));

			// The resent sign-on has no field 48, whereas the first sign-on from
			// processInterchangeConnected puts one.
			action.putMsgToRemote (constructNwrkMngReqToRemote ("001"));
			action.putTimerAction (new Action.Timer (
					Iso8583Redeban.CommandMsg.AUTO_SIGN_ON,
					Iso8583Redeban.PeriodTime.NWRK_MNG_MSG_TIMEOUT_PERIOD, 
					null));
		}

		if (user_ref.equals (Iso8583Redeban.CommandMsg.MANUAL_SIGN_ON)) {
			EventRecorder.recordEvent (
				new SignOnFailed (new String[] { interchange.getName () } ));
			signon_state = 0;
		}

		if (user_ref.equals (Iso8583Redeban.CommandMsg.MANUAL_SIGN_OFF)) {
			EventRecorder.recordEvent (
				new SignOffFailed (new String[] { interchange.getName () } ));
			signoff_state = 0;
		}

		if (user_ref.equals (Iso8583Redeban.CommandMsg.MANUAL_ECHO_TEST)) {
			EventRecorder.recordEvent (
				new EchoTestFailed (new String[] { interchange.getName () } ));
			echo_test_state = 0;
		}

		if (user_ref.equals (Iso8583Redeban.CommandMsg.MANUAL_KEY_EXCHANGE_REQ)) {
			EventRecorder.recordEvent (
				new KeyExchangeReqFailed (new String[] { interchange.getName () } ));
			key_exchange_state = 0;
		}

		// For key exchange timers, the data is the text of field 120 followed by field 123 of the
		// message first sent. The String overloads split it again: the first six characters go to
		// field 120 and the rest to field 123. The same data rides on the new timer, so the same
		// key is resent each time.
		if (user_ref.equals (Iso8583Redeban.CommandMsg.SINK_NODE_KEY_EXCHANGE)) {
			action.putMsgToRemote (constructSinkNodeExchangeKwpMsgToRemote (interchange, (String) data));
			action.putTimerAction (new Action.Timer (
				Iso8583Redeban.CommandMsg.SINK_NODE_KEY_EXCHANGE,
				Iso8583Redeban.PeriodTime.KEY_EXCHANGE_WAIT_TIME,
				(String) data));
		}

		if (user_ref.equals (Iso8583Redeban.CommandMsg.SOURCE_NODE_KEY_EXCHANGE)) {
			action.putMsgToRemote (constructSourceNodeExchangeKwpMsgToRemote (interchange, (String) data));
			action.putTimerAction (new Action.Timer (
				Iso8583Redeban.CommandMsg.SOURCE_NODE_KEY_EXCHANGE,
				Iso8583Redeban.PeriodTime.KEY_EXCHANGE_WAIT_TIME,
				(String) data));
		}
		return action;
	}

	/**
	 * Authorisation requests from the transaction manager. Private field 3 must have at least
	 * seven characters, and its first seven are compared with "Esocket". An ATM request with that
	 * routing is converted to a 0200. Another ATM request is handled only as a transfer to account
	 * type "32", which becomes a reversal. Any other ATM request records AtmMsgTypeNotSupported
	 * and sends nothing. POS requests go to processPosAuthReqFromTranmgr.
	 */
	public Action processAuthReqFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception { 
		Iso8583Redeban msg_to_remote = new Iso8583Redeban (kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);

		String routing_info = msg.getPrivField (3).substring (0, 7);

		if (isAtmMsgFromTranmgr (msg)) { 
			if (routing_info.equals ("Esocket")) {
				msg_to_remote = processAtmTranReqFromTranmgr (msg);
				putRecordIntoSinkHashtable (msg);
			} else { 
				ProcessingCode proc_code = msg.getProcessingCode ();
				if (Iso8583.TranType.isTransfer (proc_code.getTranType ()) && proc_code.getToAccount ().equals ("32")) {
					// Builds the same retrieval number as construct_037_RetrievalReferenceToSink.
					// With Terminal_Id_Code "1234", field 41 "TERM5678" giving "5678" and field 11
					// "012345" giving "2345", the result is "123456782345". Field 41 needs at
					// least eight characters.
					String Id_Atm = msg.getField (41).substring (4, 8);

					String Sequence_number = msg.getField (11).substring (2);
					String Retrieval_Number = Terminal_Id_Code + Id_Atm + Sequence_number;	                   
					psp_rev_hashtable.put (Retrieval_Number, Retrieval_Number );

					msg_to_remote = processAtmAcquirerRevAdvFromTranmgr (msg);

					// A null message means the reversal was stored in msg420_hashtable because no
					// original response was known. confirm_420 then either sends it with fields
					// from a stored response, or answers the transaction manager with a local 430.
					if (msg_to_remote == null)	{	             
						putRecordIntoSinkHashtable (msg);         
						return confirm_420 (msg_to_remote,msg);
					}
				}else {
					String[] params = new String[] { Iso8583.MsgType.toString (msg.getMsgType ()),
							"Belvidor" };
					EventRecorder.recordEvent (
							new AtmMsgTypeNotSupported (params, msg.toMsg ()));
					msg_to_remote = null;
				} 
			}
		} else {
			msg_to_remote = processPosAuthReqFromTranmgr (msg);
			putRecordIntoSinkHashtable (msg);
		}
		// Every path that reaches this point, including the refused ATM one, stores the request's
		// save data under field 11.
		putRecordIntoSinkHashtable (msg);
		// The second Action argument is the message for the remote; null leaves the remote without
		// a message.
		return new Action (null, msg_to_remote, null, null);
	}



	/**
	 * The response's private field 2 finds the original remote request in source_hashtable and
	 * removes it. Without a match, SourceHashtableRetrievalFailed is recorded and nothing is sent.
	 * ATM responses are refused, matching processAuthReqFromInterchange, which refuses ATM
	 * requests.
	 */
	public Action processAuthReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {
		Iso8583Redeban msg_to_remote = new Iso8583Redeban (kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);
		Iso8583Redeban orig_msg = getRecordFromSourceHashtable (msg);
		if (orig_msg != null) {
			if (isAtmMsgFromTranmgr (msg)) {
				// not supported.
				String[] params = new String[] { Iso8583.MsgType.toString (msg.getMsgType ()),
						"Belvidor" };
				EventRecorder.recordEvent (
						new AtmMsgTypeNotSupported (params, msg.toMsg ()));
				msg_to_remote = null;	
			} else {
				msg_to_remote = processPosAuthReqRspFromTranmgr (msg, orig_msg);
			}
		}else {
			EventRecorder.recordEvent (
				new SourceHashtableRetrievalFailed (new String[] { msg.getPrivField (2)}, msg.toMsg ()));
				msg_to_remote = null;
		}

		return new Action (null, msg_to_remote, null, null);
	}

	/**
	 * Only POS authorisation advices are forwarded. Their save data is stored under field 11 so
	 * that the advice response can be matched.
	 */
	public Action processAuthAdvFromTranmgr(AInterchangeDriverEnvironment interchange,Iso8583Post msg) throws Exception{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban (kwa,cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		if (isAtmMsgFromTranmgr (msg)) {
			// not supported.
			String[] params = new String[] { Iso8583.MsgType.toString (msg.getMsgType ()),
					"Belvidor" };
			EventRecorder.recordEvent (
					new AtmMsgTypeNotSupported (params, msg.toMsg ()));
			msg_to_remote = null;
		} else {
			msg_to_remote = processPosAuthAdvFromTranmgr (msg);
			putRecordIntoSinkHashtable (msg);

		}

		return new Action (null, msg_to_remote, null, null);
	}

	/**
	 * Uses the same lookup and refusal rules as processAuthReqRspFromTranmgr, with
	 * processPosAuthAdvRspFromTranmgr building the POS reply.
	 */
	public Action processAuthAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {
		Iso8583Redeban msg_to_remote = new Iso8583Redeban (kwa,cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
		Iso8583Redeban orig_msg = getRecordFromSourceHashtable (msg);
		if (orig_msg != null) {

			if (isAtmMsgFromTranmgr (msg)) {
				// not supported.
				String[] params = new String[] { Iso8583.MsgType.toString (msg.getMsgType ()),
						"Belvidor" };
				EventRecorder.recordEvent (
						new AtmMsgTypeNotSupported (params, msg.toMsg ()));
				msg_to_remote = null;	
			} else {
				msg_to_remote = processPosAuthAdvRspFromTranmgr (msg, orig_msg);
			}
		}else {
			EventRecorder.recordEvent (
					new SourceHashtableRetrievalFailed (new String[] {msg.getPrivField (2) }, msg.toMsg ()));
			msg_to_remote = null;
		}

		return new Action (null, msg_to_remote, null, null);
	}


	public Action processTranReqFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {
		
		Iso8583Redeban msg_to_remote = new Iso8583Redeban (kwa,cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
		
		// Terminal types "02" (ATM) and "20" both use the ATM builder; other terminal types use
		// the POS builder. The save data is stored under field 11 after building.
		if (!isAtmMsgFromTranmgr (msg) && !isIntOrAudioMsgFromTranmgr (msg)) {
			msg_to_remote = processPosTranReqFromTranmgr (msg);
		}else {
			msg_to_remote =   processAtmTranReqFromTranmgr (msg);
		}
		putRecordIntoSinkHashtable(msg);
		return new Action (null, msg_to_remote, null, null);

	}

	/**
	 * This is invoked by the Post Dispatcher when a response is received from the transaction manager for a previously sent message.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
		throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		// The lookup removes the saved request, so a second response with the same private field 2
		// is recorded as a retrieval failure.
		Iso8583Redeban orig_msg = getRecordFromSourceHashtable(msg);
		if (orig_msg != null)
		{
			if (isAtmMsgFromTranmgr(msg))
				msg_to_remote = processAtmTranReqRspFromTranmgr(msg, orig_msg);
			else
				msg_to_remote = processPosTranReqRspFromTranmgr(msg, orig_msg);
		} 
		else
		{
			EventRecorder.recordEvent(new SourceHashtableRetrievalFailed(new String[]{ msg.getPrivField(2) }, msg.toMsg()));
			msg_to_remote = null;
		}

		return new Action(null, msg_to_remote, null, null);
	}
		
	/**
	 * This is invoked by the Post Dispatcher when a transaction advice is received from the transaction manager.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
		throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		// Terminal types "02" and "20" take the ATM advice path, as they do in
		// processTranReqFromTranmgr.
		if (isAtmMsgFromTranmgr(msg) || isIntOrAudioMsgFromTranmgr(msg))
			msg_to_remote = processAtmTranAdvFromTranmgr(msg);
		else
			msg_to_remote = processPosTranAdvFromTranmgr(msg);

		putRecordIntoSinkHashtable(msg);
		return new Action(null, msg_to_remote, null, null);
	}
	
	/**
	 * This is invoked by the Post Dispatcher when a transaction advice response is received from the transaction manager.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
			throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		Iso8583Redeban orig_msg = getRecordFromSourceHashtable(msg);
		if (orig_msg != null)
		{
			if (isAtmMsgFromTranmgr(msg))
				msg_to_remote = processAtmTranAdvRspFromTranmgr(msg, orig_msg);
			else
				msg_to_remote = processPosTranAdvRspFromTranmgr(msg, orig_msg);
		}
		else
		{
			EventRecorder.recordEvent(new SourceHashtableRetrievalFailed(new String[]{ msg.getPrivField(2) }, msg.toMsg()));
			msg_to_remote = null;
		}
		
		return new Action(null, msg_to_remote, null, null);
	}
	
	/**
	 * This is invoked by the Post Dispatcher when an acquirer reversal advice is received from the transaction manager.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAcquirerRevAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
			throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		// ATM and terminal type "20" reversals go through processAtmAcquirerRevAdvFromTranmgr,
		// which may hold the reversal back until the original response is known.
		if (isAtmMsgFromTranmgr(msg) || isIntOrAudioMsgFromTranmgr(msg))
		{
			msg_to_remote = processAtmAcquirerRevAdvFromTranmgr(msg);
			
			// no reversal built for the remote: keep the record and confirm the 420 right away
			if (msg_to_remote == null)
			{
				putRecordIntoSinkHashtable(msg);
				return this.confirm_420(msg_to_remote, msg);
			}
		}
		else
			msg_to_remote = processPosAcquirerRevAdvFromTranmgr(msg);
		
		putRecordIntoSinkHashtable(msg);
		return new Action(null, msg_to_remote, null, null);
	}
	
	/**
	 * This is invoked by the Post Dispatcher when an acquirer reversal advice response is received from the transaction manager.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAcquirerRevAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
			throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		Iso8583Redeban orig_msg = getRecordFromSourceHashtable(msg);
		if (orig_msg != null)
		{
			if (isAtmMsgFromTranmgr(msg))
				msg_to_remote = processAtmAcquirerRevAdvRspFromTranmgr(msg, orig_msg);
			else
				msg_to_remote = processPosAcquirerRevAdvRspFromTranmgr(msg, orig_msg);
		}
		else
		{
			EventRecorder.recordEvent(new SourceHashtableRetrievalFailed(new String[]{ msg.getPrivField(2) }, msg.toMsg()));
			msg_to_remote = null;
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when a message from the interchange fails MAC verification.
	 * 
	 *@param interchange is the interchange environment.
	 * @param msg is the message which failed verification.
	 *Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processInvalidMACFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws XBelvidor, Exception
	{
		// Only a message whose field 70 is "101" reloads the key held before the last source key
		// load, using oldKey and oldCheckDigits. loadSourceNodeKey saves the key it replaces, so a
		// second such message swaps the keys back. A check digit match records RspMacInvalidKey
		// with field 11. Returning null sends nothing.
		String nmi = msg.getField(70);
		if ("101".equals(nmi) )
		{	//load alternate key
			if (loadSourceNodeKey(oldKey(), oldCheckDigits(), interchange))
			{
				EventRecorder.recordEvent(new RspMacInvalidKey(new String[]{ msg.getField(11) }));
			}
		}
		return null;	//ignore message if mac did not compute
	}

	/**
	 * This is invoked by the Interchange Driver Manager when an authorisation request is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAuthReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		// failedMAC gives a code for the MAC check, and 197 (0xc5) marks a failure. The request is
		// then sent back as an error by constructEchoMsgIndicatorFailedMAC instead of reaching the
		// transaction manager. Every transaction handler for messages from the remote opens with
		// this test.
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			// ATM authorisations from the remote are refused, and the returned Action has a null
			// message for the transaction manager.
			if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
			{	//ATM does not support 1200's
				String [] params = { Iso8583.MsgType.toString(msg.getMsgType()), "the " + interchange.getName() + " interchange" };
				EventRecorder.recordEvent(new AtmMsgTypeNotSupported(params, msg.toMsg()));
				msg_to_tranmgr = null;
			} 
			else
			{
				msg_to_tranmgr = processPosAuthReqFromInterchange(msg);
				// The request is saved under the private field 2 key built for the transaction
				// manager, which is how the manager's response finds it.
				putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			}

			return new Action(msg_to_tranmgr, null, null, null);
		} 
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}


	/**
	 * This is invoked by the Interchange Driver Manager when an authorisation request response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAuthReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			// The response is matched by field 11 in sink_hashtable, and the entry is removed when
			// found, so a duplicate response records SinkHashtableRetrievalFailed.
			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
				{	//ATM does not support 1200's
					String [] params = { Iso8583.MsgType.toString(msg.getMsgType()), "the " + interchange.getName() + " interchange" };
					EventRecorder.recordEvent(new AtmMsgTypeNotSupported(params, msg.toMsg()));
					msg_to_tranmgr = null;
				} 
				else
					msg_to_tranmgr = processPosAuthReqRspFromInterchange(msg, sink_save_data);
			} 
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
		
			return new Action(msg_to_tranmgr, null, null, null);
		} 
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when an authorisation advice is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAuthAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
			{	//ATM does not support 1200's
				String [] params = { Iso8583.MsgType.toString(msg.getMsgType()), "the " + interchange.getName() + " interchange" };
				EventRecorder.recordEvent(new AtmMsgTypeNotSupported(params, msg.toMsg()));
				msg_to_tranmgr = null;
			} 
			else
			{
				// Advices are saved like requests, so that processAuthAdvRspFromTranmgr can find
				// them by private field 2.
				msg_to_tranmgr = processPosAuthAdvFromInterchange(msg);
				putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			}
			
			return new Action(msg_to_tranmgr, null, null, null);
		} 
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}
	
	/**
	 * This is invoked by the Interchange Driver Manager when an authorisation advice request response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAuthAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
				{	//ATM does not support 1200's
					String [] params = { Iso8583.MsgType.toString(msg.getMsgType()), "the " + interchange.getName() + " interchange" };
					EventRecorder.recordEvent(new AtmMsgTypeNotSupported(params, msg.toMsg()));
					msg_to_tranmgr = null;
				} 
				else
					msg_to_tranmgr = processPosAuthAdvRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when an transaction request is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{  			
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			// A cost inquiry (transaction type _89_COST_INQUIRY) is answered directly to the
			// remote by processCostInquiryReqTransaction. It does not reach the transaction
			// manager and nothing is saved for it.
			ProcessingCode processing_code = msg_from_rdbn.getProcessingCode();
			if (processing_code != null && Iso8583Redeban.TranType._89_COST_INQUIRY.equals(processing_code.getTranType()))
				return new Action(null, processCostInquiryReqTransaction(msg_from_rdbn), null, null);
			
			// The header's product indicator chooses between the ATM and POS mappings.
			if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
				msg_to_tranmgr = processAtmTranReqFromInterchange(msg);
			else
				msg_to_tranmgr = processPosTranReqFromInterchange(msg);
			
			// Saving under the built private field 2 lets processTranReqRspFromTranmgr rebuild the
			// reply from this request.
			putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}
	
	/**
	 * This is invoked by the Interchange Driver Manager when an transaction request response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		Iso8583 redeban_msg = null;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
				{
					//check if no message arrived in time, send 420 to Redeban
					msg_to_tranmgr = processAtmTranReqRspFromInterchange(msg, sink_save_data);
					// An ATM response whose field 37 still has a reversal waiting in
					// msg420_hashtable is passed to look_time_out. That call may release the
					// reversal to the remote in the same Action as the response to the transaction
					// manager.
					if (msg420_hashtable.containsKey(msg.getField(37)) )
					{
						redeban_msg = look_time_out(msg_to_tranmgr, msg.getField(37));
					}
				}
				else
					msg_to_tranmgr = processPosTranReqRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
					
			if (redeban_msg==null)
				return new Action(msg_to_tranmgr, null, null, null);
			else	
				return new Action(msg_to_tranmgr, redeban_msg, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when an transaction advice is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
				msg_to_tranmgr = processAtmTranAdvFromInterchange(msg);
			else
				msg_to_tranmgr = processPosTranAdvFromInterchange(msg);

			putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}
	
	/**
	 * This is invoked by the Interchange Driver Manager when an transaction advice response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		Iso8583 redeban_msg = null;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
				{
					//check if no message arrived in time, send 420 to Redeban
					msg_to_tranmgr = processAtmTranAdvRspFromInterchange(msg, sink_save_data);
					// Here only advice responses with transaction type "15" can release a waiting
					// reversal.
					if (msg420_hashtable.containsKey(msg.getField(37)) && msg.getProcessingCode().getTranType().equals("15"))
					{
						redeban_msg = look_time_out(msg_to_tranmgr, msg.getField(37));
					}
				}
				else
					msg_to_tranmgr = processPosTranAdvRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
			
			if (redeban_msg==null)
				return new Action(msg_to_tranmgr, null, null, null);
			else	
				return new Action(msg_to_tranmgr, redeban_msg, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}

		
	/**
	 * This is invoked by the Interchange Driver Manager when an acquirer reversal advice is received from the interchange.
	 * 
	* @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAcquirerRevAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
				msg_to_tranmgr = processAtmAcquirerRevAdvFromInterchange(msg);
			else
				msg_to_tranmgr = processPosAcquirerRevAdvFromInterchange(msg);
			
			putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}
	
	/**
	 * This is invoked by the Interchange Driver Manager when an acquirer reversal advice response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAcquirerRevAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			// A reversal response is dropped while its field 37 is still in msg420_hashtable;
			// confirm_420 and look_time_out remove that entry when they send the reversal. The
			// test comes before the sink lookup, so the saved data for such a response stays until
			// it expires.
			if ( msg420_hashtable.containsKey(msg.getField(37)))	//then we have already responded
				return new Action(null, null, null, null);
				
			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				if (isAtmMsgFromInterchange(msg_from_rdbn.getHeader()))
					msg_to_tranmgr = processAtmAcquirerRevAdvRspFromInterchange(msg, sink_save_data);
				else
					msg_to_tranmgr = processPosAcquirerRevAdvRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when a network management request is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processNwrkMngReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		Action action = new Action();
		// Field 70 is parsed as an int, so "001" selects case 1 and a non-numeric code throws
		// NumberFormatException. Unknown codes record UnsupportedNmi and get no reply.
		switch(Integer.parseInt(msg.getField(70)))
		{
			case 1		:	action = processSignOnReqFromInterchange(interchange, msg);
							break;

			case 2		:	action = processSignOffReqFromInterchange(interchange, msg);
							break;

			// Key request (161) and key load (162) are handled only when cfg_version5 is on.
			// Otherwise KeyExchangeNotSupported is recorded and the remote gets no reply.
			case 161	:	
							if (this.isVersion5())
								action = processKeyRequestReqFromInterchange(interchange, msg);
							else
								EventRecorder.recordEvent(new KeyExchangeNotSupported(new String[] {interchange.getName()}));
							break;

			case 162	:	
							if (this.isVersion5())
								action = processKeyLoadKeyReqFromInterchange(interchange, msg);
							else
								EventRecorder.recordEvent(new KeyExchangeNotSupported(new String[] {interchange.getName()}));
							break;

			case 301	:	action = processEchoTestReqFromInterchange(interchange, msg);
							break;
																									
			default 		:	{
															String[] log_parms = new String[] {interchange.getName(), msg.getField(70) } ;
															EventRecorder.recordEvent(new UnsupportedNmi(log_parms, msg.toMsg()));
														}	
		}		
		return action;
	}

	/**
	 * This is invoked by the Interchange Driver Manager when a network management response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processNwrkMngReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		Action action = new Action();
			// Responses are dispatched on the same codes with no version test. A 161 response goes
			// to processNewKeyExchangeReqRspFromInterchange and a 162 response to
			// processKeyExchangeReqRspFromInterchange.
			switch(Integer.parseInt(msg.getField(70)))
			{
				case 1		:	action = processSignOnReqRspFromInterchange(interchange, msg);
								break;

				case 2		:	action = processSignOffReqRspFromInterchange(interchange, msg);
								break;
					
				case 161	:	action = processNewKeyExchangeReqRspFromInterchange(interchange, msg);
								break;

				case 162	:	action = processKeyExchangeReqRspFromInterchange(interchange, msg);
								break;

				case 301	:	action = processEchoTestReqRspFromInterchange(interchange, msg);
								break;
																										
				default 		:	{
																String[] log_parms = new String[] {interchange.getName(), msg.getField(70) } ;
																EventRecorder.recordEvent(new UnsupportedNmi(log_parms, msg.toMsg()));
															}	
			}	


		return action;
	}

	/**
	 * Builds a network management request (0800) to be sent to the remote entity.
	 * 
 	 * @param info_code is the network management code.
	 */
	public Iso8583Redeban constructNwrkMngReqToRemote(String info_code)
		throws Exception
	{
		// Builds a plain network management request of type 0x0800 (2048) on a new network header.
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
		msg_to_remote.putHeader(constructNewNetworkHeader());

		msg_to_remote.putMsgType(2048);
	
		// Field 7 comes from DateTime(0) and field 11 from the local HHmmss, so two requests built
		// in the same second share field 11.
		DateTime date_time_gmt = new DateTime(0);
		DateTime date_time_local = new DateTime();

		msg_to_remote.putField(7, date_time_gmt.get("MMddHHmmss"));	//  MM DD HH mm ss
		msg_to_remote.putField(11, date_time_local.get("HHmmss"));		//  HH mm ss

		msg_to_remote.putField(70, info_code);

		return msg_to_remote;
	}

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
        // Replies with field 48 echoed and marks the driver signed on, without checking the
        // request's content.
        Action action = new Action();
        Iso8583Redeban response = constructNwrkMngMsgRspToRemote(msg);
        response.copyFieldFrom(48, msg);
        action.putMsgToRemote(response);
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
        // The sign-off reply is built before signed_on is cleared; the cleared flag is what
        // isSignedOn returns afterwards.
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
     * Answers a key request from the interchange and starts the key exchange
     * matching the key type in field 53.
     */
    public Action processKeyRequestReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        // Handles a key request (161). After the MAC test, it echoes the request as a response and
        // then looks at the key type in the first two characters of field 53. A PIN key type
        // starts one exchange for each role the node has, source and sink, each with a resend
        // timer. The cypher key type starts a data key exchange. Any other key type gets only the
        // response.
        Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
        int err_mac = msg_from_rdbn.failedMAC();
        // 0xc5 is 197, the same failure code that the transaction handlers test.
        if (err_mac == 0xc5)
            return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);

        Action action = new Action();
        Iso8583Redeban msg_to_remote = constructNwrkMngMsgRspToRemote(msg);

        msg_to_remote.copyFieldFrom(53, msg);
        msg_to_remote.copyFieldFrom(64, msg);
        msg_to_remote.copyFieldFrom(120, msg);
        msg_to_remote.copyFieldFrom(123, msg);
        msg_to_remote.copyFieldFrom(128, msg);

        action.putMsgToRemote(msg_to_remote);
        // Without field 53 no key type is known, so only that response goes back. Field 53 must be
        // at least two characters long: the key type, then the security information.
        if (!msg.isFieldSet(53))
            return action;
        String sec_info = msg_from_rdbn.getField(53).substring(2);
        String tipo_llave = msg_from_rdbn.getField(53).substring(0, 2);

        if (tipo_llave.equals(KeyExchangeMethod.TIPO_KEY_PIN))
        {
            if (interchange.isSourceNode())
            {
                Iso8583Redeban source_msg = constructSourceNodeExchangeKwpMsgToRemote(interchange, msg_to_remote);
                action.putMsgToRemote(source_msg);
                // The timer data is field 120 followed by field 123, which processTimeout splits
                // to resend the same key.
                action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.SOURCE_NODE_KEY_EXCHANGE, Iso8583Redeban.PeriodTime.KEY_EXCHANGE_WAIT_TIME, source_msg.getField(120) + source_msg.getField(123)));
                EventRecorder.recordEvent(new SourceKeyExchangeInitiated(new String[] { interchange.getName() }));
            }
            if (interchange.isSinkNode())
            {
                Iso8583Redeban sink_msg = constructSinkNodeExchangeKwpMsgToRemote(interchange, msg_to_remote);
                action.putMsgToRemote(sink_msg);
                action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.SINK_NODE_KEY_EXCHANGE, Iso8583Redeban.PeriodTime.KEY_EXCHANGE_WAIT_TIME, sink_msg.getField(120) + sink_msg.getField(123)));
                EventRecorder.recordEvent(new SinkKeyExchangeInitiated(new String[] { interchange.getName() }));
            }
        }
        else
            if (tipo_llave.equals(KeyExchangeMethod.TIPO_KEY_CYPHRE))
            {
                // constructExchangeKdMsgToRemote generates the new data key at once, and messages
                // built after this use it, since the key objects are shared with every
                // Iso8583Redeban created here.
                Iso8583Redeban remote_msg = constructExchangeKdMsgToRemote(interchange, msg_to_remote);
                action.putMsgToRemote(remote_msg);
                action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.KD_KEY_EXCHANGE, Iso8583Redeban.PeriodTime.KEY_EXCHANGE_WAIT_TIME, remote_msg.getField(120) + remote_msg.getField(123)));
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
        // Builds the key request (field 70 "161") sent by the KEYEXCHANGE set command. Field 123
        // takes the source template whenever the node is a source node, even if it is also a sink.
        DateTime date_time_gmt = new DateTime(0);
        DateTime date_time_local = new DateTime();

        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, this.cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructNewNetworkHeader());

        // Message Type
        msg_to_remote.putMsgType(0x800);

        // Transmission date and time, system trace audit number
        msg_to_remote.putField(7, date_time_gmt.get("MMddHHmmss")); // 07
        msg_to_remote.putField(11, date_time_local.get("HHmmss"));// 11
        // Code security information
        boolean is_source_node = interchange.isSourceNode();
        boolean is_sink_node = interchange.isSinkNode();
        // Every branch puts the same inbound/outbound type, so field 53 does not depend on the
        // node role here.
        if (is_source_node && !is_sink_node)
            msg_to_remote.putField(53, MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG); // 03
        else
            if (is_sink_node && !is_source_node)
                msg_to_remote.putField(53, MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG); // 03
            else
                msg_to_remote.putField(53, MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG); // 03

        msg_to_remote.putField(70, KeyExchangeMethod.KEY_REQUEST);

        if (is_source_node) msg_to_remote.putField(123, KeyExchangeMethod.CSM_RSM_161_SRC);
        else
            msg_to_remote.putField(123, KeyExchangeMethod.CSM_RSM_161_SNK);
        // SourceKeyExchangeInitiated is recorded whatever the node role.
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
        // Handles a key load (162). Each check answers through constructRspMsgExchangeKey and
        // returns at the first failure, with a response code and an event naming it. Only a
        // successful load answers "00". The reply starts from constructNwrkMngMsgRspToRemote, so
        // it carries the request's fields 7, 11, 53 and 70.
        Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
        int err_mac = msg_from_rdbn.failedMAC();
        if (err_mac == 0xc5) return new Action(null, constructEchoMsgIndicatorFailedMAC(msg_from_rdbn, err_mac), null, null);

        Action action = new Action();
        Iso8583Redeban msg_to_remote = constructNwrkMngMsgRspToRemote(msg);

        // Without field 123 no key can be read, so the reply is a general source error with
        // response code 17.
        if (msg.isFieldSet(123) == false)
        {
            action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SRC, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, EventId.MISSING_FIELD_123_CRYPTO_SERVICE_MSG, interchange, null, null));
            return action;
        }

        String crypto_service_msg = msg.getField(123);
        // The receiver tag is the text between "RCV/" and the character before "ORG/". For the
        // CSM_DATA template "CSM(MCL/KSM RCV/0000 ORG/1111 KD/" it is "0000". Without "RCV/", or
        // with "ORG/" too close after it, the tag is empty.
        int index_key = crypto_service_msg.indexOf("RCV/");
        int index2_key = crypto_service_msg.indexOf("ORG/");
        String typekey = (index_key != -1 && index2_key - 1 >= index_key + 4) ? crypto_service_msg.substring(index_key + 4, index2_key - 1).trim() : "";

        if (msg.isFieldSet(53) == false)
        {
            action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SRC, Iso8583Redeban.RspCode._21_NO_ACTION_TAKEN, EventId.MISSING_FIELD053_SECURITY_INFO, interchange, null, null));
            return action;
        }

        // Field 53 holds the two-character key type, then the 14-character key exchange type that
        // is compared with MsgTypeCsm.
        String sec_info = msg.getField(53).substring(2);
        String tipo_llave = msg.getField(53).substring(0, 2);

        if (tipo_llave.equals(KeyExchangeMethod.TIPO_KEY_PIN))
        {
            // A PIN key addressed to Terminal_Id_Code with type 03 or 01 takes the else branch
            // below and is loaded as the source node key. Any other PIN key must be addressed to
            // Iso8583Redeban.Constant.ACQURING_INST_CODE with type 03 or 02, and is loaded as the
            // sink node key.
            if ((!MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG.equals(sec_info) && !MsgTypeCsm.KEY_EXCHANGE_OUTBOUND_MSG.equals(sec_info)) || !typekey.equals(Terminal_Id_Code))
            {
                if ((!MsgTypeCsm.KEY_EXCHANGE_INBOUND_OUTBOUND_MSG.equals(sec_info) && !MsgTypeCsm.KEY_EXCHANGE_INBOUND_MSG.equals(sec_info)) || !typekey.equals(Iso8583Redeban.Constant.ACQURING_INST_CODE))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK, Iso8583Redeban.RspCode._05_DENIED, EventId.INVALID_ADDRESS_KEY, interchange, null, null));
                    return action;
                }
                // The sink path also needs the node to be a sink node with a sink key configured.
                if (!interchange.isSinkNode())
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK, Iso8583Redeban.RspCode._05_DENIED, EventId.SINK_NODE_KEY_RECEIVED_BY_NONSINK_NODE, interchange, null, null));
                    return action;
                }
                DesKwp sink_node_key = interchange.getSinkNodeKwp();
                if (sink_node_key == null)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK, Iso8583Redeban.RspCode._05_DENIED, EventId.SINK_NODE_KEY_NOT_CONFIGURED, interchange, null, null));
                    return action;
                }
                index_key = crypto_service_msg.indexOf("KD/");
                String key = extractKey(crypto_service_msg, index_key);
                if (key == null)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK, Iso8583Redeban.RspCode._05_DENIED, EventId.MISSING_KEY_ON_FIELD_123_CRYPTO_SERVICE_MSG, interchange, null, null));
                    return action;
                }
                // A key length that differs from the node key's length is only recorded; the load
                // is still tried.
                if (!isLoadableKeyLength(key, interchange)) EventRecorder.recordEvent(new InvalidLenghtCryptoKeyIdll(new String[] { interchange.getName() }));
                // The sink path rejects a key that has an odd length or characters outside 0-9,
                // a-f and A-F.
                if (!isHexadecimal(key))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK, Iso8583Redeban.RspCode._05_DENIED, EventId.INVALID_DATA_FIELD_123_CRYPTO_SERVICE_MSG, interchange, sink_node_key, null));
                    return action;
                }
                if (msg.isFieldSet(120) == false)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK, Iso8583Redeban.RspCode._05_DENIED, EventId.MISSING_FIELD_120_KEY_MANAGEMENT, interchange, sink_node_key, null));
                    return action;
                }
                // Field 120 is copied into the reply before it is checked, so even its error
                // replies echo it.
                msg_to_remote.copyFieldFrom(120, msg);
                String check_digits = msg.getField(120);
                // Field 120 must have six characters, and only the first four take part in the
                // check digit test.
                if (check_digits.length() != 6)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK, Iso8583Redeban.RspCode._05_DENIED, EventId.INCORRECT_LENGTH_FIELD_120_KEY_MANAGEMENT, interchange, null, check_digits));
                    return action;
                }
                check_digits = check_digits.substring(0, 4);
                if (!isHexadecimal(check_digits))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK, Iso8583Redeban.RspCode._05_DENIED, EventId.INVALID_DATA_FIELD_120_KEY_MANAGEMENT, interchange, null, check_digits));
                    return action;
                }
                // loadSinkNodeKwp decides whether the check digits match the loaded key; a
                // mismatch is answered with response code 12.
                if (interchange.loadSinkNodeKwp(key, check_digits))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_RSM_SNK, "00", EventId.SUCESSFULL_SINK_KEY_LOAD, interchange, null, null));
                    return action;
                }
                else
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK, Iso8583Redeban.RspCode._12_BAD_CHECK_DIGITS, EventId.INVALID_SINK_KEY_LOADED, interchange, null, null));
                    return action;
                }
            }
            else
            {
                // Source path. Unlike the sink path, a missing key is answered with response code
                // 68, and field 120 errors with 17.
                if (!interchange.isSourceNode())
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SRC, Iso8583Redeban.RspCode._22_SUSPECTED_TRANSACTION, EventId.SOURCE_NODE_KEY_RECEIVED_BY_NONSOURCE_NODE, interchange, null, null));
                    return action;
                }
                index_key = crypto_service_msg.indexOf("KD/");
                String key = extractKey(crypto_service_msg, index_key);
                if (key == null)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SRC, Iso8583Redeban.RspCode._68_RESPONSE_RECEIVED_LATE, EventId.MISSING_KEY_ON_FIELD_123_CRYPTO_SERVICE_MSG, interchange, null, null));
                    return action;
                }
                if (!isLoadableKeyLength(key, interchange)) EventRecorder.recordEvent(new InvalidLenghtCryptoKeyIdll(new String[] { interchange.getName() }));
                // A missing field 120 is answered as one of the wrong length.
                String check_digits = msg.isFieldSet(120) ? msg.getField(120) : "";
                if (check_digits.length() != 6)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SRC, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, EventId.INCORRECT_LENGTH_FIELD_120_KEY_MANAGEMENT, interchange, null, check_digits));
                    return action;
                }

                check_digits = check_digits.substring(0, 4);
                if (!isHexadecimal(check_digits))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SRC, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, EventId.INVALID_DATA_FIELD_120_KEY_MANAGEMENT, interchange, null, check_digits));
                    return action;
                }

                // loadSourceNodeKey keeps the replaced key in old_key first, which
                // processInvalidMACFromInterchange can load back.
                if (loadSourceNodeKey(key, check_digits, interchange))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_RSM_SRC, "00", EventId.SUCESSFULL_SOURCE_KEY_LOAD, interchange, null, null));
                    return action;
                }
                else
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_ERROR_GRAL_SRC, Iso8583Redeban.RspCode._12_BAD_CHECK_DIGITS, EventId.INVALID_SOURCE_KEY_LOADED, interchange, null, null));
                    return action;
                }
            }
        }
        else
            if (tipo_llave.equals(KeyExchangeMethod.TIPO_KEY_CYPHRE))
            {
                // Cypher key path. loadCryptedKey loads the key into the inbound key, the outbound
                // key or both, according to the key exchange type in field 53.
                index_key = crypto_service_msg.indexOf("KD/");
                String key = extractKey(crypto_service_msg, index_key);
                if (key == null)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CRYPTED_ERROR_GRAL, Iso8583Redeban.RspCode._68_RESPONSE_RECEIVED_LATE, EventId.MISSING_KEY_ON_FIELD_123_CRYPTO_SERVICE_MSG, interchange, null, null));
                    return action;
                }

                if (!isLoadableKeyLength(key, interchange)) EventRecorder.recordEvent(new InvalidLenghtCryptoKeyIdll(new String[] { interchange.getName() }));
                // A missing field 120 is answered as one of the wrong length.
                String check_digits = msg.isFieldSet(120) ? msg.getField(120) : "";
                if (check_digits.length() != 6)
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CRYPTED_ERROR_GRAL, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, EventId.INCORRECT_LENGTH_FIELD_120_KEY_MANAGEMENT, interchange, null, check_digits));
                    return action;
                }

                check_digits = check_digits.substring(0, 4);
                if (!isHexadecimal(check_digits))
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CRYPTED_ERROR_GRAL, Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL, EventId.INVALID_DATA_FIELD_120_KEY_MANAGEMENT, interchange, null, check_digits));
                    return action;
                }
                if (loadCryptedKey(key, check_digits, interchange, sec_info))
                {
                    // A successful data key load is answered and recorded as a source key load.
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CSM_RSM_SRC, "00", EventId.SUCESSFULL_SOURCE_KEY_LOAD, interchange, null, null));
                    return action;
                }
                else
                {
                    action.putMsgToRemote(constructRspMsgExchangeKey(msg_to_remote, ErrorTypeCsm.INT_CRYPTED_ERROR_GRAL, Iso8583Redeban.RspCode._12_BAD_CHECK_DIGITS, EventId.INVALID_SOURCE_KEY_LOADED, interchange, null, null));
                    return action;
                }
            }
            else
            {
                // An unknown key type is answered through constructEchoMsgIndicatorFailedMAC with
                // 0xc4, which gives header status "196".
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
        // A key starts three characters after "KD/" and is 16 or 32 characters long. If the
        // character 19 positions after the tag is a space, the 16-character key is returned;
        // otherwise 32 characters are needed. With "KD/" at index 30, a single key is characters
        // 33 to 48 and character 49 is the space.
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
        // This changes and returns the message passed in, which every caller passes as the
        // incoming request. The reply is therefore that request with its header, type and field
        // 123 altered.
        Header hdr_inic = rsp.getHeader();

        // The codes 0xc4 to 0xc7 are written as their decimal text, "196" to "199"; any other code
        // leaves the status as received.
        switch (code_error)
        {
        case 0xc4:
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
        // Adding 0x9000 marks the type as an error, so a request of type 0x0200 comes back as
        // 0x9200.
        rsp.putMsgType(0x9000 + rsp.getMsgType());
        EventRecorder.recordEvent(new InvalidMacRdbnNtwrk(new String[] { rsp.getField(11) }));
        // Field 123 takes the general source error template whatever the node role.
        rsp.putField(123, KeyExchangeMethod.CSM_ERROR_GRAL_SRC);
        return rsp;
    }

    Iso8583Redeban constructRspMsgExchangeKey(Iso8583Redeban rsp, int csm_type, String rsp_code, int event_id, AInterchangeDriverEnvironment interchange, DesKwp node_key, String check_digits) throws XBelvidor
    {
        Header hdr_inic=rsp.getHeader();
        // The general and CTP errors and the default set header status "230", the crypted-key
        // error sets "210", and the other types leave the status untouched. The CTP and crypted-key
        // errors send the same field 123 and differ only in that status.
        switch(csm_type)
        {
            case ErrorTypeCsm.INT_CSM_DATA:
              rsp.putField(123, KeyExchangeMethod.CSM_DATA);        
              break;
            case ErrorTypeCsm.INT_CSM_RSM_SRC:
                rsp.putField(123, KeyExchangeMethod.CSM_RSM_SRC);        
                break;
            case ErrorTypeCsm.INT_CSM_ERROR_GRAL_SRC:
                rsp.putField(123, KeyExchangeMethod.CSM_ERROR_GRAL_SRC);        
                hdr_inic.putField(Header.Field.STATUS, "230");
                break;
            case ErrorTypeCsm.INT_CSM_ERROR_CTP:
                rsp.putField(123, KeyExchangeMethod.CSM_ERROR_CTP);        
                hdr_inic.putField(Header.Field.STATUS, "230");
                break;
            case ErrorTypeCsm.INT_CSM_RSM_SNK:
                rsp.putField(123, KeyExchangeMethod.CSM_RSM_SNK);        
                break;
            case ErrorTypeCsm.INT_CSM_ERROR_GRAL_SNK:
                rsp.putField(123, KeyExchangeMethod.CSM_ERROR_GRAL_SNK);        
                hdr_inic.putField(Header.Field.STATUS, "230");
                break;
            case ErrorTypeCsm.INT_CRYPTED_ERROR_GRAL:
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
        // A refused key load adds 0x9000 (36864) to the type and then subtracts 16, so a reply of
        // type 0x0810 becomes 0x9800. An approved one stays 0x0810.
        if (!rsp_code.equals("00"))
        {
            rsp.putMsgType(36864 + rsp.getMsgType());
            rsp.putMsgType(rsp.getMsgType()
                    -16); 
        }
        // event_id picks exactly one event, and unlisted ids record
        // CannotProcessAcqReconRspFromRemote. node_key must be non-null for the invalid field 123
        // and missing field 120 events, and check_digits is the argument for the field 120 length
        // and data events.
        switch (event_id)
        {
            case EventId.INVALID_ADDRESS_KEY:
                EventRecorder.recordEvent(new InvalidAddressKey(new String[] 
                { interchange.getName() }));
                break;
            case EventId.SOURCE_NODE_KEY_RECEIVED_BY_NONSOURCE_NODE:
                EventRecorder.recordEvent(new SourceNodeKeyReceivedByNonsourceNode( new String[] 
                { interchange.getName() }));
                break;  
            case EventId.MISSING_FIELD053_SECURITY_INFO:
                EventRecorder.recordEvent(new MissingField053SecurityInfo(new String[] 
                { interchange.getName() }));
                break;
            case EventId.MISSING_KEY_ON_FIELD_123_CRYPTO_SERVICE_MSG:
                EventRecorder.recordEvent(new MissingKeyOnField_123CryptoServiceMsg(new String[] 
                { interchange.getName() }));
                break;
            case EventId.INVALID_DATA_FIELD_123_CRYPTO_SERVICE_MSG:
                EventRecorder.recordEvent(new InvalidDataField_123CryptoServiceMsg(new String[] 
                { node_key.getName() }));
                break;
            case EventId.MISSING_FIELD_120_KEY_MANAGEMENT:
                EventRecorder.recordEvent(new MissingField_120KeyManagement(new String[] 
                { node_key.getName() }));
                break;
            case EventId.INCORRECT_LENGTH_FIELD_120_KEY_MANAGEMENT:
                EventRecorder.recordEvent(new IncorrectLengthField_120KeyManagement(new String[] 
                { check_digits }));
                break;
            case EventId.INVALID_DATA_FIELD_120_KEY_MANAGEMENT:
                EventRecorder.recordEvent(new InvalidDataField_120KeyManagement(new String[] 
                { check_digits }));
                break;
            case EventId.SINK_NODE_KEY_NOT_CONFIGURED:
                EventRecorder.recordEvent(new SinkNodeKeyNotConfigured( new String[] 
                { interchange.getName() }));
                break;
            case EventId.SOURCE_NODE_KEY_NOT_CONFIGURED:
                EventRecorder.recordEvent(new SourceNodeKeyNotConfigured( new String[] 
                { interchange.getName() }));
                break;
            case EventId.SINK_NODE_KEY_RECEIVED_BY_NONSINK_NODE:
                EventRecorder.recordEvent(new SinkNodeKeyReceivedByNonsinkNode(new String[] 
                { interchange.getName() }));
                break;
            case EventId.INVALID_SOURCE_KEY_LOADED:
                EventRecorder.recordEvent(new InvalidSourceKeyLoaded( new String[] 
                { interchange.getName() }));
                break;
            case EventId.INVALID_SINK_KEY_LOADED:
                EventRecorder.recordEvent(new InvalidSinkKeyLoaded( new String[] 
                { interchange.getName() }));
                break;
            case EventId.SUCESSFULL_SOURCE_KEY_LOAD:
                EventRecorder.recordEvent(new SucessfullSourceKeyLoad( new String[] 
                { interchange.getName() }));
                break;
            case EventId.SUCESSFULL_SINK_KEY_LOAD:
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
        // The reply header starts from the request's header, so originator and status are kept.
        // constructNetworkHeader sets the product indicator, release number and responder code.
        msg_to_remote.putHeader(constructNetworkHeader(((Iso8583Redeban)msg).getHeader()));
        // A request of type 0x0800 (2048) is answered with 0x0810 (2064); any other type gets
        // 0x0830 (2096).
        if(msg.getMsgType()==2048)
            msg_to_remote.putMsgType(2064);
        else
            msg_to_remote.putMsgType(2096);
        msg_to_remote.copyFieldFrom(7,msg);
        msg_to_remote.copyFieldFrom(11,msg);
        // Field 39 starts as "00"; constructRspMsgExchangeKey overwrites it for key load replies.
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
        // Any sign-on response, whatever its field 39, stops both sign-on timers, marks the driver
        // signed on and frees signon_state for another command.
        Action action=new Action();
        action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.AUTO_SIGN_ON, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.MANUAL_SIGN_ON, Action.Timer.STOP, null));
        signed_on=true;
        signon_state=0;
        EventRecorder.recordEvent(new SignedOn(new String[]{ interchange.getName() }));
        return action;
    }
    
    public Action processSignOffReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        // The response stops the manual sign-off timer and frees signoff_state; signed_on was
        // already cleared when the request was sent.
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
        // A 161 response ends the manual key request, and a field 39 other than "00" is recorded
        // as KeyExchangeReqFailed.
        Action action=new Action();
        action.putTimerAction(new Action.Timer(Iso8583Redeban.CommandMsg.MANUAL_KEY_EXCHANGE_REQ, Action.Timer.STOP, null));
        key_exchange_state=0;
        if(!msg.getField(39).equals("00"))
            EventRecorder.recordEvent(new KeyExchangeReqFailed( new String[] { interchange.getName() }));
         return action;
    }
    
    public Action processKeyExchangeReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
    {
        // Handles the remote's answer to a key sent with field 70 "162". Field 11 must be present,
        // because its first character tells which key was sent. The key exchange constructors
        // write "1" there for the source key and "2" for the sink key.
        Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
        int err_mac=msg_from_rdbn.failedMAC();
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
        // Only the last three characters of the trimmed field 123 are compared, so a field ending
        // "RSM" counts as success and one ending "ESM" as failure. Field 123 needs at least three
        // characters.
        reply_service_msg=reply_service_msg.substring(reply_len-3,reply_len);
        if(reply_service_msg.equals(KeyExchangeMethod.SUCCESSFUL_KEY_EXCHANGE))
        {   
            String key_ind=msg.getField(11).substring(0,1);
            if(key_ind.equals(KeyExchangeMethod.SOURCE_KEY_IND))
            {
                has_xkey_source=true;
                // A successful exchange schedules the next one after SCHEDULE_KEY_EXCHANGE_TIME,
                // with null timer data.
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
        // Any other outcome is a failure of the key that the indicator in field 11 names.
        else
            if(msg.getField(11).startsWith(KeyExchangeMethod.SOURCE_KEY_IND))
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
        // A node without a configured source key throws SourceNodeKeyNotConfigured instead of
        // returning a message.
        if(interchange.getSourceNodeKwp()==null)
            throw new XBelvidor(new SourceNodeKeyNotConfigured( new String[] 
            { interchange.getName() }));
        // A new key is generated into the node's source key before it is read, so the node holds
        // the new key from this point on.
        interchange.generateSourceNodeKwp();
        source_node_key=interchange.getSourceNodeKwp();
        Iso8583Redeban msg_to_remote=constructKeyExchangeNwrkMsgToRemote(interchange);
        // STAN is a one-character key indicator plus the last five digits of hhmmss, a 12-hour
        // clock. Example: 14:32:07 gives "023207", then "23207". Times that differ only in the
        // leading hour digit give the same STAN.
        msg_to_remote.putField(11,KeyExchangeMethod.SOURCE_KEY_IND + date_time_local.get("hhmmss").substring(1));
        msg_to_remote.putField(120,source_node_key.getCheckDigits().substring(0, 6));
        // Field 123 is CSM_DATA, then the key under its parent, then " CTP/0 )"; the sink version
        // ends " CTP/1 )".
        msg_to_remote.putField(123,
                KeyExchangeMethod.CSM_DATA + source_node_key.getValueUnderParent() + KeyExchangeMethod.CSM_SOURCE_KEY_DATA);
        return msg_to_remote;
    }
    
    /**
     * Resends a key that was already sent. source_node_key is the saved field 120 text plus the
     * field 123 text and needs at least six characters; only field 11 is new.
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
         // A node without a configured sink key throws SinkNodeKeyNotConfigured; otherwise a new
         // sink key is generated and sent, as in the source version.
         if(interchange.getSinkNodeKwp()==null)
             throw new XBelvidor(new SinkNodeKeyNotConfigured( new String[] 
             { interchange.getName() }));
         interchange.generateSinkNodeKwp();
         sink_node_key=interchange.getSinkNodeKwp();
         Iso8583Redeban msg_to_remote=constructKeyExchangeNwrkMsgToRemote(interchange);
         msg_to_remote.putField(11, KeyExchangeMethod.SINK_KEY_IND + date_time_local.get("hhmmss").substring(1));
         msg_to_remote.putField(120,sink_node_key.getCheckDigits().substring(0, 6));
         msg_to_remote.putField(123,KeyExchangeMethod.CSM_DATA +  
                    sink_node_key.getValueUnderParent()+ KeyExchangeMethod.CSM_SINK_KEY_DATA );
         return msg_to_remote;
    }
    
    public Iso8583Redeban constructSinkNodeExchangeKwpMsgToRemote(AInterchangeDriverEnvironment interchange, String sink_node_key ) throws Exception
    {
        DateTime date_time_local =new DateTime();
        Iso8583Redeban msg_to_remote=constructKeyExchangeNwrkMsgToRemote(interchange);
        msg_to_remote.putField(11, KeyExchangeMethod.SINK_KEY_IND + date_time_local.get("hhmmss").substring(1));
        // The first six characters are the check digits and the rest is the saved field 123.
        msg_to_remote.putField(120, sink_node_key.substring(0, 6));
        msg_to_remote.putField(123, sink_node_key.substring(6) );
        return msg_to_remote;
    }

    public Iso8583Redeban constructKeyExchangeNwrkMsgToRemote(AInterchangeDriverEnvironment interchange) throws Exception
    {
        // Common frame for key sends: header, type 0x0800 (2048), field 7 and field 70 "162".
        // Callers add field 11 and the key fields 120 and 123.
        DateTime date_time_gmt=new DateTime(0);
        Iso8583Redeban msg_to_remote=new Iso8583Redeban(kwa, cfg_cyphred_msg,kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructNewNetworkHeader());
        msg_to_remote.putMsgType(2048);
        msg_to_remote.putField(7 ,date_time_gmt.get("MMddHHmmss"));
        // typeInterchange gives 1 for a source-only node, 2 for a sink-only node and 3 for both.
        // It throws for a node that is neither, so the default branch is not reached.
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
            default :break;
        }
        msg_to_remote.putField(70,KeyExchangeMethod.NEW_KEY);
        return msg_to_remote;
    }

    public int typeInterchange(AInterchangeDriverEnvironment interchange) throws XBelvidor
    {
       if(interchange.isSinkNode()&&interchange.isSourceNode()) 
           return 3;
       if(interchange.isSinkNode())
           return 2;
       if(interchange.isSourceNode())
           return 1;
       throw new XBelvidor(new InterchangeNotConfigured());
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 0200 ATM TRANSACTIONS 
    
    public Iso8583Redeban processAtmTranReqFromTranmgr(Iso8583Post msg) throws Exception
    {
        // Builds the ATM request to the remote. Besides the message, it fills Psp_hashtable for
        // requests with service information and esocket_hashtable for 0100 requests, and it reads
        // tm_trans for field 17.
        Iso8583Redeban msg_to_remote=new Iso8583Redeban(kwa, cfg_cyphred_msg,kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructAtmHeaderSinkNode());
        
        // For type 256 (0x0100) the message to Redeban goes out as 512 (0x0200) with field 4 set
        // to the zero constant. The caller's field 37 is kept in esocket_hashtable as both key
        // and value.
        if(msg.getMsgType()==256)
        {
            // A 0100 request (type 256) is sent as a 0200 (512) with the zero amount constant. Its
            // field 37 is remembered so that the remote's response can be turned back into an
            // 0110.
            esocket_hashtable.put(msg.getField(37), msg.getField(37));
            msg_to_remote.putMsgType(512);
            msg_to_remote.putField(4, Iso8583Redeban.Constant._ZEROS);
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
        // 126, where the QT token below joins it.
        if(msg.getProcessingCode().getToAccount().equals("32")||msg.getRoutingInfo().getSourceNode().equals("PspSource"))
        {
            String additional_data=msg.getPrivField(9);
            String routing_info=msg.getPrivField(3).substring(0,7);
            if(additional_data.charAt(39)=='P')
                msg_to_remote.putField(63, construct_serviceinfo(additional_data,routing_info));
            else
                msg_to_remote.putField(126, construct_serviceinfo(additional_data,routing_info));
            // The private field 9 text is kept under the outgoing field 11 until a response with
            // transaction type "36" reclaims it.
            Psp_hashtable.put(msg_to_remote.getField(11), msg.getPrivField(9));
        }
           
        // The processing code is first mapped for the remote, and then its accounts are swapped if
        // the transaction is a credit.
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSinkProcessingCodeToRemote(msg)));
        // constructDateSettle queries tm_trans for the original's settlement date, falling back to
        // field 13 or "0000".
        msg_to_remote.putField(17 ,constructDateSettle(msg));
        msg_to_remote.putField(32  ,construct_032());
        msg_to_remote.putField(35  ,constructTrack2ToRemote(msg)); 
        // Field 37 is built only when field 11 is set; the QT token and msg200_hashtable both read
        // it afterwards.
        construct_037_RetrievalReferenceToSink(msg,msg_to_remote);
        msg_to_remote.putField(41 ,constructCardAcceptorTermIdToRemote(msg));
        msg_to_remote.copyFieldFrom(43 ,msg);
        msg_to_remote.putRedebanAtmAdditionalData(constructAtmAdditionalDataToRemote(msg));
        msg_to_remote.putField(52 ,constructPinDataToRemote(msg));
        msg_to_remote.putRedebanAtmTerminalData(constructAtmTerminalDataToRemote(msg));
        msg_to_remote.putField(102  ,constructAccountId1ToRemote(msg));
        msg_to_remote.putField(103  ,constructAccountId2ToRemote(msg));
        // Transaction type "15" is sent without field 103.
        if(msg_to_remote.getProcessingCode().getTranType().equals("15"))
            msg_to_remote.clearField(103);
        // The QT token carries field 37 and the processing code as sent, that is, after the
        // mapping above.
        Field126Token token_qt=new Field126Token("QT");
        token_qt.setReferenceNr(msg_to_remote.getField(37));
        token_qt.setProcessCode(msg_to_remote.getProcessingCode().toString());
        Field126 field_126= new Field126();
        field_126.addToken(token_qt);
        // Service info put in field 126 above keeps its token, ahead of the QT token.
        String service_info=msg_to_remote.getField(126);
        if(service_info==null)
            msg_to_remote.putField(126,field_126.toString());
        else
            msg_to_remote.putField(126,"& 00003"+Pack.resize(String.valueOf(service_info.length()+42),5,'0',false)+service_info.substring(12)+token_qt);
        // Stored by field 37 so that look_time_out can read the request's field 12 when the
        // response comes.
        msg200_hashtable.put(msg_to_remote.getField(37),msg_to_remote);
        return msg_to_remote;
    }

    public Iso8583Redeban processAtmTranReqRspFromTranmgr(Iso8583Post msg, Iso8583Redeban orig_msg) throws Exception {
        // Builds the ATM response to a remote request. Amounts, response code, authorisation id
        // and accounts come from the transaction manager; identification fields come from the
        // saved request.
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

        // header built from the original request's source node
        msg_to_remote.putHeader(constructAtmHeaderSourceNode(orig_msg));

        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(4, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(13, msg);
        msg_to_remote.copyFieldFrom(12, msg);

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


        // Field 100 is the manager's value trimmed, if it is numeric, and eleven zeros otherwise.
        // Several POS response builders apply the same rule.
        if (msg.isFieldSet(100)) {
            String rec_iid_code = msg.getField(100).trim();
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
        // For deposits (type "21"), field 123 repeats the amount of field 4.
        if (processing_code.getTranType().equals("21")) {
            msg_to_remote.putField(123, msg.getField(4));
        }

        // A field 124 of "2" in the request is answered with "0"; other values are echoed.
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
        // If the manager's field 54 has no cash amount of type "40", or is absent, the request's
        // field 54 is echoed instead.
        String addn_amt = constructAdditionalAmountsToRemote(msg, orig_msg);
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
            // The QT token of the request's field 126 gets the configured cost divided by 100, so
            // "150" gives 1.5, and is put back as the first token.
            double cost = Double.parseDouble(cfg_tx_cost) / 100;
            token_qt.setAmmount(cost);
            field_126.setToken(token_qt, 0);
            msg_to_remote.putField(126, field_126.toString());
        }

        return msg_to_remote;
    }

    /**
     * Builds an ATM advice to the remote and stores it in msg220_hashtable by field 37 for
     * look_time_out.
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
        // The amount comes from the replacement amounts when field 95 is set.
        msg_to_remote.putField(4, constructAmountTransactionToRemote(msg));
        msg_to_remote.putField(17, constructDateSettle(msg));
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
        msg_to_remote.putField(39, constructRspCode(msg));
        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
        msg_to_remote.copyFieldFrom(43, msg);
        msg_to_remote.putField(52, constructPinDataToRemote(msg));
        // Only a cash amount of type "40" is sent; without one, field 54 is null.
        msg_to_remote.putField(54, constructAdditionalAmountsToRemote(msg));

        msg_to_remote.putRedebanAtmTerminalData(constructAtmTerminalDataToRemote(msg));
        msg_to_remote.putRedebanAtmCardIssuerData(constructAtmCardIssuerDataToRemote(msg));
        msg_to_remote.putRedebanOriginalDataElements(constructOriginalDataElementsToRemote(msg));

        msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
        // deposit credit amount
        msg_to_remote.putField(123, constructAtmDepositCreditAmountToRemote(msg));

        // Service information goes to field 63 when character 39 of private field 9 is 'P', and to
        // field 126 otherwise. Private field 9 needs at least 40 characters.
        if ((msg_to_remote.getProcessingCode().getTranType().equals("15")) || (msg.getRoutingInfo().getSourceNode().equals("PspSource"))) {
            String additional_data = msg.getPrivField(9);
            String routing_info = msg.getPrivField(3).substring(0, 7);
            if (additional_data.charAt(39) == 'P') {
                msg_to_remote.putField(63, construct_serviceinfo(additional_data, routing_info));
            } else {
                msg_to_remote.putField(126, construct_serviceinfo(additional_data, routing_info));
            }
        }

        // keep the advice by retrieval reference number
        msg220_hashtable.put(msg_to_remote.getField(37), msg_to_remote);

        return msg_to_remote;
    }

    public Iso8583Redeban processAtmTranAdvRspFromTranmgr(Iso8583Post msg, Iso8583Redeban orig_msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

        // The header starts from the saved remote request's header, with the host set as
        // responder.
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
     * Builds an ATM reversal for the remote, or returns null after storing it in msg420_hashtable
     * when no original response is known yet. A transfer to account type "32" is sent as type
     * 0x0420 (1056), with card issuer data and field 90 from constructPosAdvOrigData. Other
     * reversals keep the manager's type and carry original data elements and replacement amounts.
     */
    public Iso8583Redeban processAtmAcquirerRevAdvFromTranmgr(Iso8583Post msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
        msg_to_remote.putHeader(constructAtmHeaderSinkNode());

        //Remittance scenario
        ProcessingCode proc_code = msg.getProcessingCode();
        if (Iso8583.TranType.isTransfer(proc_code.getTranType()) && proc_code.getToAccount().equals("32")) {
            msg_to_remote.putField(17, constructDateSettle(msg));
            msg_to_remote.putMsgType(1056);

            msg_to_remote.putRedebanAtmCardIssuerData(constructAtmCardIssuerDataToRemote(msg));
            // constructPosAdvOrigData reads field 17 of msg_to_remote, so field 17 must already be
            // set.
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

        // Field 32 is this fixed value here, rather than the value construct_032 builds.
        msg_to_remote.putField(32, "10000000036");
        construct_037_RetrievalReferenceToSink(msg, msg_to_remote);

        msg_to_remote.copyFieldFrom(49, msg);

        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSinkProcessingCodeToRemote(msg)));

        msg_to_remote.putField(17, constructDateSettle(msg));
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
        // Field 38 is looked up in tm_trans for the original 0200 by trace number and terminal,
        // falling back to constructAuthIdRspToRemote.
        msg_to_remote.putField(38, construct_038_AuthIdRsp_Sink(msg));
        // constructRspCode420SINK maps the manager's response code; for example, 96 becomes "19".
        msg_to_remote.putField(39, constructRspCode420SINK(msg));
        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
        msg_to_remote.copyFieldFrom(43, msg);

        msg_to_remote.putRedebanAtmTerminalData(constructAtmTerminalDataToRemote(msg));

        //DE 102
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

        //DE 103
        msg_to_remote.putField(103, constructAccountId2ToRemote(msg));

        if (msg_to_remote.getProcessingCode().getTranType().equals("15")) {
            msg_to_remote.clearField(103);
        }

        if ((msg_to_remote.getProcessingCode().getTranType().equals("15")) || (msg.getRoutingInfo().getSourceNode().equals("PspSource"))) {
            String additional_data = msg.getPrivField(9);
            String routing_info = msg.getPrivField(3).substring(0, 7);

            if (additional_data.charAt(39) == 'P') {
                msg_to_remote.putField(63, construct_serviceinfo(additional_data, routing_info));
            } else {
                msg_to_remote.putField(126, construct_serviceinfo(additional_data, routing_info));
            }

        }

        // The reversal goes out now only if a 0210 for field 37 is stored or, for transaction type
        // "15", a 0230. Otherwise it is stored, and the caller's confirm_420 decides what happens.
        if (!msg210_hashtable.containsKey(msg_to_remote.getField(37))
                && (!msg_to_remote.getProcessingCode().getTranType().equals("15") || !msg230_hashtable.containsKey(msg_to_remote.getField(37)))) {
            // no matching 0210/0230 kept: store the reversal instead of sending it to the remote side
            this.msg420_hashtable.put(msg_to_remote.getField(37), msg_to_remote);
            return null;
        }

        // Field 100 is "1000000" + Terminal_Id_Code for type "15". For other types it comes from
        // the sink echo data stored in tm_trans for the original 0200.
        if (msg_to_remote.getProcessingCode().getTranType().equals("15")) {
            msg_to_remote.putField(100, "1000000" + Terminal_Id_Code);
        } else {
            msg_to_remote.putField(100, constructSpecialFiledsToSink(msg, msg_to_remote));
        }


        return msg_to_remote;
    }


    /**
     * Builds the reversal response for the remote. The manager's message supplies amount, trace,
     * track 2, retrieval reference, currency and response code; the saved request supplies fields
     * 32, 41, 90 and 95.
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
     * Builds a POS authorisation request. Field 17 takes the manager's field 15, and field 27 is
     * copied, whereas the advice builder puts "6".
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
        msg_to_remote.putField(17, msg.getField(15));
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));

        msg_to_remote.putRedebanCardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
        msg_to_remote.putRedebanPosAdditionalData(constructPosAdditionalDataToRemote(msg));
        msg_to_remote.putField(52, constructPinDataToRemote(msg));
        msg_to_remote.putRedebanPosTerminalData(constructPosTerminalDataToRemote(msg));
        // cfg_version5 chooses the V5 or V4 card issuer data layout; both carry FIID, network,
        // category and account type.
        if (isVersion5()) {
            msg_to_remote.putRedebanPosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
        } else {
            msg_to_remote.putRedebanPosCardIssuerDataV4(constructPosCardIssuerDataToRemoteV4(msg));
        }
        msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
        // Clerk, batch, settlement and preauthorisation data are added as separate structures;
        // settlement data is always empty.
        msg_to_remote.putRedebanPosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
        msg_to_remote.putRedebanPosBatchShiftData(constructPosBatchDataToRemote(msg));
        msg_to_remote.putRedebanPosSettlementData(constructPosSettlementDataToRemote(msg));
        msg_to_remote.putRedebanPosPreauthData(constructPosPreauthDataToRemote(msg));

        return msg_to_remote;
    }


    public Iso8583Redeban processPosAuthReqRspFromTranmgr(Iso8583Post msg, Iso8583Redeban orig_msg) throws Exception {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

        // The reply header is derived from the saved request's header, not from default_header.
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
        msg_to_remote.copyFieldFrom(125, orig_msg);

        //Auth Data
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSourcePosProcessingCodeToRemote(msg, orig_msg)));
        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
        msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

        return msg_to_remote;
    }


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
        // The amount comes from the replacement amounts when field 95 is set.
        msg_to_remote.putField(4, constructAmountTransactionToRemote(msg));

        msg_to_remote.putField(17, msg.getField(15));

        // Field 27 is fixed at "6" for advices.
        msg_to_remote.putField(27, "6");

        msg_to_remote.putField(35, constructTrack2ToRemote(msg));

        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));

        msg_to_remote.putField(39, constructRspCode(msg));

        msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));

        msg_to_remote.putRedebanCardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
        msg_to_remote.putRedebanPosAdditionalData(constructPosAdditionalDataToRemote(msg));
        msg_to_remote.putRedebanPosTerminalData(constructPosTerminalDataToRemote(msg));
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
     * Builds the response to an authorization advice. Field 102 always comes from
     * constructAccountId1ToRemote here, unlike the POS transaction response builders, which use
     * field 103 for transaction type 20.
     */
    public Iso8583Redeban processPosAuthAdvRspFromTranmgr(Iso8583Post msg,Iso8583Redeban orig_msg) throws Exception
    {
        Iso8583Redeban msg_to_remote = new Iso8583Redeban(this.kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);

        msg_to_remote.putHeader(constructPosHeaderSourceNode(orig_msg));
        msg_to_remote.putMsgType(msg.getMsgType());

        msg_to_remote.copyFieldFrom(4, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);

        msg_to_remote.copyFieldFrom(39, msg);

        msg_to_remote.copyFieldFrom(22, orig_msg);
        msg_to_remote.copyFieldFrom(32, orig_msg);
        msg_to_remote.copyFieldFrom(35, orig_msg);
        msg_to_remote.copyFieldFrom(37, orig_msg);
        msg_to_remote.copyFieldFrom(41, orig_msg);
        msg_to_remote.copyFieldFrom(49, orig_msg);
        msg_to_remote.copyFieldFrom(61, orig_msg);

        if (msg.isFieldSet(100)){
            String rec_iid_code = msg.getField(100).trim();
            if (Validator.isValidN(rec_iid_code))
                msg_to_remote.putField(100, rec_iid_code);
            else
                msg_to_remote.putField(100, Pack.resize("",11,'0',true));
        } else
            msg_to_remote.putField(100, Pack.resize("",11,'0',true));

        msg_to_remote.copyFieldFrom(126, orig_msg);

        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSourcePosProcessingCodeToRemote(msg, orig_msg)));
        msg_to_remote.putField(102,constructAccountId1ToRemote(msg));

        return msg_to_remote;
    }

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

        msg_to_remote.putField(17, msg.getField(15));

        // Field 25 is sent only when the manager's condition code is "06".
        msg_to_remote.putField(25, constructPosConditionCodeToRemote(msg));
        msg_to_remote.putField(35, constructTrack2ToRemote(msg));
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
        // Original data elements and replacement amounts are null, and so not put, when fields 90
        // and 95 are missing.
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
        // Response codes 52, 53 and 39 go to the remote as 83. constructRspCodeToTranmgr produces
        // these three codes from the remote's 76, so this reverses that mapping.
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

        String rspcode = msg.getField(39);

        // An approved response sends the amount chosen by
        // constructSourcePosAmountTransactionToRemote, which for an inquiry is the available
        // balance. Other responses echo the request's amount.
        if (rspcode.equals("00")){
            msg_to_remote.putField(4, constructSourcePosAmountTransactionToRemote(msg, orig_msg));
        }else{
            msg_to_remote.copyFieldFrom(4, orig_msg);
        }

        msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
        
        String cuenta= msg.getField(103);
        // For transaction type "20" in the request, field 102 takes the manager's field 103
        // unresized; other types use the resized field 102.
        if (orig_msg.isFieldSet(3) && orig_msg.getProcessingCode().getTranType().equals("20")){
            msg_to_remote.putField(102,cuenta);
        }else
            msg_to_remote.putField(102,constructAccountId1ToRemote(msg));

        // Field 47 (types "00" and "20") and field 63 (type "00") are echoed from the request.
        // These match the types for which processPosTranReqFromInterchange forwarded them.
        if (orig_msg.isFieldSet(47) && ( orig_msg.getProcessingCode().getTranType().equals("00") || orig_msg.getProcessingCode().getTranType().equals("20") ))
            msg_to_remote.putField(47, orig_msg.getField(47));

        if (orig_msg.isFieldSet(63) && orig_msg.getProcessingCode().getTranType().equals("00"))
            msg_to_remote.putField(63, orig_msg.getField(63));

        return msg_to_remote;
    }

    /**
     * Builds an advice to the remote. It matches the request builder except that field 27 is
     * fixed instead of copied from msg, and field 38 is added.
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
        // Field 27 is fixed at "6" rather than copied from the manager.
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

        // Here the amount comes from constructSourcePosAmountTransactionToRemote with no test of
        // the response code.
        msg_to_remote.putField(4, constructSourcePosAmountTransactionToRemote(msg, orig_msg));

        if (orig_msg.isFieldSet(47) && ( orig_msg.getProcessingCode().getTranType().equals("00") || orig_msg.getProcessingCode().getTranType().equals("20") ))
            msg_to_remote.putField(47, orig_msg.getField(47));

        if (msg.isFieldSet(100)){
            String rec_iid_code = msg.getField(100).trim();
            if (Validator.isValidN(rec_iid_code))
                msg_to_remote.putField(100, rec_iid_code);
            else
                msg_to_remote.putField(100, Pack.resize("",11,'0',true));
        } else
            msg_to_remote.putField(100, Pack.resize("",11,'0',true));
        
      String cuenta = msg.getField(103);
        if (orig_msg.isFieldSet(3) && orig_msg.getProcessingCode().getTranType().equals("20")){
            msg_to_remote.putField(102,cuenta);
        }else
            msg_to_remote.putField(102,constructAccountId1ToRemote(msg));

        return msg_to_remote;
    }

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
        // Unlike the request builders, the reversal copies the manager's field 39 directly.
        msg_to_remote.copyFieldFrom(39, msg);
        msg_to_remote.copyFieldFrom(42, msg);
        msg_to_remote.copyFieldFrom(49, msg);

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
        // Only the reversal puts invoice data, and that data is empty.
        msg_to_remote.putRedebanPosInvoiceData(constructPosInvoiceDataToRemote(msg));
        msg_to_remote.putRedebanPosBatchShiftData(constructPosBatchDataToRemote(msg));
        msg_to_remote.putRedebanPosSettlementData(constructPosSettlementDataToRemote(msg));
        msg_to_remote.putRedebanPosPreauthData(constructPosPreauthDataToRemote(msg));

        return msg_to_remote;
    }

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
        // The processing code follows the same rule as the other POS response builders: the
        // request's transaction type with the manager's accounts.
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructSourcePosProcessingCodeToRemote(msg, orig_msg)));

        msg_to_remote.putField(4, constructSourcePosAmountTransactionToRemote(msg, orig_msg));
        
        String cuenta = msg.getField(103);
        if (orig_msg.isFieldSet(3) && orig_msg.getProcessingCode().getTranType().equals("20")){
            msg_to_remote.putField(102,cuenta);
        }else
            msg_to_remote.putField(102,constructAccountId1ToRemote(msg));

        if (orig_msg.isFieldSet(47) && ( orig_msg.getProcessingCode().getTranType().equals("00") || orig_msg.getProcessingCode().getTranType().equals("20") ))
            msg_to_remote.putField(47, orig_msg.getField(47));

        if (orig_msg.isFieldSet(63) && orig_msg.getProcessingCode().getTranType().equals("00"))
            msg_to_remote.putField(63, orig_msg.getField(63));

        return msg_to_remote;
    }

    /**
     * Maps an ATM request from the remote. The processing code is kept except that accounts are
     * swapped for credits, whereas the POS path maps transaction types first.
     */
    public Iso8583Post processAtmTranReqFromInterchange(Iso8583 msg)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(4, msg);
        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        // Field 18 is copied only when the remote sent it.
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

        // Private field 2 is the key under which the request is saved in source_hashtable, and
        // field 41 needs at least eight characters.
        msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));

        // Field 17 is sent twice, as field 56 and as field 15. The POS authorisation handlers and
        // all responses put it in private field 8 instead.
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putField(56, msg.getField(17));
            msg_to_tranmgr.putField(15, msg.getField(17));
        }

        // Private field 11 is filled only when field 90 is present; otherwise
        // constructOriginalKeyToTranmgr gives null.
        msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

        return msg_to_tranmgr;
    }

    public Iso8583Post processAtmTranReqRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        String retrieval_reference = msg.getField(37);
        String message = (String) esocket_hashtable.get(retrieval_reference);

        // A response to an 0100 that was converted to 0200 is answered as 0110 and skips the rest,
        // including storage in msg210_hashtable.
        if (message != null) {
            if (message.equals(retrieval_reference)) {
                return processAtmAuthReqRspFromInterchange(msg, sink_save_data);
            }
        }

        msg_to_tranmgr.copyFieldFrom(11, msg);
        msg_to_tranmgr.copyFieldFrom(12, msg);
        msg_to_tranmgr.putMsgType(msg.getMsgType());
        msg_to_tranmgr.copyFieldFrom(38, msg);


        // Transaction types "15" and "36" take the processing code from the response itself,
        // mapped back to "40" or "31" with to-account "32", so "360000" becomes "310032". Other
        // types take the saved request's code, which the mapping leaves unchanged unless it starts
        // with 15 or 36.
        String trantype = msg.getField(3).substring(0, 2);
        if (trantype.equals("15") || trantype.equals("36")) {
            msg_to_tranmgr.putField(3, constructProcessingCodeToTranmgr(msg.getField(3)));
        } else {
            msg_to_tranmgr.putField(3, constructProcessingCodeToTranmgr(sink_save_data.getProcessingCode()));
        }
        String rsp_code = msg.getField(39);

        constructRspCodeToTranmgr((Iso8583Redeban) msg, msg_to_tranmgr);
        // Balances are rebuilt from the remote's field 44, and a cash amount from field 54.
        msg_to_tranmgr.putAdditionalAmounts(constructSinkAtmAdditionalAmountsToTranmgr(msg));
        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));

        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putField(126, msg.getField(126));
        msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());

        // Only approved responses store the authorisation id. If storing fails, FailedUpdate is
        // thrown with private field 2 (the tran_nr) of the outgoing message, and nothing is forwarded.
        if (rsp_code.equals("00") && !saveAuthIdRspSink(msg_to_tranmgr, msg)) {
            throw new XBelvidor(new FailedUpdate(new String[]{msg_to_tranmgr.getPrivField(2)}));
        }

        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }
        if (msg.getProcessingCode().getTranType().equals("36")) {
            String sequence_number = msg.getField(11);
            String psp = (String) Psp_hashtable.get(sequence_number);
            msg_to_tranmgr.putPrivField(9, psp);
            Psp_hashtable.remove(sequence_number);
        }

        // Stored by field 37 even when declined, so a later reversal can take fields 38, 100 and
        // 61 from it. An approved response whose authorisation id cannot be stored throws above
        // and is not stored.
        msg210_hashtable.put(msg.getField(37), msg);

        return msg_to_tranmgr;
    }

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
        // As for ATM requests, only the account swap for credits is applied to the processing
        // code.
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

    public Iso8583Post processAtmTranAdvRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(msg.getMsgType());

        // The saved request's processing code goes through the 15/36 mapping, which changes only
        // codes starting with those types.
        msg_to_tranmgr.putField(3, constructProcessingCodeToTranmgr(sink_save_data.getProcessingCode()));

        constructRspCodeToTranmgr((Iso8583Redeban) msg, msg_to_tranmgr);
        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));

        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }

        // Only advice responses of type "15" are kept for reversals.
        if (msg.getProcessingCode().getTranType().equals("15")) {
            msg230_hashtable.put(msg.getField(37), msg);
        }

        return msg_to_tranmgr;
    }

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
        // Reversals from the remote keep the response code they carry.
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


    public Iso8583Post processAtmAcquirerRevAdvRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        String retrieval_reference = msg.getField(37);
        // A response to a reversal whose retrieval number processAuthReqFromTranmgr registered,
        // for a transfer to account "32", is answered as 0110.
        String message = (String) psp_rev_hashtable.get(retrieval_reference);

        if (message != null) {
            if (message.equals(retrieval_reference)) {
                return processAtmAuthReqRspFromInterchange(msg, sink_save_data);
            }
        }

        msg_to_tranmgr.putMsgType(msg.getMsgType());
        // The saved processing code goes into field 3 as stored, with no mapping.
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

        // The POS path maps the remote transaction type with constructProcessingCodeToTranmgr
        // before swapping accounts for credits.
        msg_to_tranmgr.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(constructProcessingCodeToTranmgr(msg)));
        msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
        msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
        msg_to_tranmgr.putField(26, constructPosPinCaptureCodeToTranmgr(msg));
        msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
        msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
        msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
        msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
        msg_to_tranmgr.putField(52, constructPinDataToTranmgr(msg));
        // Field 57 comes from the preauthorisation data in field 126, and is null when field 126
        // is absent.
        msg_to_tranmgr.putField(57,constructAuthLifeCycleToTranmgr(msg));
        msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());

        msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
        msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }

        // Private field 12 is the terminal owner taken from field 48.
        msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
        msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

        return msg_to_tranmgr;
    }

    public Iso8583Post processAtmAuthReqRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        // Serves both the converted 0100 requests and the registered transfer reversals; the type
        // put next is fixed.
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        // 272 == 0x0110: the message type is always 0110, whatever type arrived.
        msg_to_tranmgr.putMsgType(272);
        // The saved processing code goes out unmapped here too.
        msg_to_tranmgr.putField(3, sink_save_data.getProcessingCode());
        msg_to_tranmgr.copyFieldFrom(38, msg);
        constructRspCodeToTranmgr((Iso8583Redeban) msg, msg_to_tranmgr);
        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)) {
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }
        // With field 44 set, private field 9 receives its characters 1 to 12 and field 4 is not
        // copied. Without it, field 4 is copied and private field 9 takes field 126.
        if (msg.isFieldSet(44)) {
            String amount = msg.getField(44).substring(1, 13);
            msg_to_tranmgr.putPrivField(9, amount);

        } else {
            msg_to_tranmgr.copyFieldFrom(4, msg);
            msg_to_tranmgr.putPrivField(9, msg.getField(126));
        }
        return msg_to_tranmgr;
    }

    public Iso8583Post processPosAuthReqRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        // Only response code, echo data, account and switch key are set; the transaction manager
        // pairs the response through private field 2.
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

    /**
     * Builds the request to the transaction manager; fields 17, 18 and 60 are carried only when
     * present, and fields 47 and 63 only for some transaction types.
     */
    public Iso8583Post processPosTranReqFromInterchange(Iso8583 msg) throws Exception {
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

        // constructAmountTransactionToTranmgr reads the processing code put just above and may
        // replace it with the opposite adjustment type and swapped accounts. It must therefore run
        // after putProcessingCode.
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
                constructAccountId2ToTranmgr(msg));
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
                msg_to_tranmgr.putPrivField(15, Pack.resize(msg.getField(47), 24, ' ', true));
            }else{
                msg_to_tranmgr.putPrivField(15, msg.getField(47));
            }
        } 
        if (msg.isFieldSet(63) && msg.getProcessingCode().getTranType().equals("00")){
            String bin = null;
            // The BIN is the first six characters of field 2, or of the track 2 PAN when field 2
            // is absent; with neither, nothing is taken from field 63.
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
                // A field 63 shorter than 57 characters throws inside the try. FormatError is
                // recorded and private field 9 stays unset.
                try{
                    msg_to_tranmgr.putPrivField(9, "     " + cadenaFromRedeban.substring(22).substring(0,35));
                }catch(Exception ex){
                    EventRecorder.recordEvent(new FormatError(new String[]{
                        "The Field P-63 format is wrong. " + cadenaFromRedeban + ". " + ex.toString()}));
                    
                }
            }
        }        
        // A field 60 of eight or more characters gives private field 35 its characters 4 to 7; a
        // shorter one gives null.
        if (msg.isFieldSet(60)){        
            msg_to_tranmgr.putPrivField(35,
                        constructAcquirerNetworkIdToTranmgr(msg.getField(60)));
        }
        
        return msg_to_tranmgr;
    }

    public Iso8583Post processPosTranReqRspFromInterchange(Iso8583 msg, RedebanSourceSaveData sink_save_data) throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
      
        msg_to_tranmgr.putMsgType(msg.getMsgType());

        msg_to_tranmgr.copyFieldFrom(38, msg);
        // Field 3 is the saved request's processing code as stored, without the POS mapping.
        msg_to_tranmgr.putField(3, sink_save_data.getProcessingCode());
        constructRspCodeToTranmgr((Iso8583Redeban) msg,msg_to_tranmgr); 
        // For inquiries, field 4 of the response is reported as the available balance by
        // constructSinkPosAdditionalAmountsToTranmgr.
        msg_to_tranmgr.putAdditionalAmounts(constructSinkPosAdditionalAmountsToTranmgr(msg));

        msg_to_tranmgr.putField(59, constructEchoDataToTranmgr(msg));
        msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
        msg_to_tranmgr.putPrivField(2,sink_save_data.getSwitchKey());
        if (msg.isFieldSet(17)){
            msg_to_tranmgr.putPrivField(8, msg.getField(17));
        }
        return msg_to_tranmgr;
    }
   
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
        // Unlike the request, the advice forwards field 47 as received, even when it has 36
        // characters.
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
    public Iso8583Post processPosAcquirerRevAdvFromInterchange(Iso8583 msg) throws Exception {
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
        // Field 47 is cut from 36 to 24 characters here as in the request, and field 63 gets the
        // same BIN rule.
        if (msg.isFieldSet(47) && (msg.getProcessingCode().getTranType().equals("00") || msg.getProcessingCode().getTranType().equals("20"))){
            if (msg.getField(47).length() == 36) {
                msg_to_tranmgr.putPrivField(15, Pack.resize(msg.getField(47), 24, ' ', true));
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
                try{
                    msg_to_tranmgr.putPrivField(9, "     " + cadenaFromRedeban.substring(22).substring(0,35));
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

        // The saved processing code goes out as stored.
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
     * Finishes an ATM reversal held in msg420_hashtable. The msg_to_remote argument is replaced by
     * the stored reversal. The manager's type selects the table: 0x0420 or 0x0421 (1056, 1057)
     * look for a stored 0210, and 0x0100 or 0x0101 (256, 257) look for a stored 0230.
     */
    public Action confirm_420(Iso8583 msg_to_remote, Iso8583Post msg) throws XBelvidor {
        Iso8583 original_210_msg = null;
        Iso8583 original_230_msg = null;
        String retrieval_number = msg.getField(37);
        if (msg.getMsgType() == 1056 || msg.getMsgType() == 1057){
            original_210_msg = (Iso8583)msg210_hashtable.get(retrieval_number);
        } 
        if (msg.getMsgType() == 256 || msg.getMsgType() == 257){
            original_230_msg = (Iso8583)msg230_hashtable.get(retrieval_number);
        } 
        // No stored original response: nothing goes to the remote side, and the reversal is
        // answered locally with a 430
        if (original_210_msg == null && original_230_msg == null){
            return  construct_430_totranmgr(msg);
        }else{
            // The stored reversal takes fields 38, 100 and 61 from the original response. The
            // request and response entries are then removed so they cannot be used again.
            msg_to_remote = (Iso8583)msg420_hashtable.get(retrieval_number);
            msg420_hashtable.remove(retrieval_number);
            if (original_210_msg != null){
                msg_to_remote.copyFieldFrom(38, original_210_msg); //AuthIdResp from the original Redeban response
                msg_to_remote.copyFieldFrom(100, original_210_msg); 
                msg_to_remote.copyFieldFrom(61, original_210_msg); 
                msg200_hashtable.remove(retrieval_number);
                msg210_hashtable.remove(retrieval_number);
            }else{
                msg_to_remote.copyFieldFrom(38, original_230_msg); //AuthIdResp from the original Redeban response
                msg_to_remote.copyFieldFrom(100, original_230_msg); 
                msg_to_remote.copyFieldFrom(61, original_230_msg); 
                msg220_hashtable.remove(retrieval_number);
                msg230_hashtable.remove(retrieval_number);                
            }
            Action action = new Action(null, null, null, null);
            action.putMsgToRemote(msg_to_remote);
            return action;             
        }    
    }
    
    /**
     * Approves the reversal locally with type 0x0430 (1072) and response code "00", echoing the
     * PAN, processing code, accounts and private fields 2 and 8.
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
     * Decides whether a reversal waiting in msg420_hashtable may go out when its original response
     * arrives. It applies only to approved responses whose transaction type is not "31". Types
     * 0x0210 (528) and 0x0230 (560) select the stored request or advice, whose field 12 is the
     * start time. Returns the reversal ready to send, or null.
     */
    public Iso8583 look_time_out(Iso8583Post msg_to_tranmgr, String retrieval_number_msg) throws XBelvidor{
        Iso8583 msg_to_remote = null;
        Iso8583 msg = null;
        Iso8583 original = null;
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
            // Both times become seconds since midnight. Field 12 "101500" gives 36900 and a
            // response at "102030" gives 37230, so 330 seconds have passed. With Time_out_Redeban
            // 5 the limit is 300, so nothing is sent and the entries stay for confirm_420 or
            // expiry.
            long time1 = (Integer.parseInt(time.substring(0,2))*3600)+(Integer.parseInt(time.substring(2,4))*60)+Integer.parseInt(time.substring(4));
            long time2 = (Integer.parseInt(time_210.substring(0,2))*3600)+(Integer.parseInt(time_210.substring(2,4))*60)+Integer.parseInt(time_210.substring(4));            
            long time3 = time2 - time1;
            long time4 = Time_out_Redeban * 60;
            // A negative difference, as when midnight passes, counts as within the limit.
            if (time3 <= time4){
                // Same copy of fields 38, 100 and 61 from the stored 210 (230 for an advice
                // response) as in confirm_420; the entries are then removed so the reversal is
                // sent only once.
                msg_to_remote = (Iso8583)msg420_hashtable.get(retrieval_number_msg);            
                msg = (Iso8583)(msg_to_tranmgr.getMsgType() == 560 ? msg230_hashtable : msg210_hashtable).get(retrieval_number_msg);
                msg_to_remote.copyFieldFrom(38, msg); //AuthIdResp from the original Redeban response
                msg_to_remote.copyFieldFrom(100, msg); 
                msg_to_remote.copyFieldFrom(61, msg);
                msg420_hashtable.remove(retrieval_number_msg);
                msg200_hashtable.remove(retrieval_number_msg);
                msg210_hashtable.remove(retrieval_number_msg);
                msg220_hashtable.remove(retrieval_number_msg);
                msg230_hashtable.remove(retrieval_number_msg);
            }
        }
        return msg_to_remote;
    }
    

    /**
     * Terminal type "02" in the POS data code marks an ATM message from the transaction manager.
     */
    public boolean isAtmMsgFromTranmgr(Iso8583Post msg) throws Exception {
        PosDataCode pos_data_code = msg.getPosDataCode();
        return (pos_data_code.getTerminalType().equals("02"));
    }

    /**
     * Terminal type "20" is sent down the ATM path by the request, advice and reversal handlers.
     */
    public boolean isIntOrAudioMsgFromTranmgr(Iso8583Post msg) throws Exception {
        PosDataCode pos_data_code = msg.getPosDataCode();
        return (pos_data_code.getTerminalType().equals("20"));
    }

    /**
     * The header's product indicator marks an ATM message from the remote.
     */
    public boolean isAtmMsgFromInterchange(Header hdr) throws Exception {
        return hdr.getField(Header.Field.PRODUCT_INDICATOR).equals
                (Header.ProductIndicator.ATM);
    }


    /**
     * Header for requests to the remote: a copy of default_header set to ATM, with the host as
     * originator and the responder undetermined. Both branches of the version test put REL_NR_60.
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
        atm_header.putField(Header.Field.RESPONDER_CODE, Header.SystemCode.UNDETERMINED);
        atm_header.putField(Header.Field.ORIGINATOR_CODE, Header.SystemCode.HOST);
        atm_header.putField(Header.Field.STATUS,
                Iso8583Redeban.Constant._03_ZEROS);
        return atm_header;
    }

    public Header constructAtmHeaderSourceNode(Iso8583Redeban msg_from_remote)
    {
        // Header for replies to remote requests. It starts from the request's header and names the
        // host as responder.
        Header atm_header = new Header(msg_from_remote.getHeader());
        atm_header.putField(Header.Field.RESPONDER_CODE, Header.SystemCode.HOST);
        atm_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.ATM);
        
        //Put Final ATM Header
		if(isVersion5())
            atm_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        else
            atm_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        return atm_header;        
    }

    //This method use to construct service info
    public String construct_serviceinfo(String additional,String routing_info)
    {
        // Builds service information from additional data. Characters 5 to 8 are the service code,
        // whose first two characters become "00", so "1234" gives "0034". For "Esocket" routing
        // the trailer is characters 9 to 39 (31 characters), making 58 in all; otherwise it is
        // everything from character 9 on.
        String trailer="";
        String service=additional.substring(5,9);
        if(routing_info.equals("Esocket"))
            trailer=additional.substring(9,40);
        else
            trailer=additional.substring(9);
        String newservice="00"+service.substring(2);
        String serviceinfo= "& 0000200058! P000036 "+newservice+trailer+" ";
        return serviceinfo;
    }
    
        //This method use for Construct field 37,retrieval reference Number
    void construct_037_RetrievalReferenceToSink(Iso8583Post msg_from_tranmgr,Iso8583Redeban msg_to_redeban)throws XBelvidor
    {
        // Built from terminal_id_code + ATM id + sequence no.
        String Id_Atm=msg_from_tranmgr.getField(41).substring(4,8);//extract ATM id from field 41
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
        // Fixed order: type 0x0220 as text, fields 37, 13 and 12, "00", field 17 of the outgoing
        // message, then ten zeros.
        return Iso8583.MsgType.toString(0x0220)+msg_from_tranmgr.getField(37)+msg_from_tranmgr.getField(13)+msg_from_tranmgr.getField(12)+"00"+msg_to_redeban.getField(17)+"0000000000";
    }
    //This method use to construct pos header destination.
    public Header constructPosHeaderSinkNode()
    {
        // Header for POS requests to the remote: a copy of default_header with the POS product
        // indicator.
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
        // Header for POS replies, derived from the request's header with the host as responder.
        Header pos_header =new Header(msg_from_remote.getHeader());
        pos_header.putField(Header.Field.RESPONDER_CODE, Header.SystemCode.HOST);
        pos_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.POS);
        
        if(isVersion5())
            pos_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        else
            pos_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        return pos_header;
    }
    
    public Header constructNetworkHeader(Header msg_from_remote_header)
    {
        // Network reply header, derived from the request's header with the host as responder.
        Header network_header=new Header(msg_from_remote_header);
        network_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.NETWORK);
        if(isVersion5())
            network_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);
        else
            network_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Redeban.Version.REL_NR_60);

        network_header.putField(Header.Field.RESPONDER_CODE, Header.SystemCode.HOST);
        return network_header;
    }
    
    public Header constructNewNetworkHeader()
    {
        // Network request header, a copy of default_header with the network product indicator.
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
        // The transaction type comes from the remote's request and the accounts from the manager's
        // response, so the remote sees its own type echoed.
        ProcessingCode orig_proc_code = orig_msg.getProcessingCode();
        return new ProcessingCode(orig_proc_code.getTranType(),
                                  tm_proc_code.getFromAccount(),
                                  tm_proc_code.getToAccount());

    }
    // Processing Code post into original proc-code format
    
    public String constructProcessingCodeToTranmgr(String processingCode) throws Exception
    {
        // Maps remote codes back: "36xxyy" becomes "31xx32" and "15xxyy" becomes "40xx32", while
        // other codes are unchanged. For example, "360000" gives "310032". The code needs at least
        // four characters.
        String newProcessing=null;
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
    
    /**
     * Maps the manager's processing code to the remote's, and returns null without field 3. The
     * rules are tried in order and the first match wins, so the field 100 branch is reached only
     * for types other than "02" and "22" and other than POS mail.
     */
    public ProcessingCode constructSinkProcessingCodeToRemote (Iso8583Post msg)throws Exception
    {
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

        // Type "02" becomes "01" for ATM and "00" for POS; "22" becomes "21" or "20" in the same
        // way.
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
            // A POS purchase "00" with condition code "08" is sent as the mail transaction type.
            tran_type = Iso8583Redeban.TranType._80_MAIL;
        }
        else if(institution_id!=null)
        {
            // Routing information is the first seven characters of private field 3. The text of
            // private field 9 from character 40 on gives the "SP" marker.
            if(msg.isFieldSet(3))
                routing_info=msg.getPrivField(3).substring(0,7);
            if(msg.isPrivFieldSet(9))
            {
                if(msg.getPrivField(9).length()>=40)
                {
                    sp_esocket=msg.getPrivField(9).substring(40);
                }
            }

            // Type "31" becomes "36" with to-account "00" when field 100 is "99999900009", or when
            // routing is "Esocket" and the marker is exactly "SP". Type "40" to account "32"
            // becomes "15" with to-account "00". constructProcessingCodeToTranmgr(String) maps
            // these codes back.
            if ((tran_type.equals("31"))&&(institution_id.equals("99999900009"))|| (tran_type.equals("31"))&&(routing_info.equals("Esocket")&&"SP".equals(sp_esocket)))
            {
                tran_type = "36";
                tm_proc_code.putToAccount("00");
            }
            else if (tran_type.equals("40")&&tm_proc_code.getToAccount().equals("32"))
            {
                tran_type = "15";//SP Transaction
                tm_proc_code.putToAccount("00");
            }
        }
        else
        {
            if(msg.isFieldSet(3))
                routing_info=msg.getPrivField(3).substring(0,7);
            if(msg.isPrivFieldSet(9))
            {
                if(msg.getPrivField(9).length()>40)
                {
                    sp_esocket=msg.getPrivField(9).substring(40);
                }
            }
            // Without field 100, only the "Esocket" and "SP" case changes "31" to "36", and the
            // to-account is kept.
            if ((tran_type.equals("31")) && (routing_info.equals("Esocket")&&"SP".equals(sp_esocket)))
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
        // Field 95's transaction amount replaces field 4 when present.
        if (msg.isFieldSet(95))
            tran_amt = msg.getReplacementAmounts().getTranAmount();

        return tran_amt;
    }

    // source pos transaction amount
    public String constructSourcePosAmountTransactionToRemote(Iso8583Post msg,Iso8583Redeban orig_msg) throws Exception
    {
        // amount-transaction -for Source POS
        ProcessingCode proc_code = new ProcessingCode(msg.getField(3));
        // Choice of field 4 for POS responses. Types "02" and "22" echo the request amount.
        // Approved inquiries send the available balance from field 54, or field 4 if none is
        // found. Declined inquiries echo the request amount. Anything else sends the manager's
        // field 4.
        String tran_type = proc_code.getTranType();
        String avail_bal = msg.getField(4);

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
        // Looks for amount type "02" in field 54. The first character of its amount is replaced by
        // the converted sign, so the length is kept.
        AdditionalAmount available_amt = tm_addn_amts.searchAdditionalAmount(null, "02", null, 0);

        if (available_amt != null)
        {
            String avail_bal = available_amt.getAmount();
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
        // Reads the settlement date of the original transaction, using private field 2 as tran_nr.
        // When private field 3 starts with "PspSource", retention data is read from tm_trans_ret
        // instead of tm_trans.
        String source_date_settlement=null;
        String original_key = msg.getPrivField(2);
        String interchange_name=msg.getPrivField(3);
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
                    // With no row, the local date in field 13 is used.
                    source_date_settlement = msg.getField(13);//setting DATE_SETTLE as DATE_LOCAL
                }
                JdbcManager.commit(cn, stmt, rs);
            }
            finally
            {
                JdbcManager.cleanup(cn, stmt, rs);
            }
        }
        catch (Exception e)
        {
            // Any database error is recorded and the method carries on with whatever it has.
            EventRecorder.recordEvent(e);
        }

        // A null result, whether from an error or from a null column, records SettleDate and sends
        // "0000".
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
        // Any other condition code, or none, leaves field 25 unset.
        if (msg.isFieldSet(25) && msg.getField(25).equals("06"))
            return msg.getField(25);

        return null;
    }

    public String construct_032()throws Exception
    {
        // With a four-character Terminal_Id_Code the result has eleven characters.
        return "1000000"+Terminal_Id_Code;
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

            // PAN "1234567890123456", expiry "2512" and no CVV2 give
            // "1234567890123456=25120000000000" followed by three spaces.
            return inputPAN + "=" + inputExpDate + "0000000000" + cvv2;
    }

    // auth id response - generated from the current time (and saved) if approved
    // without an auth id, all zeros if declined without an auth id,
    // otherwise the auth id from field 38.
    public String constructAuthIdRspToRemote(Iso8583Post msg) throws Exception
    {
        // construct and set auth-id
        String auth_id_rsp = "";
        // On approval, a field 38 of spaces or zeros is replaced by the local time HHmmss and
        // stored with saveAuthIdRsp. On decline, spaces become zeros. Without field 38, approvals
        // get a time value and declines get zeros. Any exception, such as one from a missing field
        // 39, returns what was built so far, possibly the empty string.
        try
        {
            if(msg.isFieldSet(38))
            {
                if(msg.getField(39).equals("00"))
                {
                    if ((msg.getField(38).equals(Iso8583Redeban.Constant._06_SPACES)) || (msg.getField(38).equals(Iso8583Redeban.Constant._06_ZEROS)))
                    {
                        auth_id_rsp=(new DateTime()).get("HHmmss");
                        saveAuthIdRsp(msg,auth_id_rsp);
                    }
                    else
                        auth_id_rsp=msg.getField(38);
                }
                else
                {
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
        // Finds the authorisation id of the original 0200 (msg_type 512) by trace number and
        // terminal id, for the two source nodes named in the query. A database error is recorded
        // and treated as no row.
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
        // Without field 39 the code "00" is sent.
        if (msg.isFieldSet(39))
            return msg.getField(39);

        return "00"; /* success */
    }
       
    // converts the response code in field 39 from tranmgr into the Redeban
    // response code for 0420 messages to the sink
    public String constructRspCode420SINK(Iso8583Post msg) throws Exception
    {
        // Maps manager codes for reversals: 17, 22 and 68 become their constants, 40 becomes "02",
        // 96 becomes "19", and 60 becomes 21 or 68 according to field 56. Other codes are
        // unchanged. A non-numeric field 39 throws NumberFormatException.
        if (msg.isFieldSet(39))
        {
            int rsp_code = Integer.parseInt(msg.getField(39));
            switch (rsp_code)
            {
                case 17://Tran Mgr->Redeban
                    return Iso8583Redeban.RspCode._17_CUSTOMER_CANCEL;
                   
                case 22://tranmgr->Redeban
                    return Iso8583Redeban.RspCode._22_SUSPECTED_TRANSACTION;

                case 40: return "02";
                case 60:
                    String field56 = msg.getField(56);
                    // Only the exact value "4001" in field 56 gives 21. Any other value, or none, gives 68.
                    if ("4001".equals(field56)) return Iso8583Redeban.RspCode._21_NO_ACTION_TAKEN;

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
        // Replaces the first four characters of field 41 with Terminal_Id_Code: code "1234" and
        // field 41 "00015678" give "12345678", which is then resized to 16 characters with '0'.
        String Card_Accept_Term_ID = Terminal_Id_Code+Term_ID.substring(4);
        return Pack.resize(Card_Accept_Term_ID,16,'0',true);
    }

    // CardAcceptorNameLocation
    public RedebanCardAcceptorNameLocation constructCardAcceptorNameLocationToRemote(Iso8583Post msg) throws Exception
    {
        // Private field 3 needs seven characters to read the routing information.
        RedebanCardAcceptorNameLocation canl = new RedebanCardAcceptorNameLocation();

        //Extracting routing_info
        String routing_info = (msg.getPrivField(3)).substring(0,7);

        //Populating the city with "INTERNET" if Routing Info is "Esocket".
        if (routing_info.equals("Esocket"))
        {
            canl.putField("Owner", Pack.resize(Terminal_Id_Code, 22, ' ', true));
            canl.putField("City", Pack.resize("INTERNET",8,' ',true));
            canl.putField("State", "  ");
            canl.putField("Country","  ");

        }
        //Otherwise take the details from field 43 of the tranmgr message.
        else
        {
            // Owner comes from private field 12 resized to 22 characters, or is 22 spaces.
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
        
        // Amount types "01" and "02" fill the ledger and available balance fields; each amount
        // loses its first character and keeps the next eleven. Usage is "4" with both, "1" with
        // ledger only, "2" with available only, and unset with neither.
        AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
 
        boolean ledger_bal_present = false;
        boolean avail_bal_present = false;

        // ledger bal
        AdditionalAmount addn_amt = tm_addn_amts.searchAdditionalAmount(null, "01", null, 0);
        if (addn_amt != null)
        {
            rsp_data.putField("Ledger Bal Sign", convertAmountSign(addn_amt.getSign()));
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
        add_data.putField("ID", msg.getField(42));
        
        return add_data;
    }

    // AtmAdditionalData
    public RedebanAtmAdditionalData constructAtmAdditionalDataToRemote(Iso8583Post msg) throws Exception
    {
        // The defaults state "10", county "170" and country "170" are replaced by values from
        // private field 13 when each value is numeric.
        RedebanAtmAdditionalData add_data = new RedebanAtmAdditionalData();

        //Group id from configuration, geographic data from private field 13 if valid, else fixed
        add_data.putField("Group Id", cfg_sharing_group_id);
        add_data.putField("State", "10");
        add_data.putField("County", "170");
        add_data.putField("Country", "170");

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
            
                
        // Allowed code and routing group are fixed values.
        add_data.putField("Allowed Code", "3");
        add_data.putField("Routing Group", "00000000000");

        return add_data;
    }

    // Pin Data - from field 52, or a fixed value for some PspSource transactions
    public String constructPinDataToRemote(Iso8583Post msg)throws Exception
    {
        // Private field 3 must have nine characters, and private field 9 is read even when field
        // 52 is present. Without field 52, a "PspSource" message whose private field 9 has 'P',
        // 'C', 'I' or 'A' at character 39 sends the fixed PIN block; otherwise the result is null.
        String routing_info=msg.getPrivField(3).substring(0,9);
        String source=msg.getPrivField(9);
        // The binary PIN block is sent as hexadecimal text.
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
            // The two overloads differ only when field 54 is absent: this one returns null, and
            // the other returns the saved request's field 54.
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

	// Towards the remote entity --------------------------------------------

	/**
	 * Construct AtmTerminalData object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanAtmTerminalData instance
	 */
	public RedebanAtmTerminalData constructAtmTerminalDataToRemote(Iso8583Post msg) throws Exception {
		// Terminal data is the configured FIID and network with a zero time offset; the message
		// itself is not read.
		RedebanAtmTerminalData term_data = new RedebanAtmTerminalData();

		term_data.putField("ATM FIID", cfg_term_fiid);
		term_data.putField("ATM Network", cfg_term_nwk);
		term_data.putField("ATM Time Offset", "+000");

		return term_data;
	}

	/**
	 * Construct PosTerminalData object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanPosTerminalData instance
	 */
	public RedebanPosTerminalData constructPosTerminalDataToRemote(Iso8583Post msg) throws Exception {
		// POS terminal data adds a zero pseudo terminal id to the same configured values.
		RedebanPosTerminalData term_data = new RedebanPosTerminalData();

		term_data.putField(RedebanPosTerminalData.Field.TERM_OWNER_FIID, cfg_term_fiid);
		term_data.putField(RedebanPosTerminalData.Field.TERM_LOGICAL_NWK, cfg_term_nwk);
		term_data.putField(RedebanPosTerminalData.Field.TERM_TIME_OFFSET, "+000");
		term_data.putField(RedebanPosTerminalData.Field.PSEUDO_TERM_ID, "0000");

		return term_data;
	}

	/**
	 * Construct AtmCardIssuerData object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanAtmCardIssuerData instance
	 */
	public RedebanAtmCardIssuerData constructAtmCardIssuerDataToRemote(Iso8583Post msg) throws Exception {
		// Acct Ind joins the from and to accounts, so "10" and "32" give "1032".
		ProcessingCode proc_code = new ProcessingCode(msg.getField(3));
		RedebanAtmCardIssuerData card_data = new RedebanAtmCardIssuerData();

		card_data.putField("FIID", cfg_card_fiid);
		card_data.putField("Network", cfg_card_nwk);
		card_data.putField("Acct Ind", proc_code.getFromAccount() + proc_code.getToAccount());
		card_data.putField("Authoriser", Iso8583Redeban.Constant.AUTHORISER_PRIMARY);

		return card_data;
	}

	/**
	 * Construct PosCardIssuerDataV4 object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanPosCardIssuerDataV4 instance
	 */
	public RedebanPosCardIssuerDataV4 constructPosCardIssuerDataToRemoteV4(Iso8583Post msg) throws Exception {
		RedebanPosCardIssuerDataV4 card_data = new RedebanPosCardIssuerDataV4();

		card_data.putField("FIID", cfg_card_fiid);
		card_data.putField("Network", cfg_card_nwk);
		card_data.putField("Category", Iso8583Redeban.Constant.CATEGORY);
		card_data.putField("Acct Ind", getMainAccountType(msg));

		return card_data;
	}

	/**
	 * Construct PosCardIssuerDataV5 object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanPosCardIssuerDataV5 instance
	 */
	public RedebanPosCardIssuerDataV5 constructPosCardIssuerDataToRemoteV5(Iso8583Post msg) throws Exception {
		RedebanPosCardIssuerDataV5 card_data = new RedebanPosCardIssuerDataV5();

		card_data.putField("FIID", cfg_card_fiid);
		card_data.putField("Network", cfg_card_nwk);
		card_data.putField("Category", Iso8583Redeban.Constant.CATEGORY);
		card_data.putField("Acct Ind", getMainAccountType(msg));

		return card_data;
	}

	/**
	 * Construct original data elements object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanOriginalDataElements instance or null if the sending
	 *         ISO message does not contain field 90
	 */
	public RedebanOriginalDataElements constructOriginalDataElementsToRemote(Iso8583Post msg) throws Exception {
		// Original data for the remote, which defaults to the message's own fields 37, 13, 12 and
		// 15.
		if (!msg.isFieldSet(90))
			return null;

		RedebanOriginalDataElements orig_data = new RedebanOriginalDataElements();
		OriginalDataElements tm_orig_data = msg.getOriginalDataElements();
		orig_data.putField("Tran Type", tm_orig_data.getMsgType());

		String orig_rrn = msg.getField(37);
		String tran_date = msg.getField(13);
		// Times get two extra zeros, so "101500" becomes "10150000".
		String tran_time = msg.getField(12) + "00";
		String date_capture = msg.getField(15);

		// get the orig_data values from the interchange's echo data field or
		// from the saved sink data if it exists
		if (msg.isFieldSet(59)) {
			// Echo data in field 59, returned by the transaction manager from an earlier response,
			// takes precedence over the saved sink data.
			RedebanEchoData echo_data = new RedebanEchoData();
			echo_data.fromMsg(msg.getField(59));
			orig_rrn = echo_data.getField(RedebanEchoData.Field.RETRIEVAL_REF_NR);
			tran_date = echo_data.getField(RedebanEchoData.Field.TRAN_DATE);
			tran_time = echo_data.getField(RedebanEchoData.Field.TRAN_TIME) + "00";
			date_capture = echo_data.getField(RedebanEchoData.Field.DATE_CAPTURE);
		} else {
			// The lookup removes the saved data for the original trace number, so that entry can
			// no longer answer a response to the original.
			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(tm_orig_data.getSysTraceAuditNr());

			if (sink_save_data != null) {
				orig_rrn = sink_save_data.getRetrievalRefNr();
				tran_date = sink_save_data.getTranDate();
				tran_time = sink_save_data.getTranTime() + "00";
				date_capture = sink_save_data.getDateCapture();
			}
		}

		orig_data.putField("Seq Nr", orig_rrn);
		orig_data.putField("Tran Date", tran_date);
		orig_data.putField("Tran Time", tran_time);
		orig_data.putField("Date Capture", date_capture);

		return orig_data;
	}

	/**
	 * Construct replacement amounts object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanReplacementAmounts instance or null if the sending ISO
	 *         message does not contain field 95
	 */
	public RedebanReplacementAmounts constructReplacementAmountsToRemote(Iso8583Post msg) throws Exception {
		if (!msg.isFieldSet(95))
			return null;

		ReplacementAmounts tm_replacement_amts = msg.getReplacementAmounts();

		RedebanReplacementAmounts replacement_amts = new RedebanReplacementAmounts();
		replacement_amts.putField(RedebanReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT,
				tm_replacement_amts.getTranAmount());

		return replacement_amts;
	}

	/**
	 * Looks up the sink node echo data of the matching 0200 response and puts
	 * the card issuer data (field 61) and the receiving institution id (field
	 * 100) in the message to remote.
	 * 
	 * @param msg
	 *            the <code>Iso8583Post</code> obtained from the tran manager
	 * @param msg_to_remote
	 *            the <code>Iso8583</code> to be sent to remote
	 * @return the institution id or null if none was found
	 */
	public String constructSpecialFiledsToSink(Iso8583Post msg, Iso8583 msg_to_remote) throws XBelvidor, SQLException {
		// Reads the echo data saved in tm_trans for the original 0200, looked up by source node,
		// trace number and terminal. Its card issuer data goes into field 61 and its institution
		// id into field 100.
		String institution_id = null;
		String card_issuer = null;
		String routing_source_node = null;

		RedebanEchoData additional_data = new RedebanEchoData();

		String seq_number = msg.getField(11);
		String terminal_id = msg.getField(41);

		// Without private field 3 the source node is taken to be "ATMApp".
		if (msg.isPrivFieldSet(3))
			routing_source_node = msg.getRoutingInfo().getSourceNode();
		else
			routing_source_node = "ATMApp";

		String query = "select snknode_echo_data from tm_trans where source_node = ?"
				+ " AND srcnode_sys_trace = ?" + " AND msg_type = 512 AND card_acceptor_term_id = ?";

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			cn = JdbcManager.getDefaultConnection();
			stmt = cn.prepareCall(query);
			stmt.setString(1, routing_source_node);
			stmt.setString(2, seq_number);
			stmt.setString(3, terminal_id);
			rs = stmt.executeQuery();
			if (rs.next()) {
				String data = rs.getString(1);
				if (data != null) {
					additional_data.fromMsg(data);
				} else {
					// A null column sets additional_data to null, so nothing is put.
					additional_data = null;
				}
			}
			JdbcManager.commit(cn, stmt, rs);
		} catch (Exception e) {
			EventRecorder.recordEvent(e);
		} finally {
			JdbcManager.cleanup(cn, stmt, rs);
		}

		try {
			if (additional_data != null) {
				institution_id = additional_data.getField(RedebanEchoData.Field.INSTITUTION_ID);
				// An institution id of eleven spaces becomes "0", and card issuer data of thirteen
				// spaces becomes empty, before resizing.
				if (institution_id.equals("           ")) {
					institution_id = "0";
				}

				card_issuer = additional_data.getField(RedebanEchoData.Field.CARD_ISSUER_DATA);
				if (card_issuer.equals("             "))
					card_issuer = "";

				msg_to_remote.putField(61, Pack.resize(card_issuer, 13, ' ', true));
				msg_to_remote.putField(100, Pack.resize(institution_id, 11, '0', true));
			}
		} catch (Exception e) {
			EventRecorder.recordEvent(e);
		}
		return institution_id;
	}

	public String constructRcvInstIdToRemote(Iso8583Post msg) throws Exception {
		String institution = null;
		// A numeric, trimmed field 100 is returned unchanged, except "99999900009", which becomes
		// "1" followed by Terminal_Id_Code resized to ten characters with '0'. Anything else gives
		// eleven zeros.
		if (msg.isFieldSet(100)) {
			String rec_iid_code = msg.getField(100).trim();
			// Replace this fixed receiving institution id code by one built
			// from the terminal id code
			if (Validator.isValidN(rec_iid_code)) {
				if (msg.getField(100).equals("99999900009")) {
					institution = Pack.resize(Terminal_Id_Code, 10, '0', false);
					rec_iid_code = "1" + institution;
				}
				return rec_iid_code;
			}
		}
		return Pack.resize("", 11, '0', true);
	}

	public String constructAccountId1ToRemote(Iso8583Post msg) throws Exception {
		// Account ids are resized to 28 characters with spaces.
		if (msg.isFieldSet(102))
			return Pack.resize(msg.getField(102), 28, ' ', true);
		else
			return null;
	}

	public String constructAccountId2ToRemote(Iso8583Post msg) throws Exception {
		ProcessingCode proccode = msg.getProcessingCode();
		// Field 103 is not sent when the to-account is "32".
		if (msg.isFieldSet(103) && !proccode.getToAccount().equals("32"))
			return Pack.resize(msg.getField(103), 28, ' ', true);
		else
			return null;
	}

	/**
	 * Construct PosAuthIndicators object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanPosAuthIndicators instance
	 */
	public RedebanPosAuthIndicators constructPosAuthIndicatorsToRemote(Iso8583Post msg) throws Exception {
		RedebanPosAuthIndicators auth_ind = new RedebanPosAuthIndicators();
		if (msg.isPrivFieldSet(4)) {
			PosData pos_data = msg.getPosData();
			// The clerk is the first six characters of the POS operator id in private field 4.
			auth_ind.putField("Clerk", pos_data.getPOSOperatorId().substring(0, 6));
		}

		return auth_ind;
	}

	/**
	 * Construct atm deposit credit amount
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return a string containing the amount or null if the transaction is not
	 *         a deposit
	 */
	public String constructAtmDepositCreditAmountToRemote(Iso8583Post msg) throws Exception {
		// Only deposits (type "21") give a credit amount, which is the amount in field 4.
		if (msg.getProcessingCode().getTranType().equals("21"))
			return msg.getField(4);
		else
			return null;
	}

	/**
	 * Construct PosInvoiceData object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return An empty RedebanPosInvoiceData instance
	 */
	public RedebanPosInvoiceData constructPosInvoiceDataToRemote(Iso8583Post msg) throws Exception {
		RedebanPosInvoiceData invoice_data = new RedebanPosInvoiceData();
		return invoice_data;
	}

	/**
	 * Construct PosBatchShiftData object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanPosBatchShiftData instance
	 */
	public RedebanPosBatchShiftData constructPosBatchDataToRemote(Iso8583Post msg) throws Exception {
		RedebanPosBatchShiftData batch_data = new RedebanPosBatchShiftData();
		// Seq nr is field 11 without its first three characters, so "123456" gives "456"; batch
		// and shift numbers are zeros.
		batch_data.putField("Seq nr", msg.getField(11).substring(3));
		batch_data.putField("Batch nr", Pack.resize("", 3, '0', true));
		batch_data.putField("Shift nr", Pack.resize("", 3, '0', true));
		return batch_data;
	}

	/**
	 * Construct atm account indicator
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A string containing the account indicator, or null if the
	 *         transaction is neither a transfer, a debit nor a credit
	 */
	public String constructAtmAccountIndicatorToRemote(Iso8583Post msg) throws Exception {
		String acct_ind = null;
		String tran_type = msg.getProcessingCode().getTranType();

		// The tests run in order, so a type counted as a transfer gives "0" before the debit and
		// credit tests are tried.
		if (Iso8583.TranType.isTransfer(tran_type))
			acct_ind = "0";
		else if (Iso8583.TranType.isDebit(tran_type))
			acct_ind = "1";
		else if (Iso8583.TranType.isCredit(tran_type))
			acct_ind = "2";

		return acct_ind;
	}

	/**
	 * Construct PosSettlementData object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return An empty RedebanPosSettlementData instance
	 */
	public RedebanPosSettlementData constructPosSettlementDataToRemote(Iso8583Post msg) throws Exception {
		RedebanPosSettlementData settle_data = new RedebanPosSettlementData();

		return settle_data;
	}

	/**
	 * Construct PosPreauthData object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanPosPreauthData instance
	 */
	public RedebanPosPreauthData constructPosPreauthDataToRemote(Iso8583Post msg) throws Exception {
		RedebanPosPreauthData preauth_data = new RedebanPosPreauthData();

		if (msg.isFieldSet(57)) {
			String tm_auth = msg.getField(57);
			// The first digit is replaced by 3 minus itself, so field 57 "105" gives "205" and
			// "205" gives "105". constructAuthLifeCycleToTranmgr applies the same rule in the
			// other direction.
			String preauth_hold = Integer.toString(3 - Integer.parseInt(tm_auth.substring(0, 1)));
			preauth_data.putField(RedebanPosPreauthData.Field.PREAUTH_HOLD, preauth_hold + tm_auth.substring(1, 3));
		}

		return preauth_data;
	}

	// Towards the transaction manager --------------------------------------

	/**
	 * Construct processing code
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return a <code>ProcessingCode</code> object
	 */
	public ProcessingCode constructProcessingCodeToTranmgr(Iso8583 msg) throws Exception {
		// Maps remote transaction types: "02" and CASH_ADVANCE_ADJUSTMENT become "22", "22"
		// becomes "02", and MAIL becomes "00". Accounts are kept.
		ProcessingCode redeban_proc_code = msg.getProcessingCode();
		String tran_type = redeban_proc_code.getTranType();

		if (tran_type.equals("02")
				|| tran_type.equals(Iso8583Redeban.TranType.CASH_ADVANCE_ADJUSTMENT))
			tran_type = "22";

		else if (tran_type.equals("22"))
			tran_type = "02";

		else if (tran_type.equals(Iso8583Redeban.TranType.MAIL))
			tran_type = "00";

		return new ProcessingCode(tran_type, redeban_proc_code.getFromAccount(), redeban_proc_code.getToAccount());
	}

	/**
	 * Construct AmountTransaction for bit 4 of the tmiso msg
	 * 
	 * @param msg
	 *            a <code>Iso8583</code>
	 * @param msg_to_tranmgr
	 *            the resultant <code>Iso8583Post</code> message for the
	 *            transaction manager
	 * @return a <code>String</code> with the amount transaction
	 */
	public String constructAmountTransactionToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		String tran_amt = msg.getField(4);

		// Only adjustments (types "02" and "22") with replacement amounts in field 95 are
		// recalculated as field 4 minus the actual amount. For 000000010000 minus 000000015000 the
		// result is -5000, so the amount becomes 5000 resized to twelve digits, the type flips
		// from "02" to "22", and the accounts are swapped in msg_to_tranmgr's processing code.
		if (msg_to_tranmgr.isFieldSet(3) && msg.isFieldSet(95)) {
			ProcessingCode tm_proc_code = msg_to_tranmgr.getProcessingCode();
			String tran_type = tm_proc_code.getTranType();

			if (tran_type.equals("02")
					|| tran_type.equals("22")) {
				RedebanReplacementAmounts replace_amt = ((Iso8583Redeban) msg).getRedebanReplacementAmounts();
				String actual_amt = replace_amt.getField(RedebanReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT);

				long calc_amt = Long.parseLong(tran_amt) - Long.parseLong(actual_amt);
				if (calc_amt < 0) {
					calc_amt = -calc_amt;
					// tran type adjustment can only be 02 or 22.
					if (tran_type.equals("02"))
						tran_type = "22";
					else
						tran_type = "02";

					// the adjustment goes the other way: swap the accounts
					msg_to_tranmgr.putProcessingCode(new ProcessingCode(tran_type, tm_proc_code.getToAccount(),
							tm_proc_code.getFromAccount()));
				}
				return Pack.resize(Long.toString(calc_amt), 12, '0', false);
			} else
				return tran_amt;
		} else
			return tran_amt;
	}

	/**
	 * Construct pos entry mode
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return a <code>PosEntryMode</code> object
	 */
	public PosEntryMode constructPosEntryModeToTranmgr(Iso8583 msg) throws Exception {
		// Without field 22, a default entry mode of "00" and "0" is sent.
		if (msg.isFieldSet(22))
			return msg.getPosEntryMode();
		else
			return new PosEntryMode("00", "0");
	}

	/**
	 * Construct condition code for the pos
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return a <code>String</code> with the condition pos code
	 */
	public String constructPosConditionCodeToTranmgr(Iso8583 msg) throws Exception {
		if (msg.isFieldSet(25))
			return msg.getField(25);
		else
			return "00";
	}

	/**
	 * Construct pos pin capture code
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return a String containing the pos pin capture code or null if the bit
	 *         containing this value is not set in the sending
	 *         <code>Iso8583</code> message
	 */
	public String constructPosPinCaptureCodeToTranmgr(Iso8583 msg) throws Exception {
		// Any PIN block in field 52 is reported with capture code "12".
		if (msg.isFieldSet(52))
			return "12";
		else
			return null;
	}

	/**
	 * Construct acquiring inst id code to tran mgr
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return a <code>String</code> with the acquiring id code for the tran mgr
	 */
	public String constructAcquiringInstIdCodeToTranMgr(Iso8583 msg) throws Exception {
		if (msg.isFieldSet(32))
			return msg.getField(32);
		else
			return null;
	}

	/**
	 * Construct RspCode for TranManager
	 * 
	 * @param msg
	 *            a <code>Iso8583Redeban</code>
	 * @param msg_to_tranmgr
	 *            the resultant <code>Iso8583</code> message for the
	 *            transaction manager
	 */
	public void constructRspCodeToTranmgr(Iso8583Redeban msg, Iso8583 msg_to_tranmgr) throws Exception {
		// Maps the remote's response code. T8 and N8 become P8. 76 becomes 53, 52 or 39 according
		// to the account type. Database and routing errors both become the routing error. Other
		// numeric codes pass through, and non-numeric codes become 05. Without field 39 nothing is
		// put.
		if (!msg.isFieldSet(39))
			return;

		// If the response code is neither numeric nor T8 or N8 then set it to 05
		if (Validator.isValidN(msg.getField(39)) || msg.getField(39).equals("T8") || msg.getField(39).equals("N8")) {
			String responsecode = msg.getField(39);

			// Redeban response codes T8 and N8 mark the transaction as suspect
			if (responsecode.equals("T8")
					|| responsecode.equals("N8"))
				msg_to_tranmgr.putField(39, "P8");
			// Indicate to application that the account type was in error
			else if (responsecode.equals("76")) {
				String tran_type = msg.getProcessingCode().getTranType();

				String cash_account_type;
				// Debits and inquiries use the from-account, other types the to-account: "10"
				// gives 53, "20" gives 52 and any other value gives 39.
				if (Iso8583.TranType.isDebit(tran_type) || Iso8583.TranType.isInquiry(tran_type))
					cash_account_type = msg.getProcessingCode().getFromAccount();
				else
					cash_account_type = msg.getProcessingCode().getToAccount();

				if (cash_account_type.equals("10"))
					msg_to_tranmgr.putField(39, "53");
				else if (cash_account_type.equals("20"))
					msg_to_tranmgr.putField(39, "52");
				else
					msg_to_tranmgr.putField(39, "39");
			} else if (responsecode.equals(Iso8583Redeban.RspCode.DATABASE_ERROR)
					|| responsecode.equals(Iso8583Redeban.RspCode.ROUTING_ERROR))
				msg_to_tranmgr.putField(39, Iso8583Redeban.RspCode.ROUTING_ERROR);
			else
				msg_to_tranmgr.copyFieldFrom(39, msg);
		} else
			// invalid format of response code - set to generic issue
			msg_to_tranmgr.putField(39, Iso8583Redeban.RspCode._05_DENIED);
	}

	/**
	 * Construct the value for bit 41 in the tmiso msg
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return A string for card acceptor terminal id which is bit 41
	 */
	public String constructCardAcceptorTermIdToTranmgr(Iso8583 msg) throws Exception {
		String card_acceptor_term_id;

		if (msg.isFieldSet(41)) {
			card_acceptor_term_id = msg.getField(41);
			card_acceptor_term_id = card_acceptor_term_id.trim();
			// Keeps the last eight characters of the trimmed field 41; a trimmed value shorter
			// than eight throws. Without field 41 the result is eight spaces.
			card_acceptor_term_id = card_acceptor_term_id.substring(card_acceptor_term_id.length() - 8,
					card_acceptor_term_id.length());

			return card_acceptor_term_id;
		} else
			return Pack.resize("", 8, ' ', true);

	}

	/**
	 * Construct the value for bit 42 in the tmiso msg
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return the card acceptor ID which is bit 42 of the tranmgr
	 */
	public String constructCardAcceptorIdCodeToTranmgr(Iso8583 msg) throws Exception {
		// Without field 42, fifteen zeros are sent.
		if (msg.isFieldSet(42))
			return msg.getField(42);
		else
			return Pack.resize("", 15, '0', true);
	}

	/**
	 * Construct the card acceptor name
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return a CardAcceptorNameLocation object or null if bit 43 is not set
	 */
	public CardAcceptorNameLocation constructPosCardAcceptorNameToTranmgr(Iso8583 msg) throws Exception {
		if (!msg.isFieldSet(43))
			return null;

		// The owner gets a trailing space, and the state is cut to two characters.
		RedebanCardAcceptorNameLocation acceptor_name = ((Iso8583Redeban) msg).getRedebanCardAcceptorNameLocation();
		return new CardAcceptorNameLocation(acceptor_name.getField("Owner") + " ",
				acceptor_name.getField("City"),
				acceptor_name.getField("State").substring(0, 2),
				acceptor_name.getField("Country"));
	}

	/**
	 * Eight bytes of 0xff held as a binary string. constructPinDataToTranmgr drops a credit
	 * transaction's PIN block equal to it.
	 */
	static final byte[] F = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
			(byte) 0xff, (byte) 0xff };
	static final String FFFFFFFFFFFFFFFF = Transform.getString(F);

	static {
		// Runs once when the class loads, before any instance exists.
		default_header = new Header();
		default_header.putField(Header.Field.ISO_LITERAL, "ISO");
		default_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.NETWORK);
		default_header.putField(Header.Field.STATUS, Iso8583Redeban.Constant._03_ZEROS);
		default_header.putField(Header.Field.ORIGINATOR_CODE, Header.SystemCode.REDEBANHOST);
		default_header.putField(Header.Field.RESPONDER_CODE, Header.SystemCode.UNDETERMINED);
	}

	/**
	 * Construct the pin data to tmiso msg
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return pin data converted to binary or null if none
	 */
	public String constructPinDataToTranmgr(Iso8583 msg) throws Exception {
		if (msg.isFieldSet(52)) {
			String pin_block = Transform.fromHexToBin(msg.getField(52));

			// For credits, a PIN block equal to FFFFFFFFFFFFFFFF becomes null; other blocks are
			// passed in binary.
			if (Iso8583.TranType.isCredit(msg.getProcessingCode().getTranType()))
				if (pin_block.equals(FFFFFFFFFFFFFFFF))
					pin_block = null;

			return pin_block;
		}

		return null;
	}

	/**
	 * Construct additional amounts to tmiso msg
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return an AdditionalAmounts object with data loaded or null if bit 54
	 *         does not hold a valid amount
	 */
	public AdditionalAmounts constructAdditionalAmountsToTranmgr(Iso8583 msg) throws Exception {
		String additional_amounts = msg.getField(54);

		// Only the first twelve characters of field 54 must be digits. The whole field is then
		// passed as a cash amount of type "40" with sign "D".
		if (additional_amounts == null || !Validator.isValidN(Transform.getData(additional_amounts), 0, 12))
			return null;

		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();
		tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));

		return tm_addn_amts;
	}

	/**
	 * Construct additional amounts to tmiso msg for POS inquiry message
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return an AdditionalAmounts object with data loaded or null if there
	 *         are no amounts
	 */
	public AdditionalAmounts constructSinkPosAdditionalAmountsToTranmgr(Iso8583 msg) throws Exception {
		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();

		if (msg.isFieldSet(3)
				&& msg.isFieldSet(4)
				&& msg.isFieldSet(49)
				&& Iso8583.TranType.isInquiry(msg.getProcessingCode().getTranType())) {
			// The balance is taken from an inquiry response's field 4: its first character is the
			// sign and the next eleven characters the amount. It is sent as "0" plus those eleven
			// characters, with amount type "02".
			String bal_sign = convertAmountSign(msg.getField(4).substring(0, 1));
			String balance = "0" + msg.getField(4).substring(1, 12);
			tm_addn_amts.addAdditionalAmount(new AdditionalAmount(getMainAccountType(msg),
					"02", msg.getField(49), bal_sign, balance));
		}

		String additional_amounts = msg.getField(54);
		if (additional_amounts != null && Validator.isValidN(Transform.getData(additional_amounts), 0, 12))
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));

		// Returns null when neither a balance nor a cash amount was added.
		if (tm_addn_amts.getNrAdditionalAmounts() > 0)
			return tm_addn_amts;
		else
			return null;
	}

	/**
	 * Construct additional amounts to tmiso msg for ATM inquiry and cash/cash
	 * advance message
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return an AdditionalAmounts object with data loaded or null if neither
	 *         bit 54 nor bit 44 is set or bit 44 has no usage
	 */
	public AdditionalAmounts constructSinkAtmAdditionalAmountsToTranmgr(Iso8583 msg) throws Exception {
		if (!msg.isFieldSet(54)
				&& !msg.isFieldSet(44))
			return null;

		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();

		String additional_amounts = msg.getField(54);
		if (additional_amounts != null && Validator.isValidN(Transform.getData(additional_amounts), 0, 12))
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));

		if (msg.isFieldSet(44)) {
			RedebanAtmAdditionalResponseData addn_rsp_data = ((Iso8583Redeban) msg)
					.getRedebanAtmAdditionalResponseData();

			// With field 44 set but no Usage, null is returned and the cash amount gathered from
			// field 54 is dropped.
			if (addn_rsp_data.getField("Usage") == null)
				return null;

			if (addn_rsp_data.isLedgerBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances())
				tm_addn_amts.addAdditionalAmount(constructLedgerBalanceToTranmgr(msg, addn_rsp_data));

			if (addn_rsp_data.isAvailableBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances())
				tm_addn_amts.addAdditionalAmount(constructAvailableBalanceToTranmgr(msg, addn_rsp_data));
		}

		return tm_addn_amts;
	}

	/**
	 * Construct an instance of the additional amount class for the cash amount
	 * 
	 * @param msg
	 *            an <code>Iso8583</code>
	 * @return an AdditionalAmount object with cash amount loaded
	 */
	public AdditionalAmount constructCashAdditionalAmountToTranmgr(Iso8583 msg) throws Exception {
		// Field 54 goes in whole as the amount, in the currency of field 49.
		return new AdditionalAmount(getMainAccountType(msg), "40",
				msg.getField(49),
				"D",
				msg.getField(54));
	}

	// -------------------------------------------------------
	public AdditionalAmount constructLedgerBalanceToTranmgr(Iso8583 msg,
			RedebanAtmAdditionalResponseData addn_rsp_data) throws Exception
	{
		String bal_sign = convertAmountSign(addn_rsp_data.getField("Ledger Bal Sign"));
		// The eleven-digit balance is resized to twelve characters with '0'.
		String balance = Pack.resize(addn_rsp_data.getField("Ledger Bal"),
				12,
				'0',
				false);
		return new AdditionalAmount(getMainAccountType(msg),
				"01",
				msg.getField(49),
				bal_sign,
				balance);
	}

	// -------------------------------------------------------
	public AdditionalAmount constructAvailableBalanceToTranmgr(Iso8583 msg,
			RedebanAtmAdditionalResponseData addn_rsp_data) throws Exception
	{
		String bal_sign = convertAmountSign(addn_rsp_data.getField("Avail Bal Sign"));
		String balance = Pack.resize(addn_rsp_data.getField("Avail Bal"),
				12,
				'0',
				false);

		return new AdditionalAmount(getMainAccountType(msg),
				"02",
				msg.getField(49),
				bal_sign,
				balance);
	}

	public String constructAuthLifeCycleToTranmgr(Iso8583 msg) throws Exception
	{
		if (!msg.isFieldSet(126)) {
			return null;
		}
		RedebanPosPreauthData preauth_data = ((Iso8583Redeban) msg)
				.getRedebanPosPreauthData();

		String preauth_hold = null;
		String preauth_hold_time_interval = null;
		// get Preauth Hold field only if present
		if (preauth_data.isFieldSet(RedebanPosPreauthData.Field.PREAUTH_HOLD)) {

			preauth_hold = preauth_data
					.getField(RedebanPosPreauthData.Field.PREAUTH_HOLD);
			// The inverse of constructPosPreauthDataToRemote, so "105" becomes "205".
			preauth_hold_time_interval = Integer.toString(3 - Integer
					.parseInt(preauth_hold.substring(0, 1)));

			preauth_hold = preauth_hold_time_interval
					+ preauth_hold.substring(1, 3);

		}
		return preauth_hold;
	}

	// -------------------------------------------------------
	public String constructEchoDataToTranmgr(Iso8583 msg) throws Exception
	{
		RedebanEchoData echo_data = new RedebanEchoData();

		// Missing fields 12, 13 and 17 default to "000000", "0000" and "0000".
		String tran_local_time = msg.getField(12);
		if (tran_local_time == null) {
			tran_local_time = "000000";
		}
		String tran_local_date = msg.getField(13);
		if (tran_local_date == null) {
			tran_local_date = "0000";
		}
		String date_capture = msg.getField(17);
		if (date_capture == null) {
			date_capture = "0000";
		}

		echo_data.putField(RedebanEchoData.Field.RETRIEVAL_REF_NR, msg
				.getField(37));
		// Fields 61 and 100 are echoed only when set, and an empty value is stored as empty.
		if (msg.isFieldSet(61)) {
			String CardIssuer = msg.getField(61);
			if (CardIssuer.length() > 0) {
				echo_data
						.putField(RedebanEchoData.Field.CARD_ISSUER_DATA,
								msg.getField(61));
			} else {
				echo_data.putField(RedebanEchoData.Field.CARD_ISSUER_DATA, "");
			}
		}
		if (msg.isFieldSet(100)) {
			String InstitutionId = msg.getField(100);
			if (InstitutionId.length() > 0) {
				echo_data.putField(RedebanEchoData.Field.INSTITUTION_ID, msg
						.getField(100));
			} else {
				echo_data.putField(RedebanEchoData.Field.INSTITUTION_ID, "");
			}
		}
		echo_data.putField(RedebanEchoData.Field.TRAN_TIME, tran_local_time);
		echo_data.putField(RedebanEchoData.Field.TRAN_DATE, tran_local_date);
		echo_data.putField(RedebanEchoData.Field.DATE_CAPTURE, date_capture);
		echo_data.putField(RedebanEchoData.Field.PROCESSING_CODE, msg
				.getField(3));
		return Transform.getString(echo_data.toMsg());
	}

	public OriginalDataElements constructOriginalDataElementsToTranmgr(
			Iso8583 msg) throws Exception
	{
		if (!msg.isFieldSet(90)) {
			return null;
		}
		RedebanOriginalDataElements orig_data = ((Iso8583Redeban) msg)
				.getRedebanOriginalDataElements();
		// Tran Type is parsed base 16, so "0420" becomes 0x420 = 1056, the same int form
		// getMsgType() returns.
		int tran_type = Integer.parseInt(orig_data
				.getField("Tran Type"), 16);
		// The audit number is the sequence number without its first six characters. The date-time
		// is the date followed by the first six characters of the time.
		String audit_nr = (orig_data
				.getField("Seq Nr"))
				.substring(6);
		String date_time = (orig_data
				.getField("Tran Date"))
				+ (orig_data
						.getField("Tran Time"))
						.substring(0, 6);
		return new OriginalDataElements(tran_type,
				audit_nr,
				date_time,
				Pack.resize("", 11, '0', true),
				Pack.resize("", 11, '0', true));
	}

	public ReplacementAmounts constructReplacementAmountsToTranmgr(Iso8583 msg)
			throws Exception
	{
		if (!msg.isFieldSet(95)) {
			return null;
		}
		RedebanReplacementAmounts replacement_amounts = ((Iso8583Redeban) msg)
				.getRedebanReplacementAmounts();
		// Only the actual amount is carried; the other replacement amounts are zeros with credit
		// indicators.
		return new ReplacementAmounts(
				replacement_amounts
						.getField(RedebanReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT),
				Pack.resize("", 12, '0', true),
				"C",
				Pack.resize("", 8, '0', true),
				"C",
				Pack.resize("", 8, '0', true));

	}

	public String constructAccountId1ToTranmgr(Iso8583 msg) throws Exception
	{
		// Account ids from the remote are trimmed of the padding added towards it.
		if (msg.isFieldSet(102))
			return msg.getField(102).trim();
		else
			return null;
	}

	public String constructAccountId2ToTranmgr(Iso8583 msg) throws Exception
	{
		if (msg.isFieldSet(103))
			return msg.getField(103).trim();
		else
			return null;
	}

	// -------------------------------------------------------
	public PosDataCode constructPosDataCodeForPosToTranmgr() throws Exception
	{
		// Fixed POS data code for POS messages from the remote. The ATM code below differs in
		// several positions and ends in "02" instead of "01".
		return new PosDataCode("2",
				"1",
				"0",
				"1",
				"0",
				"1",
				"2",
				"1",
				"4",
				"1",
				"4",
				"C",
				"1",
				"01");
	}

	public PosDataCode constructPosDataCodeForAtmToTranmgr() throws Exception
	{
		return new PosDataCode("2",
				"1",
				"1",
				"2",
				"0",
				"1",
				"2",
				"1",
				"0",
				"1",
				"4",
				"C",
				"0",
				"02");
	}

	// -------------------------------------------------------
	public String constructSourceSwitchKey(Iso8583 msg) throws Exception
	{
		// Field 13 "0315", type 0x0200, field 37 "123456789012" and field 41 "ABCD1234" give
		// "0315:0200:123456789012:ABCD1234". Field 41 needs eight characters.
		return msg.getField(13) + ":"
				+ Iso8583.MsgType.toString(msg.getMsgType()) + ":"
				+ msg.getField(37) + ":"
				+ msg.getField(41)
						.substring(0, 8);
	}

	// -------------------------------------------------------
	public PosData constructPosDataToTranmgr(Iso8583 msg) throws Exception
	{
		if (!msg.isFieldSet(121)) {
			return null;
		}
		RedebanPosAuthIndicators auth_ind = ((Iso8583Redeban) msg)
				.getRedebanPosAuthIndicators();

		// PosData is put only when field 121 holds a clerk, which is padded with two spaces.
		if (auth_ind.isFieldSet("Clerk") == false) {
			return null;
		}
		return new PosData(
				Pack.resize("", 8, ' ', true),
				Pack.resize("", 6, ' ', true),
				auth_ind.getField("Clerk")
						+ Pack.resize("", 2, ' ', true));
	}

	// -------------------------------------------------------
	public String constructOriginalKeyToTranmgr(Iso8583 msg) throws Exception
	{
		if (!msg.isFieldSet(90)) {
			return null;
		}
		// Builds the original transaction's key from this message's fields 13, 37 and 41 and a
		// message type. For a 0x0420 or 0x0421, the 0220 key is tried first in the database; if it
		// is not found, the base type of the original is used. Other types use the original type
		// as given.
		int msg_tran_type = msg.getMsgType();
		RedebanOriginalDataElements orig_data = ((Iso8583Redeban) msg)
				.getRedebanOriginalDataElements();
		String orig_tran_type = orig_data
				.getField("Tran Type");

		String field_retr_ref_nr = msg
				.getField(37);

		// 1056 and 1057 are the 0420 and 0421 message types
		if (msg_tran_type == 1056
				|| msg_tran_type == 1057) {
			// 544 is the 0220 message type
			orig_tran_type = Iso8583.MsgType
					.toString(544);

			String orig_switch_key = msg.getField(13) + ":" + orig_tran_type
					+ ":" + field_retr_ref_nr
					+ ":"
					+ msg.getField(41).substring(0, 8);
			if (getOriginalTranFromDatabase(orig_switch_key) == null) {
				orig_tran_type = constructBaseMsgType((orig_data
						.getField("Tran Type")));
			}
		}

		return msg.getField(13) + ":" + orig_tran_type + ":"
				+ field_retr_ref_nr + ":"
				+ msg.getField(41).substring(0, 8);
	}

	public String constructTerminalOwnerToTranmgr(Iso8583 msg) throws Exception
	{
		// Without field 48 the owner is null.
		if (!msg.isFieldSet(48))
			return null;

		RedebanPosAdditionalData add_data = ((Iso8583Redeban) msg)
				.getRedebanPosAdditionalData();

		return add_data.getField("ID");
	}

	public PosGeographicData constructPosGeographicDataToTranmgr(Iso8583 msg)
			throws Exception
	{
		if (!msg.isFieldSet(43))
			return null;

		RedebanCardAcceptorNameLocation acceptor_name = ((Iso8583Redeban) msg)
				.getRedebanCardAcceptorNameLocation();

		// Geographic data is sent only when state and country are numeric. County is zeros, and
		// the postal code is the first nine characters of field 62, or nine spaces.
		String term_state = acceptor_name.getField(
				"State").substring(0, 2);
		String term_county = Pack.resize("", 3, '0', true);
		String term_country = acceptor_name
				.getField("Country");
		String term_postal_code = Pack.resize("", 9, ' ', true);

		if (Validator.isValidN(term_state)
				&& Validator.isValidN(term_country)) {

			if (msg.isFieldSet(62)) {
				term_postal_code = msg
						.getField(62)
						.substring(0, 9);
			}

			return new PosGeographicData(term_state,
					term_county,
					term_postal_code,
					term_country + " ");
		} else
			return null;

	}

	// -------------------------------------------------------
	public void getSourceNodeSinkNodeNames(
			AInterchangeDriverEnvironment interchange) throws Exception
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			cn = JdbcManager.getDefaultConnection();
			// The stored procedure's first row gives the source node in column 1 and the sink node
			// in column 2; no row throws InterchangeRecordRetrievalFailed. The connection is
			// committed and closed in the finally block, even after an error.
			stmt = cn
					.prepareCall("{call redebansource_get_node(?)}");
			stmt.setString(1, interchange.getName());
			rs = stmt.executeQuery();

			if (!rs.next()) {
				throw new XBelvidor(
						new InterchangeRecordRetrievalFailed(
								new String[] { interchange.getName() }));
			}
			source_node_name = rs.getString(1);
			sink_node_name = rs.getString(2);

		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (cn != null) {
				cn.commit();
				cn.close();
			}
		}

	}

	public String getOriginalTranFromDatabase(String source_switch_key)
			throws Exception
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			// Returns column 1 of the first row for source_node_name and the given switch key, or
			// null when there is no row. Database errors reach the caller.
			cn = JdbcManager.getDefaultConnection();
			stmt = cn
					.prepareCall("{call redebansource_get_originalSystrace(?,?)}");

			stmt.setString(1, source_node_name);
			stmt.setString(2, source_switch_key);
			rs = stmt.executeQuery();

			if (rs.next()) {
				return rs.getString(1);
			} else {
				return null;
			}

		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (cn != null) {
				cn.commit();
				cn.close();
			}
		}

	}

	// -------------------------------------------------------
	public String constructBaseMsgType(String orig_tran_type)
	{
		// Clears the low bit of the decimal value: "0221" gives 221, then 220, then "0220". Even
		// types are unchanged.
		int tran_type = Integer.parseInt(orig_tran_type);
		if ((tran_type & 1) == 1) {
			tran_type--;
		}
		return Pack.resize(Integer.toString(tran_type), 4, '0', false);
	}

	// -------------------------------------------------------
	public String convertAmountSign(String sign)
	{
		// Converts in both directions. The remote's debit and credit signs become "D" and "C", "D"
		// becomes the remote's debit sign, and anything else becomes the remote's credit sign.
		if (sign
				.equals(Iso8583Redeban.Sign.DEBIT))
			return "D";
		else if (sign
				.equals(Iso8583Redeban.Sign.CREDIT))
			return "C";
		else if (sign.equals("D"))
			return Iso8583Redeban.Sign.DEBIT;
		else
			return Iso8583Redeban.Sign.CREDIT;
	}

	ProcessingCode processingCodeSwapAccountsIfCreditTransaction(
			ProcessingCode pc) throws XBelvidor
	{
		// For credit transaction types, the from and to accounts trade places in a new
		// ProcessingCode; other codes are returned unchanged.
		if (Iso8583.TranType.isCredit(pc.getTranType())) {
			return new ProcessingCode(pc.getTranType(),
					pc.getToAccount(),
					pc.getFromAccount());
		} else {
			return pc;
		}

	}

	public boolean isVersion5()
	{
		return cfg_version5;
	}

	// -------------------------------------------------------
	// get code of account accessed for ledger and available
	// balances
	public String getMainAccountType(Iso8583 msg) throws Exception
	{
		// Credits use the to-account and other types the from-account; without field 3 the result
		// is "00".
		String main_acct = "00";
		if (msg.isFieldSet(3)) {
			if (Iso8583.TranType.isCredit(msg.getProcessingCode()
					.getTranType())) {
				main_acct = msg.getProcessingCode().getToAccount();
			} else {
				main_acct = msg.getProcessingCode().getFromAccount();
			}
		}
		return main_acct;
	}

	public void putRecordIntoSourceHashtable(String key, Iso8583 msg)
			throws Exception
	{
		// A later message with the same key replaces the earlier one.
		source_hashtable.put(key, msg);
	}

	public Iso8583Redeban getRecordFromSourceHashtable(Iso8583Post msg)
			throws Exception
	{
		// The entry is removed as it is read, so each original answers one response.
		Iso8583Redeban orig_msg = (Iso8583Redeban) source_hashtable
				.get(msg.getPrivField(2));
		if (orig_msg != null)
			source_hashtable.remove(msg.getPrivField(2));
		return orig_msg;
	}

	public void putRecordIntoSinkHashtable(Iso8583Post msg) throws Exception
	{
		// A request that reuses a field 11 still in the table replaces the earlier entry.
		sink_hashtable.put(msg.getField(11),
				constructSinkSaveDataToRemote(msg));
	}

	public RedebanSourceSaveData constructSinkSaveDataToRemote(Iso8583Post msg)
			throws Exception
	{
		// Saved values, in this order: fields 37, 12, 13 and 15, private field 2, field 3 and
		// field 100.
		return new RedebanSourceSaveData(
				msg.getField(37),
				msg.getField(12),
				msg.getField(13),
				msg.getField(15),
				msg.getPrivField(2),
				msg.getField(3),
				msg.getField(100));
	}

	public RedebanSourceSaveData getRecordFromSinkHashtable(
			String systems_trace_audit_nr)
	{
		RedebanSourceSaveData sink_save_data = (RedebanSourceSaveData) sink_hashtable
				.get(systems_trace_audit_nr);
		if (sink_save_data != null) {
			sink_hashtable.remove(systems_trace_audit_nr);
		}
		return sink_save_data;
	}

	public final boolean loadSourceNodeKey(String key_under_parent,
			String check_digits, AInterchangeDriverEnvironment interchange)
	{
		// The current key and check digits are saved before loading, even if the load then fails.
		try {

			// assign the received key to the Source Node KWP
			String new_check_digits = null;
			DesKwp source_node_kwp = interchange.getSourceNodeKwp();

			// keep the key being replaced, which processInvalidMACFromInterchange loads back
			old_key = source_node_kwp.getValueUnderParent();
			old_check_digits = source_node_kwp.getCheckDigits();
			// load the PIN Key:
			source_node_kwp.loadEncrypted(key_under_parent);
			// grab the new check digits
			new_check_digits = source_node_kwp.getCheckDigits();

			// Check digits are cut to four characters and match when one is a prefix of the other.
			// Received "AB12C0" gives "AB12", and new digits "AB12FF" give "AB12", which is a
			// match.
			if (check_digits.length() > 4) {
				check_digits = check_digits.substring(0, 4);
			}

			if (new_check_digits.length() > 4) {
				new_check_digits = new_check_digits.substring(0, 4);
			}

			if (new_check_digits.length() <= check_digits.length()) {
				return (check_digits.startsWith(new_check_digits));
			} else {
				return (new_check_digits.startsWith(check_digits));
			}
		} catch (java.lang.RuntimeException e) {
			// e.g ArrayIndexOutOfBoundsException, NullPointerException,
			// StringIndexOutOfBoundsException...
			throw e;
		} catch (java.lang.Exception e) {
			// checked exceptions, e.g. from the crypto layer
			return false;
		}
	}

	public final boolean isLoadableKeyLength(String key_under_parent,
			AInterchangeDriverEnvironment interchange)
	{
		// Compares the key length of the received cryptogram with that of the node key; a node
		// that is both source and sink uses its source key. Checked exceptions give false, and
		// runtime exceptions propagate.
		boolean result = false;
		try {
			DesKwp node_kwp = null;
			if (interchange.isSourceNode()) {
				node_kwp = interchange.getSourceNodeKwp();
			} else if (interchange.isSinkNode()) {
				node_kwp = interchange.getSinkNodeKwp();
			} else {
				result = false;
			}

			DesKeyLength key_in_l = DesKeyLength
					.getFromCryptogram(key_under_parent);

			DesKeyLength actual_key_l = node_kwp.getKeyLength();

			if (key_in_l.equals(actual_key_l)) {
				result = true;
			} else {
				result = false;
			}
		} catch (java.lang.RuntimeException e) {
			// e.g ArrayIndexOutOfBoundsException, NullPointerException,
			// StringIndexOutOfBoundsException...
			throw e;
		} catch (java.lang.Exception e) {
			// checked exceptions, e.g. from the crypto layer
			result = false;
		}
		return result;
	}

	public final boolean loadCryptedKey(String key_under_parent,
			String check_digits, AInterchangeDriverEnvironment interchange,
			String key_inbound_outbound)

	{
		String new_check_digits = null;
		try {
			CryptoManager.getStaticConfiguration();

			// Type 02 loads the inbound key, 01 the outbound key and any other type both keys,
			// comparing with the outbound key's check digits. The check digit rule is the one used
			// in loadSourceNodeKey.
			DesKey des_kd = null;

			if (MsgTypeCsm.KEY_EXCHANGE_INBOUND_MSG
					.equals(key_inbound_outbound)) {

				kd_key_inbound.loadEncrypted(key_under_parent);

				des_kd = kd_key_inbound;

			} else if (MsgTypeCsm.KEY_EXCHANGE_OUTBOUND_MSG
					.equals(key_inbound_outbound)) {

				kd_key_outbound.loadEncrypted(key_under_parent);
				des_kd = kd_key_outbound;

			} else {

				kd_key_inbound.loadEncrypted(key_under_parent);

				kd_key_outbound
						.loadEncrypted(key_under_parent);

				des_kd = kd_key_outbound;
			}

			new_check_digits = des_kd.getCheckDigits();

			if (check_digits.length() > 4) {
				check_digits = check_digits.substring(0, 4);
			}

			if (new_check_digits.length() > 4) {
				new_check_digits = new_check_digits.substring(0, 4);
			}

			if (new_check_digits.length() <= check_digits.length()) {
				return (check_digits.startsWith(new_check_digits));
			} else {
				return (new_check_digits.startsWith(check_digits));
			}
		} catch (java.lang.RuntimeException e) {
			// e.g ArrayIndexOutOfBoundsException, NullPointerException,
			// StringIndexOutOfBoundsException...
			throw e;
		} catch (java.lang.Exception e) {
			// checked exceptions, e.g. from the crypto layer
			return false;
		}
	}

	public Iso8583Redeban constructExchangeKdMsgToRemote(
			AInterchangeDriverEnvironment interchange, Iso8583Redeban msg)
			throws Exception
	{
		// The key is sent with field 11 starting with the source key indicator "1", so
		// processKeyExchangeReqRspFromInterchange treats the remote's reply as a source key
		// exchange.
		DateTime date_time_local = new DateTime();
		DesKey new_key = null;
		String sec_info = msg.getField(53).substring(2);

		// Type 02 generates a new inbound key and 01 a new outbound key. Any other type gives the
		// outbound key the current inbound key's value, so both directions share it.
		if (MsgTypeCsm.KEY_EXCHANGE_INBOUND_MSG.equals(sec_info)) {
			kd_key_inbound.generate();
			new_key = kd_key_inbound;
		} else if (MsgTypeCsm.KEY_EXCHANGE_OUTBOUND_MSG.equals(sec_info)) {
			kd_key_outbound.generate();
			new_key = kd_key_outbound;
		} else {
			// inbound/outbound: the outbound key takes the
			// value of the inbound key
			kd_key_outbound.generate();

			kd_key_outbound.loadEncrypted(kd_key_inbound.getValueUnderParent());
			new_key = kd_key_outbound;

		}

		// build msg
		Iso8583Redeban msg_to_remote = constructKeyExchangeNwrkMsgToRemote(interchange);
		// put STAN in field 11

		msg_to_remote.putField(
				11,
				KeyExchangeMethod.SOURCE_KEY_IND
						+ date_time_local.get("hhmmss").substring(1)); // systrace
		msg_to_remote.putField(120, new_key
				.getCheckDigits().substring(0, 6));
		msg_to_remote.putField(123,
				KeyExchangeMethod.CSM_DATA
						+ new_key.getValueUnderParent()
						+ KeyExchangeMethod.CSM_SOURCE_KEY_DATA);

		return msg_to_remote;

	}

	public Action processInvalidMsgFromInterchange(AInterchangeDriverEnvironment interchange, byte[] data, Throwable e) {

		// Answers a frame from the remote that could not be parsed. It echoes the frame's header
		// with an error status and adds 9000 to its type, with the rest of the frame as one field.
		e.printStackTrace();
		
		// A frame too short for the header and the message type cannot be sent back, so it is
		// dropped. When the first six characters hold no "ISO", they are kept as an optional prefix
		// and every header offset below shifts by six.
		if (data.length < 16 || (data.length < 22 && !Transform.getString(data).substring(0, 6).contains("ISO")))
			return new Action();
		// Offsets for a frame that starts with "ISO": literal 0-2, product 3-4, release 5-6,
		// status 7-9, originator 10, responder 11, type 12-15, then the rest.
		String seudo_header = Transform.getString(data).substring(0, 6);
		GenericMessage generic_msg = new GenericMessage();

		if (!seudo_header.contains("ISO")) {

			generic_msg.putField(Header.Field.OPTIONAL_PREFIX, seudo_header);
			generic_msg.putField(Header.Field.ISO_LITERAL, Transform.getString(data).substring(6, 9));
			generic_msg.putField(Header.Field.PRODUCT_INDICATOR, Transform.getString(data).substring(9, 11));
			generic_msg.putField(Header.Field.RELEASE_NUMBER, Transform.getString(data).substring(11, 13));
			generic_msg.putField(Header.Field.STATUS, Transform.getString(data).substring(13, 16));
			generic_msg.putField(Header.Field.ORIGINATOR_CODE, Transform.getString(data).substring(16, 17));
			generic_msg.putField(Header.Field.RESPONDER_CODE, Transform.getString(data).substring(17, 18));
			generic_msg.putField(GenericMessage.FieldsValue.MSG_TYPE, Transform.getString(data).substring(18, 22));
			generic_msg.putField(GenericMessage.FieldsValue.UNIQUE_FIELD, Transform.getString(data).substring(22));
		} else {
			generic_msg.putField(Header.Field.ISO_LITERAL, Transform.getString(data).substring(0, 3));
			generic_msg.putField(Header.Field.PRODUCT_INDICATOR, Transform.getString(data).substring(3, 5));
			generic_msg.putField(Header.Field.RELEASE_NUMBER, Transform.getString(data).substring(5, 7));
			generic_msg.putField(Header.Field.STATUS, Transform.getString(data).substring(7, 10));
			generic_msg.putField(Header.Field.ORIGINATOR_CODE, Transform.getString(data).substring(10, 11));
			generic_msg.putField(Header.Field.RESPONDER_CODE, Transform.getString(data).substring(11, 12));
			generic_msg.putField(GenericMessage.FieldsValue.MSG_TYPE, Transform.getString(data).substring(12, 16));
			generic_msg.putField(GenericMessage.FieldsValue.UNIQUE_FIELD, Transform.getString(data).substring(16));
		}

		String field_nr_error;
		if (e instanceof XBitmapUnableToExtract) {
			XBitmapUnableToExtract excep = (XBitmapUnableToExtract) e;
		    field_nr_error = excep.getFieldNr();    
		    
		    // A bitmap error puts the failing field number, resized to three characters with '0',
		    // into the status. Without a number, or for other errors, the status is "999".
		    if (field_nr_error != null) {
				field_nr_error = Pack.resize(field_nr_error, 3, '0', false);
				generic_msg.setField(Header.Field.STATUS, field_nr_error);
			} else
				generic_msg.setField(Header.Field.STATUS, "999");
			
			String msg_type = generic_msg.getField(GenericMessage.FieldsValue.MSG_TYPE);
			int msg_type_int = Integer.parseInt(msg_type);
			// The type is raised by 9000 as a decimal number, so "0200" gives 9200.
			msg_type_int = msg_type_int + 9000;
			generic_msg.setField(GenericMessage.FieldsValue.MSG_TYPE, String.valueOf(msg_type_int));
			
			EventRecorder.recordEvent(new RejectMessageBitmap(new String[] { field_nr_error,
					String.valueOf(msg_type_int) }));

		} else {
			generic_msg.setField(Header.Field.STATUS, "999");
			String msg_type = generic_msg.getField(GenericMessage.FieldsValue.MSG_TYPE);
			int msg_type_int = Integer.parseInt(msg_type);
			msg_type_int = msg_type_int + 9000;
			generic_msg.setField(GenericMessage.FieldsValue.MSG_TYPE, String.valueOf(msg_type_int));
		}
		return new Action(null, generic_msg, null, null);
	}
	
	/**
	 * Stores the authorization id response (field 38) of the message in tm_trans,
	 * for the transaction whose tran_nr is private field 2. Returns false when no row was updated.
	 */
	private boolean saveAuthIdRspSink(Iso8583Post msg_to_tranmgr, Iso8583 msg) throws Exception, SQLException {
		Connection cn = null;
		PreparedStatement stmt = null;
		String original_key;
		String auth_id_rsp;

		try {
			original_key  = msg_to_tranmgr.getPrivField(2);
			auth_id_rsp = msg.getField(38);
			cn = JdbcManager.getDefaultConnection();
			stmt = cn.prepareStatement("UPDATE tm_trans SET auth_id_rsp = ? WHERE tran_nr = ?");
			stmt.setString(1, auth_id_rsp);
			stmt.setString(2, original_key);
			int row_count = stmt.executeUpdate();
			// Zero rows updated returns false without a commit, and the caller then throws
			// FailedUpdate.
			if (row_count == 0) {
				return false; // failed, no rows updated to db
			} else {
				JdbcManager.commit(cn, stmt);
				return true; // sucess, posted to db
			}
		} finally {
			JdbcManager.cleanup(cn, stmt);
		}
	}

	/**
	 * Builds the approved response to a cost inquiry, setting the configured
	 * transaction cost in the QT token of field 126.
	 */
	public Iso8583Redeban processCostInquiryReqTransaction(Iso8583Redeban msg) throws Exception {

		// Answers a cost inquiry from the remote with approval "00", a time-based authorisation id
		// and empty ATM additional response data. Field 126 must hold a QT token, which gets
		// cfg_tx_cost divided by 100.
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
		
		if (isAtmMsgFromInterchange(msg.getHeader()))
			msg_to_remote.putHeader(constructAtmHeaderSourceNode(msg));
		
		else
			msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));

		// The response type is derived from the request type by Iso8583.MsgType.getResponse.
		msg_to_remote.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));
		msg_to_remote.copyFieldFrom(3, msg);
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(17, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(35, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(41, msg);
		msg_to_remote.copyFieldFrom(49, msg);
		msg_to_remote.copyFieldFrom(60, msg);
		msg_to_remote.copyFieldFrom(61, msg);
		msg_to_remote.copyFieldFrom(100, msg);
		
		msg_to_remote.putField(38, new DateTime().get("HHmmss"));
		
		msg_to_remote.putField(39, "00");
		RedebanAtmAdditionalResponseData rsp_data = new RedebanAtmAdditionalResponseData();
		msg_to_remote.putRedebanAtmAdditionalResponseData(rsp_data);
		
		Field126 field_126 = Field126.parseFromString(msg.getField(126));
		Field126Token token_qt = field_126.getToken("QT");
		double cost = Double.parseDouble(cfg_tx_cost) / 100;  // cost
		token_qt.setAmmount(cost);
		field_126.setToken(token_qt, 0);
		msg_to_remote.putField(126, field_126.toString());
		
		return msg_to_remote;
	}

	/** Returns the previous key */
	String oldKey() throws XBelvidor {
		return old_key;
	}

	/** Returns the check digits of the previous key */
	String oldCheckDigits() throws XBelvidor {
		return old_check_digits;
	}

	/**
	 * Returns characters 4 to 8 of field 60, or null when field 60 is shorter than 8.
	 */
	private String constructAcquirerNetworkIdToTranmgr(String field60) {
		// "0000ABCD1234" gives "ABCD".
		if (field60.length() >= 8)
			return field60.substring(4, 8);
		else
			return null;
	}
	
    // KeyExchange Constants
	/**
	 * Fourteen-character key exchange types of the security information (field 53): 02 for
	 * inbound, 01 for outbound, 03 for both. Requests carry them as field 53; in received messages
	 * they are matched with equals against field 53 after its two-character key type, and they
	 * also name the key direction given to loadCryptedKey.
	 */
	public static final class MsgTypeCsm {
		public final static String KEY_EXCHANGE_INBOUND_MSG 			= "02000000000000";
		public final static String KEY_EXCHANGE_OUTBOUND_MSG 			= "01000000000000";
		public final static String KEY_EXCHANGE_INBOUND_OUTBOUND_MSG 	= "03000000000000";
	}
	
	/**
	 * Key exchange constants. CSM_DATA is a prefix to which the key and a CTP suffix are appended.
	 * The non-final templates end at "ORG/" until modify completes them.
	 */
	public static class KeyExchangeMethod {

		/** Network management codes (field 70) */
		public final static String KEY_REQUEST 		= "161";
		/**
		 * Key load code "162", sent by the key exchange constructors; "161" is the key request.
		 */
		public final static String NEW_KEY	 		= "162";
		
		/** Key type */
		public final static String TIPO_KEY_PIN 	 = "00"; 	// PIN key
		/**
		 * Key types read from the first two characters of field 53.
		 */
		public final static String TIPO_KEY_CYPHRE 	 = "02"; 	// Cypher key
	
		public final static String KEY_EXCHANGE_ADDN_DATA = "01M00";
		
		// CSM key exchange message templates
		public final static String CSM_DATA 				= "CSM(MCL/KSM RCV/0000 ORG/1111 KD/";
		public static String CSM_RSM_SRC 					= "CSM(MCL/RSM RCV/RDBN ORG/";
		public static String CSM_RSM_SNK 					= "CSM(MCL/RSM RCV/RDBN ORG/";
		public static String CSM_RSM_161_SRC 				= "CSM(MCL/RSI RCV/RDBN ORG/";
		public static String CSM_RSM_161_SNK 				= "CSM(MCL/RSI RCV/RDBN ORG/";
		public static String CSM_ERROR_GRAL_SRC 			= "CSM(MCL/ESM RCV/RDBN ORG/";
		public static String CSM_ERROR_GRAL_SNK 			= "CSM(MCL/ESM RCV/RDBN ORG/";
		public static String CSM_ERROR_CTP 					= "CSM(MCL/ESM RCV/RDBN ORG/";
		public final static String CSM_SOURCE_KEY_DATA 		= " CTP/0 )";
		public final static String CSM_SINK_KEY_DATA  		= " CTP/1 )";
		/**
		 * The text matched at the end of field 123 in key exchange responses.
		 */
		public final static String KEY_EXCHANGE_FAILED 		= "ESM";
		public final static String SUCCESSFUL_KEY_EXCHANGE 	= "RSM";
		/**
		 * First character of field 11 in key sends, which tells which key a response refers to.
		 */
		public final static String SOURCE_KEY_IND 			= "1";
		public final static String SINK_KEY_IND 			= "2";

		
		/**
		 * This completes the non-final templates in place and affects every instance. Each one is
		 * cut back to "ORG/" first, so a resync does not append the FIIDs again. With cfgFiidSrc
		 * "0180", CSM_RSM_SRC becomes "CSM(MCL/RSM RCV/RDBN ORG/0180 )".
		 */
		public static void modify(String cfgFiidSrc, String cfgFiidSnk) {
			CSM_RSM_SRC 			= org(CSM_RSM_SRC) + cfgFiidSrc + " )";
			CSM_RSM_SNK 			= org(CSM_RSM_SNK) + cfgFiidSnk + " )";
			CSM_RSM_161_SRC 		= org(CSM_RSM_161_SRC) + cfgFiidSrc + " SVR/ )";
			CSM_RSM_161_SNK 		= org(CSM_RSM_161_SNK) + cfgFiidSnk + " SVR/ )";
			CSM_ERROR_GRAL_SRC 		= org(CSM_ERROR_GRAL_SRC) + cfgFiidSrc + " ERF/C )";
			CSM_ERROR_GRAL_SNK 		= org(CSM_ERROR_GRAL_SNK) + cfgFiidSnk + " ERF/C )";
			CSM_ERROR_CTP 			= org(CSM_ERROR_CTP) + cfgFiidSrc + " ERF/P )";
		}

		/**
		 * Cuts a template just after "ORG/": "CSM(MCL/RSM RCV/RDBN ORG/0180 )" gives "CSM(MCL/RSM
		 * RCV/RDBN ORG/".
		 */
		private static String org(String template) {
			return template.substring(0, template.indexOf("ORG/") + 4);
		}
	}

	/**
	 * Used to check for a valid hexadecimal string
	 * 
	 *  Return: Returns true for valid hexadecimal numbers, false otherwise
	 */
	static boolean isHexadecimal(String hex_string) {

		// it is not hexadecimal, if is not a multiple of 2
		if ((hex_string.length() & 1) == 1)
			return false;
		// An odd length is rejected first, so "A1F" fails and the empty string passes.
		for (int i = 0; i < hex_string.length(); i++) {
			char c = hex_string.charAt(i);
			if (('0' <= c && c <= '9') || // 0-9
					('a' <= c && c <= 'f') || // a-f
					('A' <= c && c <= 'F') // A-F
			)
				continue;
			else
				return false;
		}
		return true;
	}
	
	private void saveAuthIdRsp(Iso8583Post msg_from_tranmgr, String auth_id_rsp) throws Exception, SQLException {

		// Sets auth_id_rsp on the tm_trans row whose source_node_key is private field 2. SQL
		// errors are ignored, and constructAuthIdRspToRemote still returns the generated id.
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			cn = JdbcManager.getDefaultConnection();

			String switch_key = msg_from_tranmgr.getPrivField(2);

			stmt = cn.prepareStatement("UPDATE tm_trans SET auth_id_rsp = ? WHERE source_node_key = ?");

			stmt.setString(1, auth_id_rsp);
			stmt.setString(2, switch_key);

			stmt.executeUpdate();

			JdbcManager.commit(cn, stmt);

		} catch (SQLException e) {
			// database failures are ignored
			return;
		} finally {
			JdbcManager.cleanup(cn, stmt, rs);
		}
	}

	// Constants for the types of CSM errors
	public static final class ErrorTypeCsm {
		/**
		 * Codes passed to constructRspMsgExchangeKey, which chooses field 123 and the header
		 * status from them.
		 */
		public final static int INT_CSM_DATA 				= 1;
		public final static int INT_CSM_RSM_SRC 			= 2;
		public final static int INT_CSM_ERROR_GRAL_SRC 		= 3;
		public final static int INT_CSM_ERROR_CTP 			= 4;
		public final static int INT_CSM_RSM_SNK 			= 5;
		public final static int INT_CSM_ERROR_GRAL_SNK 		= 6;
		public final static int INT_CRYPTED_ERROR_GRAL 		= 7;
	}
	
	public static final class Keys {
		public final static String TX_CODE 		= "TX_CODE";
		public final static String FIELD126 	= "FIELD126";
	}

	/** Card BIN and FIID constants */
	public static final class Constants {
		public final static String FEDERACION_CARD_BIN 	= "639613";  	// Bin for federation cards.
		public final static String REDEBAN_FIID 		= "0180"; 		// Redeban fiid
	}
	
	public static class TxCodes {
		public static final String BALANCE_INQUIRY			= "211";
		public static final String PURCHASE					= "210";
		public static final String PURCHASE_ANUL			= "038";
	}
	
	public static class ExtendedTranType {
		public static final String COST_INQUIRY			 = "9000";
	}
}
