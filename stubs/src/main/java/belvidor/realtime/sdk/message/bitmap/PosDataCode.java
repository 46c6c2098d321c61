package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's POS data code, 15 characters carried in field 123 (a choice: ISO
 * 8583:1987 leaves that field to private use, and the callers use it for nothing else). The first
 * 12 are the one-character codes of the ISO 8583:1993 POS data code, in its order; then a
 * one-character terminal operator code and the 2-character terminal type ("02" ATM, "01" POS, as
 * the driver sends them). Parts are padded with spaces on the right.
 */
public class PosDataCode
{
	private final String text;

	public PosDataCode(String card_data_input_capability, String cardholder_auth_capability,
			String card_capture_capability, String operating_environment, String cardholder_present,
			String card_present, String card_data_input_mode, String cardholder_auth_method,
			String cardholder_auth_entity, String card_data_output_capability, String terminal_output_capability,
			String pin_capture_capability, String terminal_operator, String terminal_type)
	{
		StringBuilder code = new StringBuilder();
		for (String part : new String[] { card_data_input_capability, cardholder_auth_capability,
				card_capture_capability, operating_environment, cardholder_present, card_present,
				card_data_input_mode, cardholder_auth_method, cardholder_auth_entity, card_data_output_capability,
				terminal_output_capability, pin_capture_capability, terminal_operator })
			code.append(Parts.pad(part, 1, false));
		text = code.append(Parts.pad(terminal_type, 2, false)).toString();
	}

	PosDataCode(String field)
	{
		text = Parts.whole(field, 15, "a POS data code");
	}

	/** The last 2 characters. */
	public String getTerminalType()
	{
		return text.substring(13, 15);
	}

	@Override
	public String toString()
	{
		return text;
	}
}
