package belvidor.realtime.redebanmulticolor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.jdbc.JdbcManager;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.bitmap.AdditionalAmount;
import belvidor.realtime.sdk.message.bitmap.AdditionalAmounts;
import belvidor.realtime.sdk.message.bitmap.CardAcceptorNameLocation;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.OriginalDataElements;
import belvidor.realtime.sdk.message.bitmap.PosData;
import belvidor.realtime.sdk.message.bitmap.PosEntryMode;
import belvidor.realtime.sdk.message.bitmap.ProcessingCode;
import belvidor.realtime.sdk.message.bitmap.ReplacementAmounts;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.convert.Pack;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * Processes incoming and outgoing ISO messages on a network interchange
 * supporting a Redeban specification
 */
public class RedebanMulticolor extends AInterchangeDriver8583 {
	/**
	 * These fields are null until assigned, and are copied as-is into the terminal and card issuer
	 * data.
	 */
	String cfg_card_fiid = null;
	String cfg_card_nwk = null;
	String cfg_term_fiid = null;
	String cfg_term_nwk = null;
	String Terminal_Id_Code = null;

	// === PUBLIC METHODS ===================================================

	// Towards the remote entity --------------------------------------------

	/**
	 * Construct AtmTerminalData object
	 * 
	 * @param msg
	 *            a <code>Iso8583Post</code>
	 * @return A RedebanAtmTerminalData instance
	 */
	public RedebanAtmTerminalData constructAtmTerminalDataToRemote(Iso8583Post msg) throws Exception {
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
		ProcessingCode proc_code = new ProcessingCode(msg.getField(3));
		RedebanAtmCardIssuerData card_data = new RedebanAtmCardIssuerData();

		card_data.putField("FIID", cfg_card_fiid);
		card_data.putField("Network", cfg_card_nwk);
		// The two account codes are concatenated. For example, from "10" and to "20" give "1020".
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
		// Without field 90 there is no original transaction to describe, so null is returned and
		// nothing is sent.
		if (!msg.isFieldSet(90))
			return null;

		RedebanOriginalDataElements orig_data = new RedebanOriginalDataElements();
		OriginalDataElements tm_orig_data = msg.getOriginalDataElements();
		orig_data.putField("Tran Type", tm_orig_data.getMsgType());

		String orig_rrn = msg.getField(37);
		String tran_date = msg.getField(13);
		// Two zero digits are appended to the time on every path, so the original time always
		// carries them.
		String tran_time = msg.getField(12) + "00";
		String date_capture = msg.getField(15);

		// get the orig_data values from the interchange's echo data field or
		// from the saved sink data if it exists
		if (msg.isFieldSet(59)) {
			RedebanEchoData echo_data = new RedebanEchoData();
			echo_data.fromMsg(msg.getField(59));
			orig_rrn = echo_data.getField(RedebanEchoData.Field.RETRIEVAL_REF_NR);
			tran_date = echo_data.getField(RedebanEchoData.Field.TRAN_DATE);
			tran_time = echo_data.getField(RedebanEchoData.Field.TRAN_TIME) + "00";
			date_capture = echo_data.getField(RedebanEchoData.Field.DATE_CAPTURE);
		} else {
			// The saved sink record is keyed by the original trace number from field 90.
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
		String institution_id = null;
		String card_issuer = null;
		String routing_source_node = null;

		RedebanEchoData additional_data = new RedebanEchoData();

		String seq_number = msg.getField(11);
		String terminal_id = msg.getField(41);

		// Without routing info in private field 3, the lookup assumes the "ATMApp" source node.
		if (msg.isPrivFieldSet(3))
			routing_source_node = msg.getRoutingInfo().getSourceNode();
		else
			routing_source_node = "ATMApp";

		// 512 is 0x200, the 0200 message type stored as an integer. The match is on the source
		// node, the source trace number and the terminal id of this message.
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
			// With no matching row, additional_data stays a freshly built, unloaded object. A row
			// whose echo data is null sets it to null, so fields 61 and 100 are not added.
			if (rs.next()) {
				String data = rs.getString(1);
				if (data != null) {
					additional_data.fromMsg(data);
				} else {
					additional_data = null;
				}
			}
			// This commit runs only when the query succeeds. Cleanup in finally releases the
			// connection, statement and result set on every path.
			JdbcManager.commit(cn, stmt, rs);
		} catch (Exception e) {
			EventRecorder.recordEvent(e);
		} finally {
			JdbcManager.cleanup(cn, stmt, rs);
		}

		// Any failure while reading the echo data or filling fields 61 and 100 is only logged. The
		// method then still returns whatever institution id was read, or null.
		try {
			if (additional_data != null) {
				institution_id = additional_data.getField(RedebanEchoData.Field.INSTITUTION_ID);
				// An all-blank 11-character institution id becomes "0", which is then resized to
				// 11 characters for field 100.
				if (institution_id.equals("           ")) {
					institution_id = "0";
				}

				card_issuer = additional_data.getField(RedebanEchoData.Field.CARD_ISSUER_DATA);
				// An all-blank 13-character card issuer field becomes empty, then is padded back
				// to 13 characters with spaces for field 61.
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
		if (msg.isFieldSet(100)) {
			String rec_iid_code = msg.getField(100).trim();
			// Replace this fixed receiving institution id code by one built
			// from the terminal id code
			if (Validator.isValidN(rec_iid_code)) {
				// This compares the untrimmed field 100, unlike the trimmed copy tested above. The
				// replacement is "1" plus a 10-character terminal id code, giving 11 characters,
				// the same width as the all-zero default below.
				if (msg.getField(100).equals("99999900009")) {
					institution = Pack.resize(Terminal_Id_Code, 10, '0', false);
					rec_iid_code = "1" + institution;
				}
				return rec_iid_code;
			}
		}
		// Eleven zeros are used when field 100 is absent or not numeric.
		return Pack.resize("", 11, '0', true);
	}

	public String constructAccountId1ToRemote(Iso8583Post msg) throws Exception {
		if (msg.isFieldSet(102))
			return Pack.resize(msg.getField(102), 28, ' ', true);
		else
			return null;
	}

	public String constructAccountId2ToRemote(Iso8583Post msg) throws Exception {
		ProcessingCode proccode = msg.getProcessingCode();
		// Account id 2 is omitted whenever the to-account code is "32", even if field 103 is set.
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
			// Only the first six characters of the operator id are used. A shorter id throws.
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
		// This drops the first three characters of field 11. For example, trace "123456" gives
		// sequence "456".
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

		// The checks run in this order, so a tran type matching more than one category takes the
		// first match. Any other type yields null.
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
			// The hold value is 3 minus the first digit of field 57, followed by its next two
			// characters. For example, "105" becomes "2" + "05" = "205". Field 57 must have at
			// least three characters and a leading digit, or this throws.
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
		ProcessingCode redeban_proc_code = msg.getProcessingCode();
		String tran_type = redeban_proc_code.getTranType();

		// Redeban 02 and cash advance adjustment both map to 22, 22 maps back to 02, and mail maps
		// to 00. All other tran types and both account codes pass through unchanged.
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

		// This reads the tran type already placed in msg_to_tranmgr, so field 3 must be built
		// before this method runs. Otherwise the raw amount is returned unchanged.
		if (msg_to_tranmgr.isFieldSet(3) && msg.isFieldSet(95)) {
			ProcessingCode tm_proc_code = msg_to_tranmgr.getProcessingCode();
			String tran_type = tm_proc_code.getTranType();

			if (tran_type.equals("02")
					|| tran_type.equals("22")) {
				RedebanReplacementAmounts replace_amt = ((Iso8583Redeban) msg).getRedebanReplacementAmounts();
				String actual_amt = replace_amt.getField(RedebanReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT);

				// The adjustment is the signed difference between the original amount (field 4)
				// and the actual amount (field 95). For example, 000000010000 - 000000015000 =
				// -5000, which is sent as "000000005000" with the tran type flipped.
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
		// Without field 22, the entry mode defaults to "00" with PIN capability "0".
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
		// Without field 25, the condition code defaults to "00".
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
		// Whenever a PIN block is present, the capture code is always "12", whatever the block
		// holds.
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
		// Without field 39, nothing is written to the message for the transaction manager.
		if (!msg.isFieldSet(39))
			return;

		// If the response code is not numeric then set it to 05
		if (Validator.isValidN(msg.getField(39))) {
			String responsecode = msg.getField(39);

			// Redeban response codes T8 and N8 mark the transaction as suspect
			if (responsecode.equals("T8")
					|| responsecode.equals("N8"))
				msg_to_tranmgr.putField(39, "P8");
			// Indicate to application that the account type was in error
			else if (responsecode.equals("76")) {
				String tran_type = msg.getProcessingCode().getTranType();

				String cash_account_type;
				// Debits and inquiries take the account type from the from-account, all other tran
				// types from the to-account. Then 10 maps to 53, 20 maps to 52 and anything else
				// maps to 39.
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
				msg_to_tranmgr.putField(39, "92");
			else
				msg_to_tranmgr.copyFieldFrom(39, msg);
		} else
			// invalid format of response code - set to generic issue
			msg_to_tranmgr.putField(39, "05");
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
			// This keeps the last eight characters after trimming. For example, "ABCD12345678"
			// gives "12345678". A trimmed id shorter than eight characters throws.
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

		RedebanCardAcceptorNameLocation acceptor_name = ((Iso8583Redeban) msg).getRedebanCardAcceptorNameLocation();
		// A space is appended to the owner, and the state is cut to its first two characters. A
		// state shorter than two characters throws.
		return new CardAcceptorNameLocation(acceptor_name.getField("Owner") + " ",
				acceptor_name.getField("City"),
				acceptor_name.getField("State").substring(0, 2),
				acceptor_name.getField("Country"));
	}

	/**
	 * This is an eight-byte block with every bit set. It is compared with the binary form of field
	 * 52.
	 */
	static final byte[] F = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
			(byte) 0xff, (byte) 0xff };
	static final String FFFFFFFFFFFFFFFF = Transform.getString(F);

	/**
	 * This header is static, so it is built once and shared by every instance of this driver.
	 */
	static Header default_header;
	static {
		default_header = new Header();
		default_header.putField(Header.Field.ISO_LITERAL, "ISO");
		default_header.putField(Header.Field.PRODUCT_INDICATOR, "00");
		default_header.putField(Header.Field.STATUS, "000");
		default_header.putField(Header.Field.ORIGINATOR_CODE, "1");
		default_header.putField(Header.Field.RESPONDER_CODE, "0");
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

			// Only for credit tran types, an all-ones PIN block is treated as no PIN and null is
			// returned.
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

		// Field 54 must be numeric and at most 12 digits. Otherwise no additional amounts are
		// sent.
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
			// The first character of field 4 is the balance sign. The next 11 characters are
			// prefixed with "0" to make a 12-digit balance. For example, "C00000012345" gives
			// balance "000000012345". Field 4 must have at least 12 characters.
			String bal_sign = convertAmountSign(msg.getField(4).substring(0, 1));
			String balance = "0" + msg.getField(4).substring(1, 12);
			// The balance is reported with amount type "02" in the currency from field 49.
			tm_addn_amts.addAdditionalAmount(new AdditionalAmount(getMainAccountType(msg),
					"02", msg.getField(49), bal_sign, balance));
		}

		String additional_amounts = msg.getField(54);
		if (additional_amounts != null && Validator.isValidN(Transform.getData(additional_amounts), 0, 12))
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));

		// Null is returned rather than an empty list when neither a balance nor a valid field 54
		// was found.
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

			// A field 44 with no usage returns null and discards any cash amount already added
			// from field 54.
			if (addn_rsp_data.getField("Usage") == null)
				return null;

			if (addn_rsp_data.isLedgerBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances())
				tm_addn_amts.addAdditionalAmount(constructLedgerBalanceToTranmgr(msg, addn_rsp_data));

			if (addn_rsp_data.isAvailableBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances())
				tm_addn_amts.addAdditionalAmount(constructAvailableBalanceToTranmgr(msg, addn_rsp_data));
		}

		// This can return an empty list, for example when field 54 is set but not numeric and
		// field 44 is absent.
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
		// The cash amount always uses amount type "40" and sign "D", with field 54 copied
		// unchanged.
		return new AdditionalAmount(getMainAccountType(msg), "40",
				msg.getField(49),
				"D",
				msg.getField(54));
	}

}
