package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.crypto.impl.atalla.redeban.DesKd;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.XBitmapUnableToExtract;
import belvidor.realtime.sdk.message.stream.StreamMessage;
import belvidor.realtime.sdk.message.stream.XStreamBase;
import belvidor.realtime.sdk.util.convert.Transform;

import java.util.Arrays;
import java.util.HexFormat;

/**
 * A Redeban message: ISO 8583 behind the Redeban header. On the wire, in ASCII:
 * <ul>
 * <li>an optional 6-character prefix, present when the first 6 characters hold no "ISO" (kept in
 * the header's OPTIONAL_PREFIX field);</li>
 * <li>the 12-character header ({@link Header}, e.g. "ISO016000050");</li>
 * <li>the type in 4 hex digits ("0200"; the rejects 0x9xxx go as "9200"), the bitmap in 16 hex
 * characters (32 with the secondary one) and the fields in Redeban's formats (see the
 * constructor).</li>
 * </ul>
 * With a MAC key (kwa), toMsg sets bit 128 and appends the MAC of everything from the header on
 * (the prefix is not covered) up to the MAC data; fromMsg checks it and failedMAC() tells the
 * result. With ciphered on, the track 2 (field 35) travels enciphered under the data keys.
 */
public class Iso8583Redeban extends Iso8583
{
	/**
	 * The MAC failure that failedMAC() returns: 197 (0xC5), also the header STATUS of the reply.
	 */
	private static final int MAC_FAILURE = 0xC5;

	/**
	 * The field that holds the MAC: the last field of the secondary bitmap, so the MAC data ends the
	 * message.
	 */
	private static final int MAC_FIELD = 128;

	/**
	 * The length of the MAC data: 16 hex characters.
	 */
	private static final int MAC_LENGTH = 16;

	/**
	 * The track 2 data (field 35), enciphered when ciphered is on.
	 */
	private static final int TRACK2_FIELD = 35;

	/**
	 * The length of the header without a prefix.
	 */
	private static final int HEADER_LENGTH = 12;

	/**
	 * The length of the optional prefix.
	 */
	private static final int PREFIX_LENGTH = 6;

	private final DesKwa kwa;

	private final boolean ciphered;

	private final DesKwa kd_inbound;

	private final DesKwa kd_outbound;

	private Header header = new Header();

	private int failed_mac = 0;

	/**
	 * Builds an empty message with an empty header. Any key may be null.
	 * 
	 * @param kwa
	 *          the MAC key: with it, toMsg adds the MAC and fromMsg checks it
	 * @param ciphered
	 *          true: field 35 travels enciphered, under kd_outbound when sent and kd_inbound when
	 *          received
	 * @param kd_inbound
	 *          the data key of received messages
	 * @param kd_outbound
	 *          the data key of sent messages
	 */
	public Iso8583Redeban(DesKwa kwa, boolean ciphered, DesKwa kd_inbound, DesKwa kd_outbound)
	{
		this.kwa = kwa;
		this.ciphered = ciphered;
		this.kd_inbound = kd_inbound;
		this.kd_outbound = kd_outbound;

		// Redeban's formats, where they differ from ISO 8583:1987 (every other field keeps the
		// 1987 format: e.g. 53 fixed n 16, 70 n 3, 95 ans 42, 100 LL 11, 102 and 103 LL 28, 48,
		// 60-63 and 120-126 LLL).
		// Amount: a Sign character may lead it in POS inquiry responses.
		setFieldFormat(4, FIXED_ANS, 12);
		// Enciphered, the track goes in hex: a track of up to 37 characters, padded to 40 bytes, is
		// 80 hex characters.
		setFieldFormat(TRACK2_FIELD, LL, ciphered ? 80 : 37);
		// Card acceptor terminal id.
		setFieldFormat(41, FIXED_ANS, 16);
		// Additional response data: RedebanAtmAdditionalResponseData.
		setFieldFormat(44, LL, 27);
		// PIN block in 16 hex characters.
		setFieldFormat(52, FIXED_ANS, 16);
		// Original data elements: RedebanOriginalDataElements, whose Seq Nr is a retrieval reference
		// (ans 12, padded with spaces).
		setFieldFormat(90, FIXED_ANS, 42);
		// MACs in 16 hex characters.
		setFieldFormat(64, FIXED_ANS, MAC_LENGTH);
		setFieldFormat(MAC_FIELD, FIXED_ANS, MAC_LENGTH);
	}

	/**
	 * The header, live: a change to it changes the message.
	 */
	public Header getHeader()
	{
		return header;
	}

	/**
	 * Sets the header (this object, not a copy).
	 */
	public void putHeader(Header header)
	{
		this.header = header;
	}

	/**
	 * The result of the MAC check of the last fromMsg: 197 (0xC5) when there is a MAC key and the
	 * message has no MAC (field 128) or a wrong one, else 0. 0 for a message not parsed.
	 */
	public int failedMAC()
	{
		return failed_mac;
	}

	/**
	 * The prefix (if any), the header, the type, the bitmap and the fields. With a MAC key, bit 128
	 * is set and the MAC ends the message. With ciphered on, field 35 goes enciphered. The message
	 * itself is left as it was.
	 */
	public byte[] toMsg() throws Exception
	{
		String hdr = Transform.getString(header.toMsg());
		String prefix = hdr.substring(0, Math.max(0, hdr.length() - HEADER_LENGTH));
		String track2 = getField(TRACK2_FIELD);
		String mac = getField(MAC_FIELD);
		String body;
		try
		{
			if (ciphered && track2 != null)
				putField(TRACK2_FIELD, encipher(track2));
			if (kwa != null)
				putField(MAC_FIELD, "0".repeat(MAC_LENGTH));
			body = Transform.getString(super.toMsg());
		}
		finally
		{
			putField(TRACK2_FIELD, track2);
			putField(MAC_FIELD, mac);
		}
		String text = hdr.substring(prefix.length()) + body;
		if (kwa == null)
			return Transform.getData(prefix + text);
		// The MAC covers the header (without the prefix) up to, not including, the MAC data; the
		// placeholder put in field 128 is the last 16 characters.
		String mac_input = text.substring(0, text.length() - MAC_LENGTH);
		return Transform.getData(prefix + mac_input + kwa.authenticate(Transform.getData(mac_input)));
	}

	/**
	 * Reads a message as toMsg writes it, replacing the header and every field, and checks its MAC
	 * (see failedMAC; a MAC failure does not throw). Throws XBitmapUnableToExtract naming the field
	 * that cannot be read (35 also when it cannot be deciphered), or with no field for the header,
	 * the type or a bitmap.
	 */
	public void fromMsg(byte[] data) throws Exception
	{
		String text = Transform.getString(data);
		failed_mac = 0;
		if (text.length() < PREFIX_LENGTH)
			throw new XBitmapUnableToExtract(null, "the message has less than " + PREFIX_LENGTH + " characters");
		int start = text.substring(0, PREFIX_LENGTH).contains("ISO") ? 0 : PREFIX_LENGTH;
		if (text.length() < start + HEADER_LENGTH)
			throw new XBitmapUnableToExtract(null, "the message ends inside the header");
		Header hdr = new Header();
		try
		{
			hdr.fromMsg(text.substring(0, start + HEADER_LENGTH));
		}
		catch (XStreamBase e)
		{
			throw new XBitmapUnableToExtract(null, "header: " + e.getMessage());
		}
		header = hdr;
		super.fromMsg(Transform.getData(text.substring(start + HEADER_LENGTH)));

		if (kwa != null)
		{
			// The MAC is the last 16 characters, computed over the header (not the prefix) up to it.
			if (!isFieldSet(MAC_FIELD))
				failed_mac = MAC_FAILURE;
			else if (!getField(MAC_FIELD).equals(kwa.authenticate(Transform.getData(text.substring(start, text.length() - MAC_LENGTH)))))
				failed_mac = MAC_FAILURE;
		}
		if (ciphered && isFieldSet(TRACK2_FIELD))
			putField(TRACK2_FIELD, decipher(getField(TRACK2_FIELD)));
	}

	/**
	 * The track enciphered under kd_outbound, in hex. Before enciphering, the track is padded as in
	 * ISO/IEC 9797-1 padding method 2: one 0x80 byte, then zero bytes up to a multiple of 8 (the
	 * HSM's block), so trailing spaces of the track read back exactly.
	 */
	private String encipher(String track2)
	{
		byte[] clear = Transform.getData(track2);
		byte[] padded = Arrays.copyOf(clear, (clear.length / 8 + 1) * 8);
		padded[clear.length] = (byte) 0x80;
		byte[] cipher = kd_outbound == null ? null : new DesKd().encryptData(padded, kd_outbound);
		if (cipher == null)
			throw new IllegalStateException("field 35: the track cannot be enciphered");
		return HexFormat.of().withUpperCase().formatHex(cipher);
	}

	/**
	 * The track deciphered from its hex under kd_inbound, its padding removed (see encipher).
	 */
	private String decipher(String hex) throws XBitmapUnableToExtract
	{
		byte[] clear = null;
		if (kd_inbound != null && hex.length() > 0 && hex.length() % 16 == 0 && hex.chars().allMatch(c -> c < 128 && Character.digit(c, 16) >= 0))
			clear = new DesKd().decryptData(HexFormat.of().parseHex(hex), kd_inbound);
		int end = clear == null ? -1 : clear.length - 1;
		while (end >= 0 && clear[end] == 0)
			end--;
		if (end < 0 || clear[end] != (byte) 0x80)
			throw new XBitmapUnableToExtract(String.valueOf(TRACK2_FIELD), "the track cannot be deciphered");
		return Transform.getString(Arrays.copyOf(clear, end));
	}

	/**
	 * Puts the layout as the text of the field; a null layout clears the field.
	 */
	private void putLayout(int field_nr, StreamMessage layout) throws XStreamBase
	{
		putField(field_nr, layout == null ? null : Transform.getString(layout.toMsg()));
	}

	/**
	 * The layout read from the text of the field, or null when the field is not set. Throws
	 * XStreamBase when the text does not fit the layout.
	 */
	private <T extends StreamMessage> T getLayout(int field_nr, T layout) throws XStreamBase
	{
		if (!isFieldSet(field_nr))
			return null;
		layout.fromMsg(getField(field_nr));
		return layout;
	}

	/** Field 43. */
	public void putRedebanCardAcceptorNameLocation(RedebanCardAcceptorNameLocation data) throws XStreamBase
	{
		putLayout(43, data);
	}

	/** Field 43. */
	public RedebanCardAcceptorNameLocation getRedebanCardAcceptorNameLocation() throws XStreamBase
	{
		return getLayout(43, new RedebanCardAcceptorNameLocation());
	}

	/** Field 44. */
	public void putRedebanAtmAdditionalResponseData(RedebanAtmAdditionalResponseData data) throws XStreamBase
	{
		putLayout(44, data);
	}

	/** Field 44. */
	public RedebanAtmAdditionalResponseData getRedebanAtmAdditionalResponseData() throws XStreamBase
	{
		return getLayout(44, new RedebanAtmAdditionalResponseData());
	}

	/** Field 48 (ATM). */
	public void putRedebanAtmAdditionalData(RedebanAtmAdditionalData data) throws XStreamBase
	{
		putLayout(48, data);
	}

	/** Field 48 (POS). */
	public void putRedebanPosAdditionalData(RedebanPosAdditionalData data) throws XStreamBase
	{
		putLayout(48, data);
	}

	/** Field 48 (POS). */
	public RedebanPosAdditionalData getRedebanPosAdditionalData() throws XStreamBase
	{
		return getLayout(48, new RedebanPosAdditionalData());
	}

	/** Field 60 (ATM). */
	public void putRedebanAtmTerminalData(RedebanAtmTerminalData data) throws XStreamBase
	{
		putLayout(60, data);
	}

	/** Field 60 (POS). */
	public void putRedebanPosTerminalData(RedebanPosTerminalData data) throws XStreamBase
	{
		putLayout(60, data);
	}

	/** Field 61 (ATM). */
	public void putRedebanAtmCardIssuerData(RedebanAtmCardIssuerData data) throws XStreamBase
	{
		putLayout(61, data);
	}

	/** Field 61 (POS, release 4). */
	public void putRedebanPosCardIssuerDataV4(RedebanPosCardIssuerDataV4 data) throws XStreamBase
	{
		putLayout(61, data);
	}

	/** Field 61 (POS, release 5). */
	public void putRedebanPosCardIssuerDataV5(RedebanPosCardIssuerDataV5 data) throws XStreamBase
	{
		putLayout(61, data);
	}

	/** Field 90. */
	public void putRedebanOriginalDataElements(RedebanOriginalDataElements data) throws XStreamBase
	{
		putLayout(90, data);
	}

	/** Field 90. */
	public RedebanOriginalDataElements getRedebanOriginalDataElements() throws XStreamBase
	{
		return getLayout(90, new RedebanOriginalDataElements());
	}

	/** Field 95. */
	public void putRedebanReplacementAmounts(RedebanReplacementAmounts data) throws XStreamBase
	{
		putLayout(95, data);
	}

	/** Field 95. */
	public RedebanReplacementAmounts getRedebanReplacementAmounts() throws XStreamBase
	{
		return getLayout(95, new RedebanReplacementAmounts());
	}

	/** Field 121. */
	public void putRedebanPosAuthIndicators(RedebanPosAuthIndicators data) throws XStreamBase
	{
		putLayout(121, data);
	}

	/** Field 121. */
	public RedebanPosAuthIndicators getRedebanPosAuthIndicators() throws XStreamBase
	{
		return getLayout(121, new RedebanPosAuthIndicators());
	}

	/**
	 * Field 123. No field is implied for the invoice data: 124 and 125, the POS fields only echoed,
	 * take the batch/shift and settlement data, and 123 is free on POS messages (the driver sets it
	 * only on network messages, as the crypto service message, and on ATM deposits).
	 */
	public void putRedebanPosInvoiceData(RedebanPosInvoiceData data) throws XStreamBase
	{
		putLayout(123, data);
	}

	/** Field 124: no field is implied; 124 is a POS field the driver only echoes. */
	public void putRedebanPosBatchShiftData(RedebanPosBatchShiftData data) throws XStreamBase
	{
		putLayout(124, data);
	}

	/** Field 125: no field is implied; 125 is a POS field the driver only echoes. */
	public void putRedebanPosSettlementData(RedebanPosSettlementData data) throws XStreamBase
	{
		putLayout(125, data);
	}

	/** Field 126. */
	public void putRedebanPosPreauthData(RedebanPosPreauthData data) throws XStreamBase
	{
		putLayout(126, data);
	}

	/** Field 126. */
	public RedebanPosPreauthData getRedebanPosPreauthData() throws XStreamBase
	{
		return getLayout(126, new RedebanPosPreauthData());
	}

	/**
	 * The values of the on/off user parameters.
	 */
	public static class Status
	{
		public static final String ON = "ON";
	}

	/**
	 * Fixed values of Redeban fields.
	 */
	public static class Constant
	{
		/** An amount of zero, 12 digits (field 4). */
		public static final String _ZEROS = "000000000000";

		/** A header STATUS of no error. */
		public static final String _03_ZEROS = "000";

		/** An empty authorisation id response (field 38). */
		public static final String _06_ZEROS = "000000";

		/** An empty authorisation id response (field 38). */
		public static final String _06_SPACES = "      ";

		/** The ATM card issuer data's "Authoriser": the primary one. */
		public static final String AUTHORISER_PRIMARY = "P";

		/** The POS card issuer data's "Category". */
		public static final String CATEGORY = "P";

		/**
		 * The acquiring institution code that a sink PIN key load (field 123, "RCV/...") must name:
		 * "0000" until modify sets it.
		 */
		public static String ACQURING_INST_CODE = "0000";

		/**
		 * Sets ACQURING_INST_CODE to the sink FIID.
		 */
		public static void modify(String fiid_sink)
		{
			ACQURING_INST_CODE = fiid_sink;
		}
	}

	/**
	 * The user_ref of the driver's timers; distinct values.
	 */
	public static class CommandMsg
	{
		public static final String AUTO_SIGN_ON = "AUTO_SIGN_ON";

		public static final String MANUAL_SIGN_ON = "MANUAL_SIGN_ON";

		public static final String MANUAL_SIGN_OFF = "MANUAL_SIGN_OFF";

		public static final String MANUAL_ECHO_TEST = "MANUAL_ECHO_TEST";

		public static final String MANUAL_KEY_EXCHANGE_REQ = "MANUAL_KEY_EXCHANGE_REQ";

		public static final String SINK_NODE_KEY_EXCHANGE = "SINK_NODE_KEY_EXCHANGE";

		public static final String SOURCE_NODE_KEY_EXCHANGE = "SOURCE_NODE_KEY_EXCHANGE";

		public static final String KD_KEY_EXCHANGE = "KD_KEY_EXCHANGE";
	}

	/**
	 * The periods of the driver's timers, in milliseconds.
	 */
	public static class PeriodTime
	{
		/** The wait for the answer to a network management message: 30 seconds. */
		public static final long NWRK_MNG_MSG_TIMEOUT_PERIOD = 30000;

		/** The wait for the end of a key exchange: 1 minute. */
		public static final long KEY_EXCHANGE_WAIT_TIME = 60000;

		/** The period of the scheduled key exchange: 24 hours. */
		public static final long SCHEDULE_KEY_EXCHANGE_TIME = 86400000;
	}

	/**
	 * The commands an operator gives the driver, upper case (the driver upper-cases the command).
	 */
	public static class Command
	{
		public static final String ECHO = "ECHO";

		public static final String KEYEXCHANGE = "KEYEXCHANGE";
	}

	/**
	 * Redeban response codes (field 39); isApprove is the ISO 8583 one.
	 */
	public static class RspCode extends Iso8583.RspCode
	{
		public static final String _05_DENIED = "05";

		public static final String _12_BAD_CHECK_DIGITS = "12";

		public static final String _17_CUSTOMER_CANCEL = "17";

		public static final String _21_NO_ACTION_TAKEN = "21";

		public static final String _22_SUSPECTED_TRANSACTION = "22";

		public static final String _68_RESPONSE_RECEIVED_LATE = "68";

		/** ISO 8583:1987's "96", system malfunction. */
		public static final String DATABASE_ERROR = "96";

		/** ISO 8583:1987's "92", no institution found for routing. */
		public static final String ROUTING_ERROR = "92";
	}

	/**
	 * The sign of an amount, one character.
	 */
	public static class Sign
	{
		public static final String DEBIT = "-";

		public static final String CREDIT = "0";
	}

	/**
	 * Redeban transaction types (the first two digits of field 3); the ranges are the ISO 8583 ones.
	 */
	public static class TranType extends Iso8583.TranType
	{
		/** A mail or telephone order, sent. */
		public static final String _80_MAIL = "80";

		/** A mail or telephone order, received: the same as _80_MAIL. */
		public static final String MAIL = "80";

		/** A cash advance adjustment: "14", in the debit range 10-19 of ISO 8583:1987. */
		public static final String CASH_ADVANCE_ADJUSTMENT = "14";

		public static final String _89_COST_INQUIRY = "89";
	}

	/**
	 * The header's RELEASE_NUMBER.
	 */
	public static class Version
	{
		public static final String REL_NR_60 = "60";
	}
}
