package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.redebanmulticolor.eventrecorder.events.AtmMsgTypeNotSupported;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.EchoTestFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.IncorrectRuntimeParameters;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.IncorrectSettlementCurrency;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InvalidTransactionCost;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.KeyExchangeReqFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.KeyLoadError;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.RuntimeParametersLoaded;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignOffFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignOnFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SignOnFailedRepeat;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceHashtableRetrievalFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.UserParametersNotConfigured;
import belvidor.realtime.sdk.crypto.CryptoCfgManager;
import belvidor.realtime.sdk.crypto.CryptoManager;
import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.crypto.XCrypto;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.ProcessingCode;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.node.XNodeParameterUnknown;
import belvidor.realtime.sdk.node.XNodeParameterValueInvalid;
import belvidor.realtime.sdk.util.TimedHashtable;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.convert.Pack;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * Interchange driver for Redeban. All state is kept in plain fields with no locking, and
 * isFreeThreaded returns false.
 */
public class RedebanMulticolor extends AInterchangeDriver8583 {
	/**
	 * Entries in these tables expire after 120000 ms, which is 2 minutes.
	 */
	TimedHashtable sink_hashtable = new TimedHashtable (120000L);
	TimedHashtable source_hashtable = new TimedHashtable (120000L);
	TimedHashtable psp_rev_hashtable = new TimedHashtable (120000L);
	TimedHashtable esocket_hashtable = new TimedHashtable (120000L);
	/**
	 * The per-message-type tables keep entries for 1800000 ms, which is 30 minutes.
	 */
	TimedHashtable msg420_hashtable = new TimedHashtable (1800000L);
	TimedHashtable msg210_hashtable = new TimedHashtable (1800000L);
	TimedHashtable msg230_hashtable = new TimedHashtable (1800000L);
	TimedHashtable msg200_hashtable = new TimedHashtable (1800000L);
	TimedHashtable msg220_hashtable = new TimedHashtable (1800000L);
	TimedHashtable Psp_hashtable = new TimedHashtable (120000L);
	/**
	 * These defaults are always overwritten by init from user parameters 0, 1, 2 and 12.
	 */
	boolean cfg_version5 = true;
	boolean cfg_initiate_sign_on = true;
	boolean cfg_authenticate_msg = true;
	boolean cfg_cyphred_msg = true;
	String cfg_sharing_group_id = null;
	String cfg_card_fiid = null;
	String cfg_card_nwk = null;
	String cfg_term_fiid = null;
	String cfg_term_nwk = null;
	String cfg_settlement_currency = null;
	String cfg_additional_data = null;
	String cfg_fiid_src = null;
	String cfg_fiid_snk = null;
	String cfg_tx_cost = null;
	String sink_node_name = null;
	String source_node_name = null;
	/**
	 * This comes from parameter 9, in whatever unit the caller uses. It is set only after every
	 * other check in init has passed.
	 */
	long Time_out_Redeban = 0;
	String Terminal_Id_Code = null;
	private DesKwa kwa = null;
	private DesKwa kd_key_inbound = null;
	private DesKwa kd_key_outbound = null;
	private String old_key;
	private String old_check_digits;

	// states
	int signon_state = 0;
	/**
	 * Each state is 0 when no request is outstanding and 1 after one is sent. Here only the
	 * matching timeout in processTimeout resets it to 0, so a repeated command is ignored until
	 * then.
	 */
	int signoff_state = 0;
	int echo_test_state = 0;
	int key_exchange_state = 0;
	/**
	 * This is cleared both on disconnect and as soon as a sign-off request is sent, not when its
	 * reply arrives.
	 */
	boolean signed_on = false;

	boolean has_xkey_sink = false;
	boolean has_xkey_source = false;

	// header
	static Header default_header = null;

	public void close() throws Exception { }

	@Override
	public void init(AInterchangeDriverEnvironment interchange) throws Exception {
		// Recording this event does not stop init. The field-count check below still decides
		// whether init aborts.
		if (interchange.getUserParameter() == null) {
			EventRecorder.recordEvent (
				new UserParametersNotConfigured (new String[] { interchange.getName () } ));
		}

		// parse params
		String[] runtime_parms = ParameterParser.parseUserParameters (interchange.getUserParameter ());

		// The parameters are positional: 0 version5, 1 initiate sign-on, 2 authenticate, 3 sharing
		// group, 4 card FIID, 5 card network, 6 terminal FIID, 7 terminal network, 8 settlement
		// currency, 9 timeout, 10 source FIID, 11 sink FIID, 12 ciphered, 13 transaction cost.
		if (runtime_parms.length != 14) {
			String[] log_parms = new String[] {  interchange.getName (),
					Integer.toString (14),
					Integer.toString (runtime_parms.length),
						interchange.getUserParameter () };
			throw new XBelvidor (new IncorrectRuntimeParameters (log_parms));
		}

		// A flag is true only on an exact, case-sensitive match with Status.ON. Any other text
		// turns it off.
		cfg_version5			= runtime_parms[0].equals (Iso8583Redeban.Status.ON);
		cfg_initiate_sign_on	= runtime_parms[1].equals (Iso8583Redeban.Status.ON);
		cfg_authenticate_msg    = runtime_parms[2].equals (Iso8583Redeban.Status.ON);
		cfg_cyphred_msg		    = runtime_parms[12].equals(Iso8583Redeban.Status.ON);

		// The KWA is looked up as "<node name>_KWA". When authentication is off, kwa stays null,
		// and null is what every Iso8583Redeban built here receives.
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
		
		// The data keys are named "Redeban_<node name>_KDI" and "_KDO". A failed load records
		// KeyLoadError with the key name and error, then aborts init.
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
		cfg_card_fiid              = runtime_parms[4];
		cfg_card_nwk               = runtime_parms[5];
		cfg_term_fiid              = runtime_parms[6];
		// Parameter 6 feeds both fields. Terminal_Id_Code is later padded with '0', while
		// cfg_term_fiid is padded with spaces.
		Terminal_Id_Code           = runtime_parms[6];
		cfg_term_nwk               = runtime_parms[7];
		cfg_settlement_currency    = runtime_parms[8];
		String tiemout             = runtime_parms[9];
		cfg_fiid_src               = runtime_parms[10];
		cfg_fiid_snk               = runtime_parms[11];
		cfg_tx_cost		           = runtime_parms[13];
		
		// The transaction cost must pass Validator.isValidN. This check runs before any padding or
		// the currency check.
		if (! Validator.isValidN (cfg_tx_cost)) {
			throw new XBelvidor (
				new InvalidTransactionCost (new String[] { interchange.getName () } ));
		}

		// These get the raw parameter values, before the resizing below.
		KeyExchangeMethod.modify (cfg_fiid_src, cfg_fiid_snk);
		Iso8583Redeban.Constant.modify (cfg_fiid_snk);


		// Values are fitted to fixed widths: 24 characters for the sharing group and 4 for the
		// FIID and network fields.
		cfg_sharing_group_id        = Pack.resize (cfg_sharing_group_id ,24,' ',true);
		cfg_card_fiid               = Pack.resize (cfg_card_fiid ,4,' ',true);
		cfg_card_nwk                = Pack.resize (cfg_card_nwk ,4, ' ',true);
		cfg_term_fiid               = Pack.resize (cfg_term_fiid, 4, ' ',true);
		Terminal_Id_Code            = Pack.resize (Terminal_Id_Code, 4, '0',true);
		cfg_term_nwk                = Pack.resize (cfg_term_nwk, 4, ' ',true);
		
		// The settlement currency must be exactly 3 characters, for example "170". The fields
		// assigned above are already overwritten by the time this fails.
		if (cfg_settlement_currency.length () != 3) {
			String[] log_parms = new String[] {  interchange.getName (),
					cfg_settlement_currency };
			throw new XBelvidor (new IncorrectSettlementCurrency (log_parms));
		}

		// A non-numeric timeout throws NumberFormatException. No dedicated event is recorded, and
		// RuntimeParametersLoaded is not reached.
		Time_out_Redeban = Long.parseLong (tiemout);

		// Log ready
		String[] log_parms = new String[] {
				interchange.getName (),
				new Boolean (cfg_version5).toString (),
				new Boolean (cfg_initiate_sign_on).toString (),
				new Boolean (cfg_authenticate_msg).toString (),
				cfg_sharing_group_id,
				cfg_card_fiid,
				cfg_card_nwk,
				cfg_term_fiid,
				cfg_term_nwk,
				cfg_settlement_currency,
				tiemout,
				new Boolean (cfg_cyphred_msg).toString(),
				cfg_tx_cost
		};

		EventRecorder.recordEvent (
			new RuntimeParametersLoaded (log_parms));

		// Obtain the sink node and source node names.
		getSourceNodeSinkNodeNames (interchange);
	}

	/**
	 * The driver's own init runs first. A parameter or key error therefore throws before
	 * super.init is reached.
	 */
	public Action processResyncCommand(AInterchangeDriverEnvironment interchange) throws Exception {
		Action action = new Action ();
		init (interchange);
		super.init (interchange);
		return action;
	}

	public boolean isFreeThreaded() {
		return false;
	}

	public boolean isSignedOn(AInterchangeDriverEnvironment interchange) {
		return signed_on;
	}

	public IMessage newMsg(byte[] data) throws Exception {
		// Every message is built with the current keys, so after a resync new messages use the
		// reloaded ones.
		Iso8583Redeban msg = new Iso8583Redeban (kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);
		msg.fromMsg (data);
		return msg;
	}

	/**
	 * Sign-on (network code "001") is sent on connect only when parameter 1 is ON. The
	 * AUTO_SIGN_ON timer keeps resending it from processTimeout.
	 */
	public Action processInterchangeConnected(AInterchangeDriverEnvironment interchange) throws Exception {
		Action action = new Action ();
		Iso8583Redeban msg = constructNwrkMngReqToRemote ("001");
		msg.putField (48, cfg_additional_data);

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

	public Action processInterchangeDisconnected(AInterchangeDriverEnvironment interchange) throws Exception {
		signed_on = false;
		return new Action ();
	}

	/**
	 * A manual sign-on is sent only when none is pending. Otherwise an empty action is returned.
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

	public String processGetCommand(AInterchangeDriverEnvironment interchange, String param) throws XNodeParameterUnknown, Exception {
		return null;
	}

	public Action processSetCommand(AInterchangeDriverEnvironment interchange, String param, String value) throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception {
		Action action = new Action ();

		// The parameter name is upper-cased before comparison. An unknown name returns an empty
		// action rather than an exception.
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
	 * AUTO_SIGN_ON and both node key-exchange timers reschedule themselves on every timeout, so
	 * they repeat until cancelled elsewhere. The manual timers only record a failure event and
	 * reset their state to 0.
	 */
	public Action processTimeout(AInterchangeDriverEnvironment interchange, String user_ref, Object data) throws Exception {
		Action action = new Action (); 

		if (user_ref.equals (Iso8583Redeban.CommandMsg.AUTO_SIGN_ON)) {
			EventRecorder.recordEvent (
				new SignOnFailedRepeat (new String[] { interchange.getName () } ));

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

	public Action processAuthReqFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception { 
		Iso8583Redeban msg_to_remote = new Iso8583Redeban (kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);

		// The first 7 characters of private field 3 are the routing tag. "Esocket" is exactly 7
		// characters long, and a shorter field throws StringIndexOutOfBoundsException.
		String routing_info = msg.getPrivField (3).substring (0, 7);

		if (isAtmMsgFromTranmgr (msg)) { 
			if (routing_info.equals ("Esocket")) {
				msg_to_remote = processAtmTranReqFromTranmgr (msg);
				putRecordIntoSinkHashtable (msg);
			} else { 
				ProcessingCode proc_code = msg.getProcessingCode ();
				// A transfer to account type "32" goes down the acquirer reversal/advice path. All
				// other ATM requests not from Esocket are rejected with an event.
				if (Iso8583.TranType.isTransfer (proc_code.getTranType ()) && proc_code.getToAccount ().equals ("32")) {
					String Id_Atm = msg.getField (41).substring (4, 8);

					String Sequence_number = msg.getField (11).substring (2);
					// The retrieval number is 4 + 4 + 4 characters. For example, Terminal_Id_Code
					// "0012", field 41 "ABCD1234" and field 11 "000123" give "0012" + "1234" +
					// "0123" = "001212340123".
					String Retrieval_Number = Terminal_Id_Code + Id_Atm + Sequence_number;	                   
					psp_rev_hashtable.put (Retrieval_Number, Retrieval_Number );

					msg_to_remote = processAtmAcquirerRevAdvFromTranmgr (msg);

					// A null result means nothing goes to Redeban. The 420 is answered locally
					// through confirm_420.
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
		putRecordIntoSinkHashtable (msg);
		return new Action (null, msg_to_remote, null, null);
	}



	public Action processAuthReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {
		Iso8583Redeban msg_to_remote = new Iso8583Redeban (kwa,cfg_cyphred_msg,kd_key_inbound,kd_key_outbound);
		// A response can be built only from the original request kept in the source table. If it
		// has expired or is missing, an event naming private field 2 is recorded and nothing is
		// sent.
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
		
		// Both ATM and int/audio requests use the ATM builder. Only the remaining requests take
		// the POS path.
		if (!isAtmMsgFromTranmgr (msg) && !isIntOrAudioMsgFromTranmgr (msg)) {
			msg_to_remote = processPosTranReqFromTranmgr (msg);
		}else {
			msg_to_remote =   processAtmTranReqFromTranmgr (msg);
		}
		putRecordIntoSinkHashtable(msg);
		return new Action (null, msg_to_remote, null, null);

	}
}
