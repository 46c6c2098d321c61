/*
 * Describes a 42-character replacement amounts block: a 12-digit actual transaction amount
 * followed by a 30-character filler. The constructor sets the filler itself, so a caller only
 * needs to put the amount before the block is used. main demonstrates both fields.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;
import belvidor.realtime.sdk.util.convert.Pack;

public final class RedebanReplacementAmounts extends StreamMessage
{
	public RedebanReplacementAmounts()
	{
		super(MAX_SIZE, stream);
		// Runs after super, when the shared container already holds both formatters; the filler
		// gets Pack.resize of an empty string to 30 characters with '0'.
		putField(Field.FILLER, Pack.resize("", 30, '0', true));
	}

	private static StreamFormatterContainer stream 	= new StreamFormatterContainer();
	/**
	 * 12 for the amount plus 30 for the filler.
	 */
	private static final int 				MAX_SIZE = 12+30;

	public static final class Field
	{
		public static final String ACTUAL_TRAN_AMOUNT	= new String("actual amt");	// 12
		public static final String FILLER 		= new String("filler");	// 30
	}

	static
	{
		StreamFormatterFieldFixed actual_tran_amount  	= new StreamFormatterFieldFixed(Field.ACTUAL_TRAN_AMOUNT, Validator.getN(), 12, ' ', true, true);
		StreamFormatterFieldFixed filler  					= new StreamFormatterFieldFixed(Field.FILLER, Validator.getAn(), 30);
		stream.add(actual_tran_amount);
		stream.add(filler);
	}

	public static void main(String[] args)
	{
		RedebanReplacementAmounts test_data  = new RedebanReplacementAmounts();
		try
		{
			test_data.putField(Field.ACTUAL_TRAN_AMOUNT, "123456789012");
			test_data.putField(Field.FILLER, Pack.resize("", 30, '0', true));
			System.out.println("actual amount = "+ test_data.getField(Field.ACTUAL_TRAN_AMOUNT));
			System.out.println("filler = "+ test_data.getField(Field.FILLER));
		}
		catch(Exception e)
		{
			System.out.println("Exception.......");
		}
	}

}
