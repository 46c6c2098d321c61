package belvidor.realtime.sdk.util.convert;

/**
 * Stand-in for the host SDK's padding helpers.
 */
public final class Pack
{
	/**
	 * Pads or cuts s to length. With right false the pad goes on the left and a cut keeps the
	 * rightmost characters; with right true the pad goes on the right and a cut keeps the leftmost.
	 * A null s is taken as empty.
	 */
	public static String resize(String s, int length, char pad, boolean right)
	{
		if (s == null)
			s = "";
		if (s.length() >= length)
			return right ? s.substring(0, length) : s.substring(s.length() - length);
		String padding = String.valueOf(pad).repeat(length - s.length());
		return right ? s + padding : padding + s;
	}

	/**
	 * Removes pad characters from the left (right false) or the right (right true) of s, leaving at
	 * least min_length characters.
	 */
	public static String strip(String s, char pad, boolean right, int min_length)
	{
		int begin = 0, end = s.length();
		while (end - begin > min_length && (right ? s.charAt(end - 1) : s.charAt(begin)) == pad)
		{
			if (right)
				end--;
			else
				begin++;
		}
		return s.substring(begin, end);
	}
}
