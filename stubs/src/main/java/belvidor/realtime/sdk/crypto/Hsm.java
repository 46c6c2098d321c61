package belvidor.realtime.sdk.crypto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

/**
 * Stands in for the HSM device (an Atalla security processor) behind the host SDK's connection
 * to it, answering in process, so the timeout never runs out. A request is
 * "&lt;command#field#...#&gt;", optionally with a context "^text#" before the '&gt;' that the
 * response repeats. It does command 97, encrypt or decrypt data:
 * "&lt;97#E|D#1#key under MFK#D|IV#U#data length#data#&gt;" (DES method 1 = CBC, IV "D" = zeros,
 * data type U = hex, length in hex characters, a multiple of 16) and answers
 * "&lt;A7#E|D#1#check digits#IV#ending IV#U#data length#data#&gt;" (the key's first 4 check
 * digits, the IV as given, the last cipher block). Anything else it answers with the error
 * response "&lt;00#TTFFRR#detail#&gt;": error type TT, field number FF, revision RR. Types: 22 an
 * unknown command, 04 a wrong field count, 03 a bad value in field FF, 01 a data length that
 * does not fit.
 */
class Hsm implements ICryptoConnection
{
	private static final String REVISION = "01";

	private final DesKey mfk;

	Hsm(DesKey mfk)
	{
		this.mfk = mfk;
	}

	public byte[] sendAndReceive(byte[] request, int timeout)
	{
		String text = new String(request, StandardCharsets.ISO_8859_1);
		String response;
		if (!text.startsWith("<") || !text.endsWith("#>"))
		{
			response = error("03", "00", "0101", "");
		}
		else
		{
			List<String> fields = new ArrayList<>(Arrays.asList(text.substring(1, text.length() - 2).split("#", -1)));
			String context = fields.get(fields.size() - 1).startsWith("^") ? fields.remove(fields.size() - 1) + "#" : "";
			if ("97".equals(fields.get(0)))
				response = encryptDecrypt(fields.toArray(new String[0]), context);
			else
				response = error("22", "00", "0203", context);
		}
		return response.getBytes(StandardCharsets.ISO_8859_1);
	}

	private String encryptDecrypt(String[] f, String context)
	{
		if (f.length != 8)
			return error("04", "00", "0306", context);
		if (!f[1].equals("E") && !f[1].equals("D"))
			return error("03", "01", "0202", context);
		if (!f[2].equals("1"))
			return error("03", "02", "0202", context);
		byte[] key = parseHex(f[3]);
		if (key == null || (key.length != 8 && key.length != 16))
			return error("03", "03", "0202", context);
		byte[] iv = f[4].equals("D") ? new byte[8] : parseHex(f[4]);
		if (iv == null || iv.length != 8)
			return error("03", "04", "0202", context);
		if (!f[5].equals("U"))
			return error("03", "05", "0202", context);
		byte[] data = parseHex(f[7]);
		if (data == null)
			return error("03", "07", "0202", context);
		if (!f[6].equals(Integer.toString(f[7].length())) || data.length == 0 || data.length % 8 != 0)
			return error("01", "06", "0003", context);

		boolean encrypt = f[1].equals("E");
		byte[] clear_key = DesKey.crypt(mfk.getValue(), key, false, null);
		byte[] out = DesKey.crypt(clear_key, data, encrypt, iv);
		byte[] last = Arrays.copyOfRange(encrypt ? out : data, data.length - 8, data.length);
		String check_digits = DesKey.hex(DesKey.crypt(clear_key, new byte[8], true, null)).substring(0, 4);
		return "<A7#" + f[1] + "#1#" + check_digits + "#" + f[4] + "#" + DesKey.hex(last) + "#U#"
			+ out.length * 2 + "#" + DesKey.hex(out) + "#" + context + ">";
	}

	private static String error(String type, String field_nr, String detail, String context)
	{
		return "<00#" + type + field_nr + REVISION + "#" + detail + "#" + context + ">";
	}

	/** The bytes of a hex text, or null for text that is not hex. */
	private static byte[] parseHex(String hex)
	{
		try
		{
			return HexFormat.of().parseHex(hex);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
