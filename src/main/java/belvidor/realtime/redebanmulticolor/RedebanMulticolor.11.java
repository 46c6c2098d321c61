package belvidor.realtime.redebanmulticolor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.InterchangeRecordRetrievalFailed;
import belvidor.realtime.sdk.crypto.CryptoManager;
import belvidor.realtime.sdk.crypto.DesKey;
import belvidor.realtime.sdk.crypto.DesKeyLength;
import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.crypto.DesKwp;
import belvidor.realtime.sdk.jdbc.JdbcManager;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.bitmap.AdditionalAmount;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.OriginalDataElements;
import belvidor.realtime.sdk.message.bitmap.PosData;
import belvidor.realtime.sdk.message.bitmap.PosDataCode;
import belvidor.realtime.sdk.message.bitmap.PosGeographicData;
import belvidor.realtime.sdk.message.bitmap.ProcessingCode;
import belvidor.realtime.sdk.message.bitmap.ReplacementAmounts;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.util.DateTime;
import belvidor.realtime.sdk.util.TimedHashtable;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.convert.Pack;
import belvidor.realtime.sdk.util.convert.Transform;

public class RedebanMulticolor extends AInterchangeDriver8583
{

	public static final class MsgTypeCsm
	{
		/**
		 * Matched with equals against field 53 and the key direction argument. 02 is inbound, 01
		 * outbound, 03 both.
		 */
		public static final String KEY_EXCHANGE_INBOUND_MSG = new String(
				"02000000000000");
		public static final String KEY_EXCHANGE_OUTBOUND_MSG = new String(
				"01000000000000");
		public static final String KEY_EXCHANGE_INBOUND_OUTBOUND_MSG = new String(
				"03000000000000");
	}

	/**
	 * Both tables use the same 120 * 1000 = 120000 timeout.
	 */
	TimedHashtable sink_hashtable = new TimedHashtable(120 * 1000);
	TimedHashtable source_hashtable = new TimedHashtable(120 * 1000);

	boolean cfg_version5 = true;

	String sink_node_name = null;
	String source_node_name = null;

	private DesKwa kd_key_inbound = null;
	private DesKwa kd_key_outbound = null;

	// -------------------------------------------------------
	public AdditionalAmount constructLedgerBalanceToTranmgr(Iso8583 msg,
			RedebanAtmAdditionalResponseData addn_rsp_data) throws Exception
	{
		String bal_sign = convertAmountSign(addn_rsp_data.getField("Ledger Bal Sign"));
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

			preauth_hold = (String) preauth_data
					.getField(RedebanPosPreauthData.Field.PREAUTH_HOLD);
			// The first digit d becomes 3 - d and is followed by the next two characters; anything
			// past the third character is dropped. Example: "205" gives "1" + "05" = "105".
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

		String tran_local_time = msg.getField(12);
		// Missing time and dates are zero-filled to their field widths.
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
		// When field 61 is absent nothing is put. When it is present but empty an empty string is
		// put.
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
		// getMsgType() returns and the checks below compare against.
		int tran_type = Integer.parseInt(orig_data
				.getField("Tran Type"), 16);
		// Everything after the first six characters of Seq Nr is kept as the audit number.
		String audit_nr = (orig_data
				.getField("Seq Nr"))
				.substring(6);
		// Tran Date followed by the first six characters of Tran Time.
		String date_time = (orig_data
				.getField("Tran Date"))
				+ (orig_data
						.getField("Tran Time"))
						.substring(0, 6);
		// The last two elements are eleven zeros each.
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
		// Only the actual transaction amount is carried. The other amounts are zero-filled with
		// sign "C".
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
		// Key is date:msgtype:retrieval ref:first 8 chars of terminal id. A terminal id shorter
		// than 8 characters throws StringIndexOutOfBoundsException.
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

		// Returns null unless field 121 is present and has a Clerk entry. The clerk value is
		// padded with two trailing spaces.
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

			// Must be built exactly as constructSourceSwitchKey builds keys, or the database
			// lookup never matches.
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
		if (!msg.isFieldSet(48))
			return null;

		RedebanPosAdditionalData add_data = ((Iso8583Redeban) msg)
				.getRedebanPosAdditionalData();

		// Null when field 48 is absent.
		return add_data.getField("ID");
	}

	public PosGeographicData constructPosGeographicDataToTranmgr(Iso8583 msg)
			throws Exception
	{
		if (!msg.isFieldSet(43))
			return null;

		RedebanCardAcceptorNameLocation acceptor_name = ((Iso8583Redeban) msg)
				.getRedebanCardAcceptorNameLocation();

		String term_state = acceptor_name.getField(
				"State").substring(0, 2);
		String term_county = Pack.resize("", 3, '0', true);
		String term_country = acceptor_name
				.getField("Country");
		String term_postal_code = Pack.resize("", 9, ' ', true);

		// Returns null unless the first two characters of State and the Country are numeric. The
		// postal code is the first 9 characters of field 62 or, without it, 9 spaces.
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
			stmt = cn
					.prepareCall("{call redebansource_get_node(?)}");
			stmt.setString(1, interchange.getName());
			rs = stmt.executeQuery();

			// With no row for this interchange, both node names keep their previous values.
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
				// The commit runs in finally, so it also happens when the query or the row check
				// threw.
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
			cn = JdbcManager.getDefaultConnection();
			stmt = cn
					.prepareCall("{call redebansource_get_originalSystrace(?,?)}");

			// Uses source_node_name, so getSourceNodeSinkNodeNames must have run first.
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
		// Parsed as decimal and the low bit cleared, so a repeat maps to its base type: "0421"
		// gives 421, odd, so 420, padded back to "0420". An even type is returned unchanged.
		int tran_type = Integer.parseInt(orig_tran_type);
		if ((tran_type & 1) == 1) {
			tran_type--;
		}
		return Pack.resize(Integer.toString(tran_type), 4, '0', false);
	}

	// -------------------------------------------------------
	public String convertAmountSign(String sign)
	{
		// Works both ways: a Redeban sign maps to "D"/"C", and "D"/"C" maps back to a Redeban
		// sign. Any other value yields the Redeban credit sign.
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
		// For credits the from and to accounts trade places. Otherwise the same instance is
		// returned.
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
		// "00" when field 3 is absent. A credit reads the to-account, matching the swap in
		// processingCodeSwapAccountsIfCreditTransaction.
		String main_acct = new String("00");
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
		source_hashtable.put(key, msg);
	}

	public Iso8583Redeban getRecordFromSourceHashtable(Iso8583Post msg)
			throws Exception
	{
		// A found entry is removed, so a second lookup with the same key returns null.
		Iso8583Redeban orig_msg = (Iso8583Redeban) source_hashtable
				.get(msg.getPrivField(2));
		if (orig_msg != null)
			source_hashtable.remove(msg.getPrivField(2));
		return orig_msg;
	}

	public void putRecordIntoSinkHashtable(Iso8583Post msg) throws Exception
	{
		// Keyed by STAN alone. A later message with the same STAN replaces the earlier entry.
		sink_hashtable.put(msg.getField(11),
				constructSinkSaveDataToRemote(msg));
	}

	public RedebanSourceSaveData constructSinkSaveDataToRemote(Iso8583Post msg)
			throws Exception
	{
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
		try {

			// assign the received key to the Source Node KWP
			String new_check_digits = null;
			DesKwp source_node_kwp = interchange.getSourceNodeKwp();

			// load the PIN Key:
			source_node_kwp.loadEncrypted(key_under_parent);
			// grab the new check digits
			new_check_digits = source_node_kwp.getCheckDigits();

			if (check_digits.length() > 4) {
				check_digits = check_digits.substring(0, 4);
			}

			if (new_check_digits.length() > 4) {
				new_check_digits = new_check_digits.substring(0, 4);
			}

			if (check_digits.length() > 4) {
				check_digits = check_digits.substring(0, 4);
			}

			if (new_check_digits.length() > 4) {
				new_check_digits = new_check_digits.substring(0, 4);
			}

			// Both values are cut to at most 4 characters, and the shorter one must be a prefix of
			// the longer. Example: "A1B2C3" and "A1B2" both become "A1B2", which gives true.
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

			// True only when the cryptogram's key length equals the length of the KWP this node
			// already holds.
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

			DesKey des_kd = null;

			// The key_inbound_outbound value chooses the key: the inbound constant loads the
			// inbound key and the outbound constant the outbound key. Any other value loads the
			// same cryptogram into both and checks the outbound one.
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
		DateTime date_time_local = new DateTime();
		DesKey new_key = null;
		// The third character onward of field 53 is compared with the MsgTypeCsm constants.
		String sec_info = msg.getField(53).substring(2);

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

			// The outbound key is generated and then overwritten with the inbound key's value, so
			// both keys end up equal.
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
		// Check digits shorter than six characters throw here.
		msg_to_remote.putField(120, new_key
				.getCheckDigits().substring(0, 6));
		msg_to_remote.putField(123,
				KeyExchangeMethod.CSM_DATA
						+ new_key.getValueUnderParent()
						+ KeyExchangeMethod.CSM_SOURCE_KEY_DATA);

		return msg_to_remote;

	}
}
