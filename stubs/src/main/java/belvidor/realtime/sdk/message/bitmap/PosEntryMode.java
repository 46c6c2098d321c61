package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's POS entry mode, field 22 (n 3): the PAN entry mode (2 digits) and
 * the PIN entry capability (1 digit).
 */
public class PosEntryMode
{
	private final String text;

	public PosEntryMode(String pan_entry_mode, String pin_entry_capability)
	{
		text = Parts.pad(pan_entry_mode, 2, true) + Parts.pad(pin_entry_capability, 1, true);
	}

	PosEntryMode(String field)
	{
		text = Parts.whole(field, 3, "a POS entry mode");
	}

	/** The 3 characters of field 22. */
	@Override
	public String toString()
	{
		return text;
	}
}
