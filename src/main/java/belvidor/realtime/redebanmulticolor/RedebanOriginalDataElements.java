/*
 * Gives field 90 its fixed-width layout for the stream formatter. The static block registers six
 * fixed formatters, in wire order, into one container that every instance shares. Each instance
 * hands that container and the 42-character size to StreamMessage, then fills in the filler.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;
import belvidor.realtime.sdk.util.convert.Pack;

/**
 * Original data elements (field 90), a fixed 42-character record: the original message type, its
 * retrieval reference number, date, time and capture date, then 10 characters of zero filler.
 */
public final class RedebanOriginalDataElements extends StreamMessage
{
	public RedebanOriginalDataElements()
	{
		super(MAX_SIZE, stream);
		// Pre-fills the filler with ten '0' characters; callers set only the five other fields.
		putField(Field.FILLER, Pack.resize("", 10, '0', true));
	}

	/**
	 * Declared above the static block, so it is already built when the block adds formatters to
	 * it. It is filled once, at class load.
	 */
	private static StreamFormatterContainer stream 	= new StreamFormatterContainer();
	/**
	 * 4+12+4+8+4+10 = 42, the widths added below.
	 */
	private static final int 				MAX_SIZE = 4+12+4+8+4+10;

	public static final class Field
	{
		public static final String TRAN_TYPE		= new String("Tran Type");		// 4
		public static final String SEQ_NR			= new String("Seq Nr");			// 12
		public static final String TRAN_DATE		= new String("Tran Date");		// 4
		public static final String TRAN_TIME		= new String("Tran Time");		// 8
		public static final String DATE_CAPTURE	= new String("Date Capture");	// 4
		public static final String FILLER 		= new String("filler");			// 10
	}

	/**
	 * The order of the add calls is the order of the fields in the record. The widths 4, 12, 4, 8,
	 * 4 and 10 must add up to MAX_SIZE.
	 */
	static
	{
		// Only the type pads with '0'; the retrieval reference, date, time and capture date pad
		// with spaces.
		StreamFormatterFieldFixed tran_type  		= new StreamFormatterFieldFixed(Field.TRAN_TYPE, Validator.getN(), 4, '0', false, true);
		StreamFormatterFieldFixed seq_nr  			= new StreamFormatterFieldFixed(Field.SEQ_NR, Validator.getAns(), 12, ' ', true, true);
		StreamFormatterFieldFixed tran_date  		= new StreamFormatterFieldFixed(Field.TRAN_DATE, Validator.getN(), 4, ' ', false, true);
		StreamFormatterFieldFixed tran_time  		= new StreamFormatterFieldFixed(Field.TRAN_TIME, Validator.getN(), 8, ' ', false, true);
		StreamFormatterFieldFixed date_capture  	= new StreamFormatterFieldFixed(Field.DATE_CAPTURE, Validator.getN(), 4, ' ', true, true);
		StreamFormatterFieldFixed filler  			= new StreamFormatterFieldFixed(Field.FILLER, Validator.getN(), 10);
		stream.add(tran_type);
		stream.add(seq_nr);
		stream.add(tran_date);
		stream.add(tran_time);
		stream.add(date_capture);
		stream.add(filler);
	}

}
