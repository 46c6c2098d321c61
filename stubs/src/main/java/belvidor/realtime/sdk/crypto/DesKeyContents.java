package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's DES key contents: what an HSM command needs to know of a key,
 * its value encrypted under the HSM's master file key (MFK) included. Of the constructor's
 * arguments only the name, the additional data and the value under the MFK are read back; the
 * others (value under the parent key, check digits, parent, length, type, parity, domain, PIN
 * block format, a flag, HSM type and variant) are accepted as callers pass them.
 */
public class DesKeyContents
{
	private final String name;
	private final Object additional_data;
	private final String value_under_ksk;

	public DesKeyContents(String name, Object additional_data, String value_under_ksk,
		String value_under_parent, String check_digits, Object parent, DesKeyLength length,
		DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format,
		boolean flag, HsmType hsm_type, DesKeyVariant variant)
	{
		this.name = name;
		this.additional_data = additional_data;
		this.value_under_ksk = value_under_ksk;
	}

	public String getName()
	{
		return name;
	}

	public Object getAdditionalData()
	{
		return additional_data;
	}

	/** The key encrypted under the HSM's master file key, in hex. */
	public String getValueUnderKsk()
	{
		return value_under_ksk;
	}
}
