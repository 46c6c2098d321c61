package belvidor.realtime.sdk.message;

/**
 * Stand-in for the host SDK's field sensitizer: hides the sensitive part of a field value where
 * the value is shown (a message's text form, error texts).
 */
public abstract class FieldSensitizer
{
	private static final FieldSensitizerPan PAN = new FieldSensitizerPan();

	/**
	 * The sensitizer for card numbers.
	 */
	public static FieldSensitizer getPan()
	{
		return PAN;
	}

	/**
	 * The value as it may be shown.
	 */
	public abstract String sensitize(String value);
}
