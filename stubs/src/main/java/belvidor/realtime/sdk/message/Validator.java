package belvidor.realtime.sdk.message;

/**
 * Stand-in for the host SDK's field validator: each validator object accepts a set of characters
 * (A letters, An letters and digits, Ans printable characters, N digits, Hex hex digits, None any
 * character). Strings hold one byte a character (ISO-8859-1).
 */
public final class Validator
{
	private static final Validator A = new Validator("A");

	private static final Validator AN = new Validator("An");

	private static final Validator ANS = new Validator("Ans");

	private static final Validator N = new Validator("N");

	private static final Validator HEX = new Validator("Hex");

	private static final Validator NONE = new Validator("None");

	private final String name;

	private Validator(String name)
	{
		this.name = name;
	}

	public static Validator getA()
	{
		return A;
	}

	public static Validator getAn()
	{
		return AN;
	}

	public static Validator getAns()
	{
		return ANS;
	}

	public static Validator getN()
	{
		return N;
	}

	public static Validator getHex()
	{
		return HEX;
	}

	public static Validator getNone()
	{
		return NONE;
	}

	/**
	 * True when every character of value is one this validator accepts (an empty value passes).
	 */
	public boolean isValid(String value)
	{
		for (int i = 0; i < value.length(); i++)
		{
			if (!isValid(value.charAt(i)))
				return false;
		}
		return true;
	}

	private boolean isValid(char c)
	{
		boolean letter = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
		boolean digit = c >= '0' && c <= '9';
		switch (name)
		{
			case "A":
				return letter;
			case "An":
				return letter || digit;
			case "Ans":
				return (c >= 0x20 && c <= 0x7e) || (c >= 0xa0 && c <= 0xff);
			case "N":
				return digit;
			case "Hex":
				return digit || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
			default:
				return true;
		}
	}

	public String toString()
	{
		return name;
	}

	/**
	 * True when value is one or more digits; false for null and "".
	 */
	public static boolean isValidN(String value)
	{
		return value != null && !value.isEmpty() && N.isValid(value);
	}

	/**
	 * True when the bytes of data from offset, at most length of them (fewer where data ends), are
	 * one or more digits; false for null data or nothing to check.
	 */
	public static boolean isValidN(byte[] data, int offset, int length)
	{
		if (data == null || offset < 0 || offset >= data.length || length <= 0)
			return false;
		int end = Math.min(data.length, offset + length);
		for (int i = offset; i < end; i++)
		{
			if (data[i] < '0' || data[i] > '9')
				return false;
		}
		return true;
	}
}
