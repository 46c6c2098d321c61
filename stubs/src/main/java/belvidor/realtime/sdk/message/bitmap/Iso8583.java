package belvidor.realtime.sdk.message.bitmap;

import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.util.convert.Transform;

import java.util.Arrays;

/**
 * Stand-in for the host SDK's ISO 8583 message: a message type (the int is the hex-coded type,
 * 0x0200 for "0200") and fields 2-128 held as text, one byte a character (ISO-8859-1).
 * <p>
 * toMsg writes, and fromMsg reads, exactly this in ASCII, after ISO 8583:1987: the type in 4
 * digits, the bitmap in 16 hex characters (32 when a field above 64 is set, bit 1 marking the
 * second bitmap), then each field set, in field order, by its format. A fixed field shorter than its
 * length is padded, a numeric one with zeros on the left, any other with spaces on the right; a
 * binary one (raw bytes) must have its exact length. A variable field goes with its length first, in
 * 2 (LL), 3 (LLL) or 6 digits. A value that does not fit its format makes toMsg throw
 * IllegalArgumentException naming the field.
 * <p>
 * A subclass changes a field's format for its own instances with setFieldFormat, e.g. in its
 * constructor; a subclass with a header strips it and passes the rest to fromMsg.
 */
public class Iso8583 implements IMessage
{
	/** Fixed length, digits only. */
	protected static final int FIXED_N = -1;
	/** Fixed length, any characters. */
	protected static final int FIXED_ANS = -2;
	/** Fixed length, binary: raw bytes, one character each. */
	protected static final int FIXED_B = -3;
	/** Variable length: the constant is the number of digits of the length that goes first. */
	protected static final int LL = 2;
	protected static final int LLL = 3;
	protected static final int LLLLLL = 6;

	private static final int[] BASE_FORMAT = new int[129];
	private static final int[] BASE_LENGTH = new int[129];

	private static void base(int from, int to, int format, int length)
	{
		Arrays.fill(BASE_FORMAT, from, to + 1, format);
		Arrays.fill(BASE_LENGTH, from, to + 1, length);
	}

	/** The formats of ISO 8583:1987 (length = fixed length or maximum). */
	static
	{
		base(2, 2, LL, 19);             // primary account number
		base(3, 3, FIXED_N, 6);         // processing code
		base(4, 6, FIXED_N, 12);        // amounts: transaction, settlement, cardholder billing
		base(7, 7, FIXED_N, 10);        // transmission date and time
		base(8, 10, FIXED_N, 8);        // cardholder billing fee, conversion rates
		base(11, 12, FIXED_N, 6);       // systems trace audit number, local time
		base(13, 18, FIXED_N, 4);       // dates: local, expiration, settlement, conversion, capture; merchant type
		base(19, 24, FIXED_N, 3);       // country codes, POS entry mode, card sequence nr, network id
		base(25, 26, FIXED_N, 2);       // POS condition code, POS PIN capture code
		base(27, 27, FIXED_N, 1);       // authorisation id response length
		base(28, 31, FIXED_ANS, 9);     // fee amounts, x+n 8 (sign C or D, then 8 digits)
		base(32, 33, LL, 11);           // acquiring, forwarding institution id code
		base(34, 34, LL, 28);           // extended primary account number
		base(35, 35, LL, 37);           // track 2 data
		base(36, 36, LLL, 104);         // track 3 data
		base(37, 37, FIXED_ANS, 12);    // retrieval reference number
		base(38, 38, FIXED_ANS, 6);     // authorisation id response
		base(39, 39, FIXED_ANS, 2);     // response code
		base(40, 40, FIXED_ANS, 3);     // service restriction code
		base(41, 41, FIXED_ANS, 8);     // card acceptor terminal id
		base(42, 42, FIXED_ANS, 15);    // card acceptor id code
		base(43, 43, FIXED_ANS, 40);    // card acceptor name/location
		base(44, 44, LL, 25);           // additional response data
		base(45, 45, LL, 76);           // track 1 data
		base(46, 48, LLL, 999);         // additional data: ISO, national, private
		base(49, 51, FIXED_ANS, 3);     // currency codes (a or n 3)
		base(52, 52, FIXED_B, 8);       // PIN data, b 64
		base(53, 53, FIXED_N, 16);      // security related control information
		base(54, 54, LLL, 120);         // additional amounts
		base(55, 63, LLL, 999);         // reserved ISO, national, private
		base(64, 64, FIXED_B, 8);       // message authentication code, b 64
		base(65, 65, FIXED_B, 1);       // extended bitmap, b 1 (taken as one byte; no third bitmap)
		base(66, 66, FIXED_N, 1);       // settlement code
		base(67, 67, FIXED_N, 2);       // extended payment code
		base(68, 70, FIXED_N, 3);       // country codes, network management information code
		base(71, 72, FIXED_N, 4);       // message numbers
		base(73, 73, FIXED_N, 6);       // date, action
		base(74, 81, FIXED_N, 10);      // numbers of credits, debits, transfers, inquiries, authorisations
		base(82, 85, FIXED_N, 12);      // fee amounts
		base(86, 89, FIXED_N, 16);      // amounts of credits, debits
		base(90, 90, FIXED_N, 42);      // original data elements
		base(91, 91, FIXED_ANS, 1);     // file update code
		base(92, 92, FIXED_ANS, 2);     // file security code
		base(93, 93, FIXED_ANS, 5);     // response indicator
		base(94, 94, FIXED_ANS, 7);     // service indicator
		base(95, 95, FIXED_ANS, 42);    // replacement amounts
		base(96, 96, FIXED_B, 8);       // message security code, b 64
		base(97, 97, FIXED_ANS, 17);    // amount, net settlement, x+n 16
		base(98, 98, FIXED_ANS, 25);    // payee
		base(99, 100, LL, 11);          // settlement, receiving institution id code
		base(101, 101, LL, 17);         // file name
		base(102, 103, LL, 28);         // account identification 1 and 2
		base(104, 104, LLL, 100);       // transaction description
		base(105, 127, LLL, 999);       // reserved ISO, national, private
		base(128, 128, FIXED_B, 8);     // message authentication code, b 64
	}

	private final int[] format = BASE_FORMAT.clone();
	private final int[] length = BASE_LENGTH.clone();
	private final String[] fields = new String[129];
	private int msg_type;

	/**
	 * Sets the format of one field for this instance: FIXED_N, FIXED_ANS or FIXED_B with its length,
	 * or LL, LLL or LLLLLL with its maximum length.
	 */
	protected void setFieldFormat(int field_nr, int format, int length)
	{
		this.format[check(field_nr)] = format;
		this.length[field_nr] = length;
	}

	public int getMsgType()
	{
		return msg_type;
	}

	public void putMsgType(int msg_type)
	{
		this.msg_type = msg_type;
	}

	/** The field's text, or null when it is not set. Field numbers are 2-128. */
	public String getField(int field_nr)
	{
		return fields[check(field_nr)];
	}

	public boolean isFieldSet(int field_nr)
	{
		return getField(field_nr) != null;
	}

	/** Sets the field; a null value clears it. */
	public void putField(int field_nr, String value)
	{
		fields[check(field_nr)] = value;
	}

	public void clearField(int field_nr)
	{
		putField(field_nr, null);
	}

	/** Copies the field from other, or clears it when other lacks it. */
	public void copyFieldFrom(int field_nr, Iso8583 other)
	{
		putField(field_nr, other.getField(field_nr));
	}

	/** Field 3. */
	public ProcessingCode getProcessingCode()
	{
		return isFieldSet(3) ? new ProcessingCode(getField(3)) : null;
	}

	public void putProcessingCode(ProcessingCode code)
	{
		putField(3, code == null ? null : code.toString());
	}

	/** Field 22. */
	public PosEntryMode getPosEntryMode()
	{
		return isFieldSet(22) ? new PosEntryMode(getField(22)) : null;
	}

	public void putPosEntryMode(PosEntryMode mode)
	{
		putField(22, mode == null ? null : mode.toString());
	}

	/** Field 35. */
	public Track2Data getTrack2Data()
	{
		return isFieldSet(35) ? new Track2Data(getField(35)) : null;
	}

	/** The type, the bitmap and the fields. */
	public byte[] toMsg() throws Exception
	{
		if (msg_type < 0 || msg_type > 0xFFFF)
			throw new IllegalArgumentException("message type " + msg_type + " is not 4 hex digits");
		long[] bitmap = new long[2];
		StringBuilder body = new StringBuilder();
		for (int nr = 2; nr <= 128; nr++)
		{
			if (fields[nr] == null)
				continue;
			bitmap[(nr - 1) / 64] |= 1L << (63 - (nr - 1) % 64);
			body.append(pack(nr, fields[nr]));
		}
		if (bitmap[1] != 0)
			bitmap[0] |= 1L << 63;
		StringBuilder out = new StringBuilder(MsgType.toString(msg_type));
		for (int i = 0; i < (bitmap[1] != 0 ? 2 : 1); i++)
			out.append(String.format("%016X", bitmap[i]));
		return Transform.getData(out.append(body).toString());
	}

	/**
	 * Reads exactly a type, a bitmap and the fields from data, replacing every field. Throws
	 * XBitmapUnableToExtract naming the field that cannot be read, or with no field number for the
	 * type, a bitmap, or data left over after the last field.
	 */
	public void fromMsg(byte[] data) throws Exception
	{
		String text = Transform.getString(data);
		Arrays.fill(fields, null);
		if (text.length() < 4 || !isHex(text.substring(0, 4)))
			throw new XBitmapUnableToExtract(null, "the message type is not 4 hex digits");
		msg_type = Integer.parseInt(text.substring(0, 4), 16);
		long[] bitmap = { readBitmap(text, 4), 0 };
		int pos = 20;
		if (bitmap[0] < 0)
		{
			bitmap[1] = readBitmap(text, pos);
			pos += 16;
		}
		for (int nr = 2; nr <= 128; nr++)
		{
			if ((bitmap[(nr - 1) / 64] & 1L << (63 - (nr - 1) % 64)) != 0)
				pos = unpack(nr, text, pos);
		}
		if (pos != text.length())
			throw new XBitmapUnableToExtract(null, (text.length() - pos) + " characters left over after the last field");
	}

	private String pack(int nr, String value)
	{
		int len = length[nr];
		String fault = null;
		if (format[nr] == FIXED_B ? value.length() != len : value.length() > len)
			fault = value.length() + " characters for a length of " + len;
		else if (format[nr] == FIXED_N && !isDigits(value))
			fault = "not digits: \"" + value + "\"";
		if (fault != null)
			throw new IllegalArgumentException("field " + nr + ": " + fault);
		if (format[nr] == FIXED_N)
			return "0".repeat(len - value.length()) + value;
		if (format[nr] == FIXED_ANS)
			return value + " ".repeat(len - value.length());
		if (format[nr] == FIXED_B)
			return value;
		return String.format("%0" + format[nr] + "d", value.length()) + value;
	}

	private int unpack(int nr, String text, int pos) throws XBitmapUnableToExtract
	{
		int len = length[nr];
		if (format[nr] > 0)
		{
			String prefix = text.substring(pos, Math.min(pos + format[nr], text.length()));
			if (prefix.length() < format[nr] || !isDigits(prefix))
				throw new XBitmapUnableToExtract(String.valueOf(nr), "the length is not " + format[nr] + " digits");
			if (Integer.parseInt(prefix) > len)
				throw new XBitmapUnableToExtract(String.valueOf(nr), "length " + prefix + " is over the maximum " + len);
			pos += format[nr];
			len = Integer.parseInt(prefix);
		}
		if (pos + len > text.length())
			throw new XBitmapUnableToExtract(String.valueOf(nr), "the data ends before the field does");
		String value = text.substring(pos, pos + len);
		if (format[nr] == FIXED_N && !isDigits(value))
			throw new XBitmapUnableToExtract(String.valueOf(nr), "not digits: \"" + value + "\"");
		fields[nr] = value;
		return pos + len;
	}

	private static long readBitmap(String text, int pos) throws XBitmapUnableToExtract
	{
		if (text.length() < pos + 16 || !isHex(text.substring(pos, pos + 16)))
			throw new XBitmapUnableToExtract(null, "the bitmap at position " + pos + " is not 16 hex characters");
		return Long.parseUnsignedLong(text.substring(pos, pos + 16), 16);
	}

	private static boolean isHex(String s)
	{
		return s.chars().allMatch(c -> Character.digit(c, 16) >= 0 && c < 128);
	}

	static boolean isDigits(String s)
	{
		return s.chars().allMatch(c -> c >= '0' && c <= '9');
	}

	private static int check(int field_nr)
	{
		if (field_nr < 2 || field_nr > 128)
			throw new IllegalArgumentException("no field " + field_nr + ": fields are 2-128");
		return field_nr;
	}

	public static class MsgType
	{
		/** The type in 4 hex digits: 0x0200 gives "0200", 0x9200 gives "9200". */
		public static String toString(int msg_type)
		{
			return String.format("%04X", msg_type);
		}

		/** The response type: the type plus 0x10 (0x0200 gives 0x0210, 0x0420 gives 0x0430). */
		public static int getResponse(int msg_type)
		{
			return msg_type + 0x10;
		}
	}

	/**
	 * The transaction type: the first two digits of the processing code. The ranges are those of ISO
	 * 8583:1987; anything that is not two digits, and the payment and private-use types (50-99), is
	 * none of these.
	 */
	public static class TranType
	{
		/** 00-19: goods and services, cash, debit adjustments and the rest of the debit range. */
		public static boolean isDebit(String tran_type)
		{
			return inRange(tran_type, 0, 19);
		}

		/** 20-29: returns, deposits, credit adjustments and the rest of the credit range. */
		public static boolean isCredit(String tran_type)
		{
			return inRange(tran_type, 20, 29);
		}

		/** 30-39: available funds, balance and other inquiries. */
		public static boolean isInquiry(String tran_type)
		{
			return inRange(tran_type, 30, 39);
		}

		/** 40-49: transfers between the cardholder's accounts. */
		public static boolean isTransfer(String tran_type)
		{
			return inRange(tran_type, 40, 49);
		}

		private static boolean inRange(String tran_type, int low, int high)
		{
			if (tran_type == null || tran_type.length() != 2 || !isDigits(tran_type))
				return false;
			int value = Integer.parseInt(tran_type);
			return value >= low && value <= high;
		}
	}

	public static class RspCode
	{
		/**
		 * The approvals of ISO 8583:1987: 00 approved, 08 honour with identification, 10 approved
		 * for a partial amount, 11 approved (VIP), 16 approved with track 3 update.
		 */
		public static boolean isApprove(String rsp_code)
		{
			return rsp_code != null && Arrays.asList("00", "08", "10", "11", "16").contains(rsp_code);
		}
	}
}
