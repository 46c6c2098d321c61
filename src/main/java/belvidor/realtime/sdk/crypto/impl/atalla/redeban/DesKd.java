/*
 * Encrypts or decrypts raw bytes with a given DES key by delegating to AtallaDesKdImpl.cryptData()
 * with operation code E or D. Each call fetches the HSM connection from the static crypto
 * configuration. An XCrypto failure is printed and turns into a null return, so callers must check
 * for null. main() loads the key named TEST_KD and runs both operations on the same input bytes.
 */
package belvidor.realtime.sdk.crypto.impl.atalla.redeban;

import belvidor.realtime.sdk.crypto.CryptoCfgManager;
import belvidor.realtime.sdk.crypto.CryptoManager;
import belvidor.realtime.sdk.crypto.DesKey;
import belvidor.realtime.sdk.crypto.ICryptoConnection;
import belvidor.realtime.sdk.crypto.XCrypto;

public class DesKd
{
	AtallaDesKdImpl atalla_kd = new AtallaDesKdImpl();

	public byte[] encryptData(byte[] data, DesKey kd)
	{
		byte[] data_out = null;

		try
		{
			// The configuration and connection are looked up on every call, not cached, so each
			// call uses whatever getConnectionToHsmService() returns at that moment.
			CryptoCfgManager crypto_cfg_man = CryptoManager.getStaticConfiguration();

			ICryptoConnection connection = crypto_cfg_man.getConnectionToHsmService();

			// cryptData() rejects input longer than half of AtallaMsg.MAX_MAC_DATA_LENGTH bytes
			// before sending anything, because each byte travels as two hex characters.
			data_out = atalla_kd.cryptData(data, kd, CryptOperation.ENCRYPT_DATA, connection);
		}
		catch (XCrypto xe)
		{
			xe.printStackTrace();
		}

		return data_out;
	}

	public byte[] decryptData(byte[] data, DesKey kd)
	{
		byte[] data_out = null;

		try
		{
			CryptoCfgManager crypto_cfg_man = CryptoManager.getStaticConfiguration();

			ICryptoConnection connection = crypto_cfg_man.getConnectionToHsmService();

			data_out = atalla_kd.cryptData(data, kd, CryptOperation.DECRYPT_DATA, connection);
		}
		catch (XCrypto xe)
		{
			xe.printStackTrace();
		}

		return data_out;
	}


	public static void main(String[] args)
	{
		try
		{
			CryptoCfgManager crypto_cfg_man = CryptoManager.getStaticConfiguration();

			DesKey des_kd = crypto_cfg_man.getDesKey("TEST_KD");

			DesKd kd = new DesKd();

			String data_for_encrypt_and_decrypt = "3031323334353637"; //This is '01234567' in hex
			
			System.out.println(kd.encryptData(data_for_encrypt_and_decrypt.getBytes(), des_kd));
			System.out.println(kd.decryptData(data_for_encrypt_and_decrypt.getBytes(), des_kd));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * These codes are placed in the OPERATION field of the command-97 request built by
	 * cryptData().
	 */
	public class CryptOperation
	{
		public static final String ENCRYPT_DATA = "E";
		public static final String DECRYPT_DATA = "D";
	}

}
