package belvidor.realtime.redebanmulticolor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.RejectMessageBitmap;
import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.jdbc.JdbcManager;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.XBitmapUnableToExtract;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.DateTime;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.convert.Pack;
import belvidor.realtime.sdk.util.convert.Transform;

public class RedebanMulticolor extends AInterchangeDriver8583 {

	boolean cfg_cyphred_msg = true;
	String cfg_tx_cost = null;
	private DesKwa kwa = null;
	private DesKwa kd_key_inbound = null;
	private DesKwa kd_key_outbound = null;
	private String old_key;
	private String old_check_digits;

	public Action processInvalidMsgFromInterchange(AInterchangeDriverEnvironment interchange, byte[] data, Throwable e) {

		e.printStackTrace();
		
		// Throws if the data is shorter than six characters. When the first six characters hold no
		// "ISO", they are kept as an optional prefix and every header offset below shifts by six.
		String seudo_header = Transform.getString(data).substring(0, 6);
		GenericMessage generic_msg = new GenericMessage();

		if (!seudo_header.contains("ISO")) {

			generic_msg.putField(Header.Field.OPTIONAL_PREFIX, seudo_header);
			// Header layout after the prefix: ISO literal 3, product indicator 2, release number
			// 2, status 3, originator 1, responder 1, message type 4, and the rest as one unique
			// field.
			generic_msg.putField(Header.Field.ISO_LITERAL, Transform.getString(data).substring(6, 9));
			generic_msg.putField(Header.Field.PRODUCT_INDICATOR, Transform.getString(data).substring(9, 11));
			generic_msg.putField(Header.Field.RELEASE_NUMBER, Transform.getString(data).substring(11, 13));
			generic_msg.putField(Header.Field.STATUS, Transform.getString(data).substring(13, 16));
			generic_msg.putField(Header.Field.ORIGINATOR_CODE, Transform.getString(data).substring(16, 17));
			generic_msg.putField(Header.Field.RESPONDER_CODE, Transform.getString(data).substring(17, 18));
			generic_msg.putField("msg_type", Transform.getString(data).substring(18, 22));
			generic_msg.putField("unique_field", Transform.getString(data).substring(22));
		} else {
			generic_msg.putField(Header.Field.ISO_LITERAL, Transform.getString(data).substring(0, 3));
			generic_msg.putField(Header.Field.PRODUCT_INDICATOR, Transform.getString(data).substring(3, 5));
			generic_msg.putField(Header.Field.RELEASE_NUMBER, Transform.getString(data).substring(5, 7));
			generic_msg.putField(Header.Field.STATUS, Transform.getString(data).substring(7, 10));
			generic_msg.putField(Header.Field.ORIGINATOR_CODE, Transform.getString(data).substring(10, 11));
			generic_msg.putField(Header.Field.RESPONDER_CODE, Transform.getString(data).substring(11, 12));
			generic_msg.putField("msg_type", Transform.getString(data).substring(12, 16));
			generic_msg.putField("unique_field", Transform.getString(data).substring(16));
		}

		String field_nr_error;
		if (e instanceof XBitmapUnableToExtract) {
			XBitmapUnableToExtract excep = (XBitmapUnableToExtract) e;
		    field_nr_error = excep.getFieldNr();    
		    
		    if (field_nr_error != null) {
				// The status header field is three characters, so the field number is resized to
				// three with '0' padding.
				field_nr_error = Pack.resize(field_nr_error, 3, '0', false);
				generic_msg.setField(Header.Field.STATUS, field_nr_error);
			} else
				generic_msg.setField(Header.Field.STATUS, "999");
			
			String msg_type = generic_msg.getField("msg_type");
			int msg_type_int = Integer.parseInt(msg_type);
			// Adding 9000 marks the reply as a reject of the received type; "0200" parses to 200
			// and is sent back as "9200". A non-numeric type throws NumberFormatException here.
			msg_type_int = msg_type_int + 9000;
			generic_msg.setField("msg_type", String.valueOf(msg_type_int));
			
			// When the exception carries no field number, the event is recorded with null as its
			// first value, even though the status holds "999".
			EventRecorder.recordEvent(new RejectMessageBitmap(new String[] { field_nr_error,
					String.valueOf(msg_type_int) }));

		} else {
			// Failures other than bitmap extraction give no field number, so the status is always
			// "999".
			generic_msg.setField(Header.Field.STATUS, "999");
			String msg_type = generic_msg.getField("msg_type");
			int msg_type_int = Integer.parseInt(msg_type);
			msg_type_int = msg_type_int + 9000;
			generic_msg.setField("msg_type", String.valueOf(msg_type_int));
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
			// With no matching row nothing is committed, and the connection is still released in
			// finally.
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

		// The reply carries the same key and cipher settings as the driver, so the keys must be
		// loaded before it is packed.
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
		
		if (isAtmMsgFromInterchange(msg.getHeader()))
			msg_to_remote.putHeader(constructAtmHeaderSourceNode(msg));
		
		else
			msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));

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
		
		// The authorization id is the local time as HHmmss, which always gives six digits.
		msg_to_remote.putField(38, new DateTime().get("HHmmss"));
		
		msg_to_remote.putField(39, "00");
		RedebanAtmAdditionalResponseData rsp_data = new RedebanAtmAdditionalResponseData();
		msg_to_remote.putRedebanAtmAdditionalResponseData(rsp_data);
		
		Field126 field_126 = Field126.parseFromString(msg.getField(126));
		Field126Token token_qt = field_126.getToken("QT");
		// cfg_tx_cost is taken in hundredths, so "1500" sets 15.0. It must be configured before a
		// cost inquiry arrives, because a null value makes parseDouble throw.
		double cost = Double.parseDouble(cfg_tx_cost) / 100;  // cost
		token_qt.setAmmount(cost);
		// The updated QT token is written back at position 0 of field 126.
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
		// Takes the four characters at offsets 4 to 7, so "ABCD1234" gives "1234". A null field60
		// throws.
		if (field60.length() >= 8)
			return field60.substring(4, 8);
		else
			return null;
	}
	
	/** Message types of CSM key exchange messages */
	public static final class MsgTypeCsm {
		/**
		 * These are fourteen-character type codes for key exchange messages: 01 for outbound, 02
		 * for inbound, 03 for both.
		 */
		public final static String KEY_EXCHANGE_INBOUND_MSG 			= new String("02000000000000");
		public final static String KEY_EXCHANGE_OUTBOUND_MSG 			= new String("01000000000000");
		public final static String KEY_EXCHANGE_INBOUND_OUTBOUND_MSG 	= new String("03000000000000");
	}
	
	public static class KeyExchangeMethod {

		/** Message Types */
		public final static String KEY_REQUEST 		= new String("161");
		public final static String NEW_KEY	 		= new String("162");
		
		/** Key type */
		public final static String TIPO_KEY_PIN 	 = new String("00"); 	// PIN key
		public final static String TIPO_KEY_CYPHRE 	 = new String("02"); 	// Cypher key
	
		public final static String KEY_EXCHANGE_ADDN_DATA = new String("01M00");
		
		// CSM key exchange message templates
		public final static String CSM_DATA 				= new String("CSM(MCL/KSM RCV/0000 ORG/1111 KD/");
		/**
		 * These templates are completed by modify with the configured FIID and closing text, so
		 * they are left non-final.
		 */
		public static String CSM_RSM_SRC 					= new String("CSM(MCL/RSM RCV/RDBN ORG/");
		public static String CSM_RSM_SNK 					= new String("CSM(MCL/RSM RCV/RDBN ORG/");
		public static String CSM_RSM_161_SRC 				= new String("CSM(MCL/RSI RCV/RDBN ORG/");
		public static String CSM_RSM_161_SNK 				= new String("CSM(MCL/RSI RCV/RDBN ORG/");
		public static String CSM_ERROR_GRAL_SRC 			= new String("CSM(MCL/ESM RCV/RDBN ORG/");
		public static String CSM_ERROR_GRAL_SNK 			= new String("CSM(MCL/ESM RCV/RDBN ORG/");
		public static String CSM_ERROR_CTP 					= new String("CSM(MCL/ESM RCV/RDBN ORG/");
		public final static String CSM_SOURCE_KEY_DATA 		= new String(" CTP/0 )");
		public final static String CSM_SINK_KEY_DATA  		= new String(" CTP/1 )");
		public final static String KEY_EXCHANGE_FAILED 		= new String("ESM");
		public final static String SUCCESSFUL_KEY_EXCHANGE 	= new String("RSM");
		public final static String SOURCE_KEY_IND 			= new String("1");
		public final static String SINK_KEY_IND 			= new String("2");

		
		/**
		 * This appends to the non-final templates in place and affects every instance, so it must
		 * run only once. A second call appends the FIIDs again. With cfgFiidSrc "0180",
		 * CSM_RSM_SRC becomes "CSM(MCL/RSM RCV/RDBN ORG/0180 )".
		 */
		public static void modify(String cfgFiidSrc, String cfgFiidSnk) {
			CSM_RSM_SRC 			= CSM_RSM_SRC + cfgFiidSrc + " )";
			CSM_RSM_SNK 			= CSM_RSM_SNK + cfgFiidSnk + " )";
			CSM_RSM_161_SRC 		= CSM_RSM_161_SRC + cfgFiidSrc + " SVR/ )";
			CSM_RSM_161_SNK 		= CSM_RSM_161_SNK + cfgFiidSnk + " SVR/ )";
			CSM_ERROR_GRAL_SRC 		= CSM_ERROR_GRAL_SRC + cfgFiidSrc + " ERF/C )";
			CSM_ERROR_GRAL_SNK 		= CSM_ERROR_GRAL_SNK + cfgFiidSnk + " ERF/C )";
			CSM_ERROR_CTP 			= CSM_ERROR_CTP + cfgFiidSrc + " ERF/P )";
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
		// An empty string passes both checks and is reported as hexadecimal.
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

		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			cn = JdbcManager.getDefaultConnection();

			String switch_key = msg_from_tranmgr.getPrivField(2);

			// This matches on source_node_key rather than tran_nr, and the row count is not
			// checked, so a commit happens even when no row matches.
			stmt = cn.prepareStatement("UPDATE tm_trans SET auth_id_rsp = ? WHERE source_node_key = ?");

			stmt.setString(1, auth_id_rsp);
			stmt.setString(2, switch_key);

			stmt.executeUpdate();

			JdbcManager.commit(cn, stmt);

		} catch (SQLException e) {
			// database failures are ignored
			return;
		} finally {
			// rs is never assigned, so null is what gets passed here.
			JdbcManager.cleanup(cn, stmt, rs);
		}
	}

	// Constants for the types of CSM errors
	public static final class ErrorTypeCsm {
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

	/** Constant for FIID's */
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
