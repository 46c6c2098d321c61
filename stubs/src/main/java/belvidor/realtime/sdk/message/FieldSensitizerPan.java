package belvidor.realtime.sdk.message;

/**
 * Stand-in for the host SDK's card number sensitizer: shows the first 6 and the last 4 characters
 * of a number longer than 10, only the last 4 of a shorter one, and '*' for the rest.
 */
public class FieldSensitizerPan extends FieldSensitizer
{
	public String sensitize(String value)
	{
		if (value == null)
			return null;
		int head = value.length() > 10 ? 6 : 0;
		int tail = Math.min(4, value.length());
		return value.substring(0, head) + "*".repeat(value.length() - head - tail)
						+ value.substring(value.length() - tail);
	}
}
