/*
 * Describes a reconciliation echo block: a fixed 4-digit reply message type followed by a
 * variable-length numeric settlement institution id ended by ';'. All instances share one static
 * container, which the static block fills in order. main sets and prints both fields, then parses
 * a sample string with fromMsg.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldVar;
import belvidor.realtime.sdk.message.stream.StreamMessage;

public final class RedebanReconEchoData extends StreamMessage
{
	public RedebanReconEchoData()
	{
		super(MAX_SIZE, stream);
	}

	private static StreamFormatterContainer stream 	= new StreamFormatterContainer();
	/**
	 * 4 for the message type plus 12, enough for an 11-digit id and its ';' terminator.
	 */
	private static final int 				MAX_SIZE = 4+12;

	public static final class Field
	{
		public static final String REPLY_MSG_TYPE		= new String("msg type");		// 4
		public static final String SETTLE_INST_ID 	= new String("settle inst id");	// 12
	}

	static
	{
		StreamFormatterFieldFixed reply_msg_type  	= new StreamFormatterFieldFixed(Field.REPLY_MSG_TYPE, Validator.getN(), 4, ' ', false, true);
		StreamFormatterFieldVar settle_inst_id  		= new StreamFormatterFieldVar(Field.SETTLE_INST_ID, Validator.getN(), 11, true, ';');
		stream.add(reply_msg_type);
		stream.add(settle_inst_id);
	}

	public static void main(String[] args)
	{
		RedebanReconEchoData test_data  = new RedebanReconEchoData();
		try
		{
			// Integer.toString(0x0530, 16) yields "530", three characters for the four-character
			// field.
			test_data.putField(Field.REPLY_MSG_TYPE, Integer.toString(0x0530, 16));
			test_data.putField(Field.SETTLE_INST_ID, "12345678901");
			System.out.println("reply msg type = "+ test_data.getField(Field.REPLY_MSG_TYPE));
			System.out.println("settle inst id = "+ test_data.getField(Field.SETTLE_INST_ID));

			// In the sample, "0520" fills the type and "09588846;" the id with its terminator.
			test_data.fromMsg("052009588846;");
			System.out.println("reply msg type = "+ test_data.getField(Field.REPLY_MSG_TYPE));
			System.out.println("settle inst id = "+ test_data.getField(Field.SETTLE_INST_ID));
		}
		catch(Exception e)
		{
			System.out.println("Exception.......");
		}
	}

}
