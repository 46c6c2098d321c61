package belvidor.realtime.sdk.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the host SDK's DES key: a key of the key file (see CryptoCfgManager), held in the
 * clear. A single-length key K is DES; a double-length key K1K2 is two-key triple DES (encrypt
 * with K1, decrypt with K2, encrypt with K1). Cryptograms are ECB, block by block: the value
 * under the parent is the key encrypted under the key file's KEK, the value under the HSM's
 * master file key (in getContents) is the key encrypted under its MFK. A key is a live object:
 * generate and loadEncrypted change it for every holder.
 */
public class DesKey
{
	private static final HexFormat HEX = HexFormat.of().withUpperCase();

	private static final SecureRandom RANDOM = new SecureRandom();

	private final String name;

	private final DesKeyType type;

	private final CryptoCfgManager cfg;

	private byte[] value;

	DesKey(String name, DesKeyType type, byte[] value, CryptoCfgManager cfg)
	{
		this.name = name;
		this.type = type;
		this.value = value;
		this.cfg = cfg;
	}

	public String getName()
	{
		return name;
	}

	public synchronized DesKeyLength getKeyLength()
	{
		return value.length == 8 ? DesKeyLength.SINGLE : DesKeyLength.DOUBLE;
	}

	/** The key's check value: 8 zero bytes encrypted under the key, 16 hex characters. */
	public synchronized String getCheckDigits()
	{
		return HEX.formatHex(crypt(value, new byte[8], true, null));
	}

	/** The key encrypted under the KEK, 16 or 32 hex characters. */
	public synchronized String getValueUnderParent()
	{
		return HEX.formatHex(crypt(cfg.parent.getValue(), value, true, null));
	}

	/** Loads the key given encrypted under the KEK; its length is the cryptogram's. */
	public synchronized void loadEncrypted(String cryptogram) throws XCrypto
	{
		value = crypt(cfg.parent.getValue(), parseKey(cryptogram), false, null);
	}

	/** Gives the key a new random value of the same length, with odd parity. */
	public synchronized void generate()
	{
		byte[] key = new byte[value.length];
		RANDOM.nextBytes(key);
		for (int i = 0; i < key.length; i++)
			key[i] = (byte) ((key[i] & 0xFE) | ((Integer.bitCount(key[i] & 0xFE) + 1) & 1));
		value = key;
	}

	public synchronized DesKeyContents getContents()
	{
		return new DesKeyContents(name, null, HEX.formatHex(crypt(cfg.mfk.getValue(), value, true, null)),
			getValueUnderParent(), getCheckDigits(), null, getKeyLength(), type, Parity.ODD,
			DesKeyDomain.ZONE, PinBlockFormat.INVALID, true, HsmType.ATALLA, DesKeyVariant.NONE);
	}

	/** The stand-in keeps no HSM timing, so this does nothing. */
	public void notifyOperationCompleted(int milliseconds)
	{
	}

	/** The stand-in keeps no HSM state, so this does nothing. */
	public void notifyOperationTimedOut()
	{
	}

	synchronized byte[] getValue()
	{
		return value;
	}

	/** A key value from its hex: 16 (single length) or 32 (double length) hex characters. */
	static byte[] parseKey(String hex) throws XCrypto
	{
		if (hex == null || (hex.length() != 16 && hex.length() != 32))
			throw new XCrypto("A DES key has 16 or 32 hex characters, not " + (hex == null ? 0 : hex.length()));
		try
		{
			return HexFormat.of().parseHex(hex);
		}
		catch (IllegalArgumentException e)
		{
			throw new XCrypto("A DES key is written in hex", e);
		}
	}

	static String hex(byte[] data)
	{
		return HEX.formatHex(data);
	}

	/**
	 * Encrypts or decrypts data (a multiple of 8 bytes) with a single or double-length key: ECB
	 * when iv is null, else CBC from iv.
	 */
	static byte[] crypt(byte[] key, byte[] data, boolean encrypt, byte[] iv)
	{
		byte[] k1k2k1 = new byte[24];
		for (int i = 0; i < 24; i++)
			k1k2k1[i] = key[i % key.length];
		try
		{
			Cipher cipher = Cipher.getInstance(iv == null ? "DESede/ECB/NoPadding" : "DESede/CBC/NoPadding");
			int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			SecretKeySpec spec = new SecretKeySpec(k1k2k1, "DESede");
			if (iv == null)
				cipher.init(mode, spec);
			else
				cipher.init(mode, spec, new IvParameterSpec(iv));
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
