package belvidor.realtime.sdk.crypto;

import java.util.Arrays;

/**
 * Stand-in for the host SDK's MAC key (the key file's KWA keys; its KD data keys come as this
 * class too).
 */
public class DesKwa extends DesKey
{
	DesKwa(String name, DesKeyType type, byte[] value, CryptoCfgManager cfg)
	{
		super(name, type, value, cfg);
	}

	/**
	 * The MAC of the data, 16 hex characters: ISO 9797-1 padding method 1 (zero bytes up to a
	 * multiple of 8, one zero block for no data), then MAC algorithm 1 (DES-CBC from a zero IV)
	 * with a single-length key, or MAC algorithm 3 (the same under K1, then the last block
	 * decrypted with K2 and encrypted with K1) with a double-length key.
	 */
	public String authenticate(byte[] data)
	{
		byte[] key = getValue();
		byte[] k1 = Arrays.copyOf(key, 8);
		int length = Math.max(8, (data.length + 7) / 8 * 8);
		byte[] cbc = crypt(k1, Arrays.copyOf(data, length), true, new byte[8]);
		byte[] mac = Arrays.copyOfRange(cbc, length - 8, length);
		if (key.length == 16)
			mac = crypt(k1, crypt(Arrays.copyOfRange(key, 8, 16), mac, false, null), true, null);
		return hex(mac);
	}
}
