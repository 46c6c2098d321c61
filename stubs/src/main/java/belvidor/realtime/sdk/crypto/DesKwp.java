package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's PIN key (the key file's KWP keys).
 */
public class DesKwp extends DesKey
{
	DesKwp(String name, DesKeyType type, byte[] value, CryptoCfgManager cfg)
	{
		super(name, type, value, cfg);
	}
}
