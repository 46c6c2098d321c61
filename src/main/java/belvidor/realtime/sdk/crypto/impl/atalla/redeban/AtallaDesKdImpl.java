package belvidor.realtime.sdk.crypto.impl.atalla.redeban;

import belvidor.realtime.sdk.crypto.DesKey;
import belvidor.realtime.sdk.crypto.DesKeyContents;
import belvidor.realtime.sdk.crypto.ICryptoConnection;
import belvidor.realtime.sdk.crypto.XCrypto;
import belvidor.realtime.sdk.crypto.XInvalidData;
import belvidor.realtime.sdk.crypto.impl.atalla.AtallaMsg;
import belvidor.realtime.sdk.util.convert.Transform;

public class AtallaDesKdImpl extends AtallaDesKeyRdbnImpl
{
	public static final String ZEROES_INITIAL_VECTOR = "D";
	public static final String ONE_CONSTANT_VALUE = "1";

	// ------------------------------------------------------------------------
	/**
	 * Description:	Encrypts or decrypts data (Atalla command 97) with a DES key given as Key under MFK.
	 * 
	 * param data 				The data to be encrypted/decrypted
	 * param des_kd  			The key to be used
	 * param crypt_operation 	Operation code
	 * param crypto_connection	The connection to be used
	 * 
	 * returns 		The encrypted/decrypted data
	 */
	public byte[] cryptData(byte[] data, DesKey des_kd, String crypt_operation, ICryptoConnection crypto_connection) throws XCrypto
	{
		String operation = "Encrypt Decrypt Data";

		DesKeyContents kd = des_kd.getContents();

		// Allow for the fact that we're dealing with raw data and not hexadecimal strings
		int max_data = maxDataSize(kd, crypto_connection) / 2;	

		if (data.length > max_data)
		{
			throw new XInvalidData(kd.getName(), "msg", "More than " + max_data + " bytes of data", operation);
		}

		// Use DES by default.
		String des_method = "1";

		String kd_under_ksk = kd.getValueUnderKsk();

		AtallaRequestRdbn req = new AtallaRequestRdbn();

		req.putField(AtallaMsgRdbn.Field.COMMAND, AtallaMsgRdbn.Command._97_ENCRYPT_DECRYPT_DATA);
		req.putField(AtallaMsgRdbn.Field.OPERATION, crypt_operation);
		req.putField(AtallaMsgRdbn.Field.DES_METHOD, des_method);
		req.putField("Key under MFK", kd_under_ksk);
		req.putField(AtallaMsgRdbn.Field.INITIAL_VECTOR, ZEROES_INITIAL_VECTOR);
		req.putField(AtallaMsgRdbn.Field.DATA_TYPE, AtallaMsgRdbn.DataType._U_HEX_ASCII);
		req.putField(AtallaMsgRdbn.Field.DATA_LENGTH, Integer.toString(data.length * 2));
		req.putField(AtallaMsgRdbn.Field.DATA, Transform.getString(Transform.fromBinDataToHexData(data)));

		AtallaResponseRdbn rsp = sendAndReceive(des_kd, req, crypto_connection, operation);

		return Transform.getData(Transform.fromHexToBin(rsp.getField(AtallaMsgRdbn.Field.DATA)));
	}

	// ------------------------------------------------------------------------
	/**
	 * Description:	The maxDataSize() function returns the maximum number of data bytes that can be
	 * 	sent for MAC/ENCRYPT/DECRYPT operations.
	 * 
	 * param key_contents 		This value is not used
	 * param endpoint 			This value is not used
	 * 
	 * return 		The MAX_MAC_DATA_LENGTH specified in AtallaMsg.java
	 */
	public int maxDataSize(DesKeyContents key_contents, ICryptoConnection endpoint)
	{
		return AtallaMsg.MAX_MAC_DATA_LENGTH;
	}
}

// ----------------------------------------------------------------------------
