package belvidor.realtime.sdk.util.convert;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Stand-in for the host SDK's conversions. Strings hold one byte a character (ISO-8859-1), so
 * binary data survives the round trip through a String.
 */
public final class Transform
{
	public static String getString(byte[] data)
	{
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	public static byte[] getData(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Binary string to upper-case hex: "\u00011" becomes "0131". */
	public static String fromBinToHex(String bin)
	{
		return HexFormat.of().withUpperCase().formatHex(getData(bin));
	}

	/** Hex to binary string; throws IllegalArgumentException on data that is not hex. */
	public static String fromHexToBin(String hex)
	{
		return getString(HexFormat.of().parseHex(hex));
	}

	/** Binary bytes to the bytes of their upper-case hex text. */
	public static byte[] fromBinDataToHexData(byte[] data)
	{
		return getData(fromBinToHex(getString(data)));
	}
}
