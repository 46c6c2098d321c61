package belvidor.realtime.sdk.crypto.impl.atalla.redeban;

import java.util.Hashtable;

import belvidor.realtime.sdk.crypto.CryptoManager;
import belvidor.realtime.sdk.crypto.DesKey;
import belvidor.realtime.sdk.crypto.DesKeyContents;
import belvidor.realtime.sdk.crypto.DesKeyDomain;
import belvidor.realtime.sdk.crypto.DesKeyLength;
import belvidor.realtime.sdk.crypto.DesKeyType;
import belvidor.realtime.sdk.crypto.DesKeyVariant;
import belvidor.realtime.sdk.crypto.HsmType;
import belvidor.realtime.sdk.crypto.ICryptoConnection;
import belvidor.realtime.sdk.crypto.Parity;
import belvidor.realtime.sdk.crypto.PinBlockFormat;
import belvidor.realtime.sdk.crypto.XCrypto;
import belvidor.realtime.sdk.crypto.XCryptoCommsFailure;
import belvidor.realtime.sdk.crypto.XCryptoMessageFailure;
import belvidor.realtime.sdk.crypto.impl.atalla.AtallaMsg;
import belvidor.realtime.sdk.crypto.impl.atalla.AtallaMsgFactory;
import belvidor.realtime.sdk.crypto.impl.atalla.XAtallaCommandFailure;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.message.stream.XStreamBase;

public class AtallaDesKeyRdbnImpl
{
	// --- Constants --------------------------------------------------

	/** Sixteen zeroes */
	static final String SIXTEEN_ZEROES     = "0000000000000000";

	/** Thirty-two zeroes */
	static final String THIRTY_TWO_ZEROES ="00000000000000000000000000000000";

	/** Eight zeroes */
	static final String EIGHT_ZEROES = "00000000";

	/** One zero */
	static final String ONE_ZERO = "0";

	/** 
	 * Null key contents, single length
	 */
	static DesKeyContents NULL_CONTENTS_1X;
	 
	/** 
	 * Null key contents, double length
	 */
	static DesKeyContents NULL_CONTENTS_2X;
	 
	/** Translates belvidor key type to Atalla equivalent */
	private static Hashtable<String, String> variant_from_key_type = new Hashtable<String, String>();

	// --- Initialiser ----------------------------------------------
	static
	{
		try
		{
			NULL_CONTENTS_1X = new DesKeyContents(
				"null key",
				null,
				SIXTEEN_ZEROES,
				SIXTEEN_ZEROES,
				SIXTEEN_ZEROES,
				null,
				DesKeyLength.SINGLE,
				DesKeyType.KEK,
				Parity.ODD,
				DesKeyDomain.ZONE,
				PinBlockFormat.INVALID,
				true,
				HsmType.ATALLA,
				DesKeyVariant.NONE
			);

			NULL_CONTENTS_2X = new DesKeyContents(
				"null key",
				null,
				THIRTY_TWO_ZEROES,
				THIRTY_TWO_ZEROES,
				SIXTEEN_ZEROES,
				null,
				DesKeyLength.DOUBLE,
				DesKeyType.KEK,
				Parity.ODD,
				DesKeyDomain.ZONE,
				PinBlockFormat.INVALID,
				true,
				HsmType.ATALLA,
				DesKeyVariant.NONE
			);	

			variant_from_key_type.put(DesKeyType.KEK.getValue(), "0");
			variant_from_key_type.put(DesKeyType.KWP.getValue(), "1");
			variant_from_key_type.put(DesKeyType.KVC.getValue(), "3");
			variant_from_key_type.put(DesKeyType.KWA.getValue(), "3");
			variant_from_key_type.put(DesKeyType.KVP.getValue(), "4");
			variant_from_key_type.put(DesKeyType.BDK.getValue(), "8");
			variant_from_key_type.put(DesKeyType.CAK.getValue(), "9");
		}
		catch(Exception e)
		{
			System.out.println("Unexpected exception");
			e.printStackTrace();
			EventRecorder.recordEvent(e);
		}
	}


	/** Reference to the DesKey handle object */
	private DesKey des_key_handle;

	// --- Public methods --------------------------------------------

	/**
	 * Description:	The getAtallaVariant() converts the SDK key type to the variant that should be sent to Atalla.
	 * 
	 * param key_type 		The DesKeyType of the variant to be retrieved
	 * 
	 * returns 		The variant named by key_type parameter
	 */
	protected String getAtallaVariant(DesKeyType key_type)
	{
		String atalla_variant = variant_from_key_type.get(key_type.getValue());

		if (atalla_variant == null)
		{
			atalla_variant = "0"; // KEK
		}

		return atalla_variant;
	}

	/**
	 * Description:	The sendAndReceive() function sends a command to the HSM and then receives its
	 *  response, using "<unknown>" as the operation name.
	 * 
	 * param des_key_in		The DesKey value to be used
	 * param req			The AtallaRequestRdbn object to be sent
	 * param hsm_endpoint	The ICryptoConnection value to be used
	 * 
	 * return 			The received message contained in an AtallaResponseRdbn object
	 */
	protected AtallaResponseRdbn sendAndReceive(DesKey des_key_in, AtallaRequestRdbn req, ICryptoConnection hsm_endpoint)
		throws XCrypto
	{
		return sendAndReceive(des_key_in, req, hsm_endpoint, "<unknown>");
	}

	/**
	 * Description:	a helper function that performs all the housekeeping activities related to
	 *  sending AtallaRequestRdbn's and receiving AtallaResponseRdbn's. If the HSM returns an error,
	 *  an XAtallaCommandFailure containing that error is thrown.
	 * 
	 * param des_key_in		The DesKey value to be used
	 * param req			The AtallaRequestRdbn object to be sent
	 * param hsm_endpoint	The ICryptoConnection value to be used
	 * param operation		The operation being performed
	 * 
	 * return 			The received message contained in an AtallaResponseRdbn object
	 */
	protected AtallaResponseRdbn sendAndReceive(DesKey des_key_in, AtallaRequestRdbn req, ICryptoConnection hsm_endpoint, String operation)
		throws XCrypto
	{
		AtallaResponseRdbn rsp = null;
		boolean constructing = true;

		String req_cmd;

		//
		// Sending AtallaRequestRdbn's and receiving AtallaResponseRdbn's is a centralised activity
		// so we have one place to handle all the stuff that needs to be done, including
		// creating/parsing the messages.


		try
		{
			//
			// Execute the command with the configured command timeout.
			//
			req_cmd = req.getCommand();

			int timeout = CryptoManager.getHsmCommandTimeoutValue(AtallaMsgFactory.getCommandTimeCategory(req_cmd));

			// Time the send and receive operation
			long timestamp_send = System.currentTimeMillis();

			byte[] rsp_bytes = hsm_endpoint.sendAndReceive(req.toMsg(), timeout);

			long timestamp_recv = System.currentTimeMillis();

			int send_receive_delta = (int)(timestamp_recv - timestamp_send);

			des_key_in.notifyOperationCompleted(send_receive_delta);

			rsp = new AtallaResponseRdbn();
			constructing = false;

			rsp.fromMsg(rsp_bytes);
		}
		catch (XStreamBase e)
		{
			e.printStackTrace();

			throw new XCryptoMessageFailure(e, constructing);
		}
		catch (XCryptoCommsFailure e)
		{
			// Let the key know that the HSM has now entered
			// a timed out state.
			des_key_in.notifyOperationTimedOut();

			// And propagate this XCryptoCommsFailure.
			throw e;
		}

		String rsp_cmd = rsp.getCommand();

		//
		// If the error code wasn't successful, embody the error code in an XAtallaCommandFailure and throw it.
		//
		if (AtallaMsgRdbn.RspCommand._00_ECHO.equals(rsp_cmd))
		{
			String error_code = rsp.getField(AtallaMsgRdbn.Field.ERROR_TYPE);

			if (!AtallaMsgRdbn.ErrorCode._00_TEST_RESPONSE.equals(error_code))
			{
				XAtallaCommandFailure x = new XAtallaCommandFailure(
					req_cmd,
					error_code,
					rsp.getField(AtallaMsgRdbn.Field.ERROR_FIELD_NR),
					rsp.getField(AtallaMsgRdbn.Field.ERROR_DETAIL)
				);
				x.setOperation(operation);
				throw x;
			}
		}

		//
		// If the response command code does not match the expected response command code, throw an XCryptoCommsFailure.
		//
		if (!rsp_cmd.equals(AtallaMsg.Command.getRspCommand(req_cmd)))
		{
			throw new XCryptoCommsFailure(
				"Unexpected response (shown below) for command code " + req_cmd +
				" during operation " + operation + "\n" + rsp
			);
		}

		//
		// Success - return the rsp object.
		//
		return rsp;
	}

	/**
	 * Description:  returns the DesKey handle object associated with this class instance
	 *
	 * return 	DesKey handle object
	 */
	protected DesKey getDesKey()
	{
		return des_key_handle;
	}

}
