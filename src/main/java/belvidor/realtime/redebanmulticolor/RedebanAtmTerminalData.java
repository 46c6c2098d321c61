package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

/**
 * ATM terminal data (field 60): three 4-character fields, FIID, network and time offset, in the
 * order they are added in the static block below.
 */
public final class RedebanAtmTerminalData extends StreamMessage
{
	public RedebanAtmTerminalData()
	{
		super(MAX_SIZE, stream);
	}

	private static StreamFormatterContainer stream 	= new StreamFormatterContainer();
	/**
	 * 4+8 = 12, the sum of three 4-character fields.
	 */
	private static final int 				MAX_SIZE = 4+8;

	public static final class Field
	{
		public static final String TERM_OWNER_FIID		= new String("ATM FIID");			// 4
		public static final String TERM_LOGICAL_NWK		= new String("ATM Network");		// 4
		public static final String TERM_TIME_OFFSET	= new String("ATM Time Offset");	// 4
	}

	static
	{
		StreamFormatterFieldFixed term_owner_fiid  	= new StreamFormatterFieldFixed(Field.TERM_OWNER_FIID,	Validator.getAns(), 4, ' ', true, true);
		StreamFormatterFieldFixed term_logical_nwk   = new StreamFormatterFieldFixed(Field.TERM_LOGICAL_NWK,Validator.getAns(), 4, ' ', true, true);
		StreamFormatterFieldFixed term_time_offset   = new StreamFormatterFieldFixed(Field.TERM_TIME_OFFSET,Validator.getAns(), 4, ' ', true, true);
		stream.add(term_owner_fiid);
		stream.add(term_logical_nwk);
		stream.add(term_time_offset);
	}

}
