package belvidor.realtime.sdk.message.bitmap;

/**
 * Part of the stand-in for the host SDK's ISO 8583 messages: the fixed-width parts of the structured
 * fields.
 */
final class Parts
{
	/**
	 * value padded to width, a numeric part with zeros on the left, any other with spaces on the
	 * right; null is taken as empty. A longer value throws IllegalArgumentException.
	 */
	static String pad(String value, int width, boolean numeric)
	{
		if (value == null)
			value = "";
		if (value.length() > width)
			throw new IllegalArgumentException("\"" + value + "\" is longer than " + width);
		String padding = (numeric ? "0" : " ").repeat(width - value.length());
		return numeric ? padding + value : value + padding;
	}

	/** text, which must have exactly length characters, else IllegalArgumentException. */
	static String whole(String text, int length, String what)
	{
		if (text.length() != length)
			throw new IllegalArgumentException(what + " is " + length + " characters, not " + text.length() + ": \"" + text + "\"");
		return text;
	}
}
