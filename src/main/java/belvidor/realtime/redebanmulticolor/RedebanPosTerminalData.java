/*
 * Describes a 16-character terminal data block made of four fixed 4-character fields. The block is
 * filled and read by field name through the inherited putField and getField. Every instance shares
 * one static formatter container, which the static block fills in order, and that order fixes
 * where each field sits in the block. main is a small demonstration that sets each field and
 * prints it.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

public final class RedebanPosTerminalData extends StreamMessage
{
	public RedebanPosTerminalData()
	{
		// The class is initialized before this constructor runs, so the shared container already
		// holds all four formatters when it is handed to the superclass.
		super(MAX_SIZE, stream);
	}

	private static StreamFormatterContainer stream 	= new StreamFormatterContainer();
	/**
	 * Sum of the field widths: four fields of 4 characters each give 16.
	 */
	private static final int 				MAX_SIZE = 4+12;

	public static final class Field
	{
		public static final String TERM_OWNER_FIID		= new String("FIID");		// 4
		public static final String TERM_LOGICAL_NWK		= new String("Network");	// 4
		public static final String TERM_TIME_OFFSET	= new String("Time Offset");// 4
		public static final String PSEUDO_TERM_ID		= new String("Pseudo ID");	// 4
	}

	static
	{
		StreamFormatterFieldFixed term_owner_fiid  	= new StreamFormatterFieldFixed(Field.TERM_OWNER_FIID,	Validator.getAns(), 4, ' ', true, true);
		StreamFormatterFieldFixed term_logical_nwk   = new StreamFormatterFieldFixed(Field.TERM_LOGICAL_NWK,Validator.getAns(), 4, ' ', true, true);
		StreamFormatterFieldFixed term_time_offset   = new StreamFormatterFieldFixed(Field.TERM_TIME_OFFSET,Validator.getAns(), 4, ' ', true, true);
		StreamFormatterFieldFixed pseudo_term_id     = new StreamFormatterFieldFixed(Field.PSEUDO_TERM_ID,	Validator.getAns(), 4, ' ', true, true);
		stream.add(term_owner_fiid);
		stream.add(term_logical_nwk);
		stream.add(term_time_offset);
		stream.add(pseudo_term_id);
	}

	/**
	 * Any exception from putting or getting a field is caught and reported only as a fixed
	 * message.
	 */
	public static void main(String[] args)
	{
		RedebanPosTerminalData test_term_data  = new RedebanPosTerminalData();
		try
		{
			test_term_data.putField(Field.TERM_OWNER_FIID, "ABCD");
			test_term_data.putField(Field.TERM_LOGICAL_NWK, "12AB");
			test_term_data.putField(Field.TERM_TIME_OFFSET, "+000");
			test_term_data.putField(Field.PSEUDO_TERM_ID, "34CD");
			System.out.println("fiid = "+ test_term_data.getField(Field.TERM_OWNER_FIID));
			System.out.println("nwk = "+ test_term_data.getField(Field.TERM_LOGICAL_NWK));
			System.out.println("offset = "+ test_term_data.getField(Field.TERM_TIME_OFFSET));
			System.out.println("pseudo = "+ test_term_data.getField(Field.PSEUDO_TERM_ID));
		}
		catch(Exception e)
		{
			System.out.println("Exception.......");
		}
	}

}
