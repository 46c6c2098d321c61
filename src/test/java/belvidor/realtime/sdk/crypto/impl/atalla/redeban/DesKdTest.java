/*
 * Tests DES data encryption with the TEST_KD key from the static crypto configuration. A round
 * trip must restore the data, a 2056-byte buffer must be refused with XInvalidData, and an HSM
 * error reply must become XAtallaCommandFailure. Command 97 must map to response A7.
 */
package belvidor.realtime.sdk.crypto.impl.atalla.redeban;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import belvidor.realtime.sdk.crypto.CryptoManager;
import belvidor.realtime.sdk.crypto.DesKey;
import belvidor.realtime.sdk.crypto.ICryptoConnection;
import belvidor.realtime.sdk.crypto.XInvalidData;
import belvidor.realtime.sdk.crypto.impl.atalla.XAtallaCommandFailure;
import org.junit.jupiter.api.Test;

class DesKdTest
{
	@Test
	void encryptThenDecryptGivesTheDataBack() throws Exception
	{
		DesKey kd = CryptoManager.getStaticConfiguration().getDesKey("TEST_KD");
		byte[] data = "6396130000004550=200520100003810".getBytes();
		byte[] cipher = new DesKd().encryptData(data, kd);
		// Ciphertext that differs from the plain text shows the data was changed, not passed
		// through.
		assertFalse(Arrays.equals(data, cipher));
		assertArrayEquals(data, new DesKd().decryptData(cipher, kd));
	}

	@Test
	void dataOverTheMaximumIsRefused() throws Exception
	{
		DesKey kd = CryptoManager.getStaticConfiguration().getDesKey("TEST_KD");
		ICryptoConnection hsm = CryptoManager.getStaticConfiguration().getConnectionToHsmService();
		// The HSM connection is passed in directly, so the size check is tested on cryptData
		// alone.
		assertThrows(XInvalidData.class, () -> new AtallaDesKdImpl().cryptData(new byte[2056], kd,
						DesKd.CryptOperation.ENCRYPT_DATA, hsm));
	}

	@Test
	void anHsmErrorResponseIsACommandFailure() throws Exception
	{
		DesKey kd = CryptoManager.getStaticConfiguration().getDesKey("TEST_KD");
		// Builds a command 97 request field by field and sends it without cryptData, so
		// sendAndReceive alone must turn the HSM's error reply into XAtallaCommandFailure.
		AtallaRequestRdbn req = new AtallaRequestRdbn();
		req.putField("Command", "97");
		req.putField("Operation", "E");
		req.putField("DES Method", "1");
		req.putField("Key under MFK", kd.getContents().getValueUnderKsk());
		req.putField("Init vector", AtallaDesKdImpl.ZEROES_INITIAL_VECTOR);
		req.putField("Data type", "U");
		req.putField("Data length", "6");
		req.putField("Data", "303132");
		assertThrows(XAtallaCommandFailure.class, () -> new AtallaDesKdImpl().sendAndReceive(kd, req,
						CryptoManager.getStaticConfiguration().getConnectionToHsmService()));
	}

	@Test
	void theEncryptDecryptCommandIsAnsweredAsA7() throws Exception
	{
		// Request command 97 must map to the A7 encrypt/decrypt response.
		assertEquals(AtallaMsgRdbn.RspCommand._A7_ENCRYPT_DECRYPT_DATA, AtallaMsgRdbn.Command.getRspCommand("97"));
	}
}
