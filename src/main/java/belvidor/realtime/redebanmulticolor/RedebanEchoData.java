package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

/**
 * This class represents the echo data that is found in Redeban Terminal Messages<P>
 */

public final class RedebanEchoData extends StreamMessage
{
	/**
	 * Constructor - Initialise myself to default state.
	 */
	public RedebanEchoData()
	{
		// MAX_SIZE is 12 + 6 + 4 + 4 + 6 + 13 + 11 = 56, the sum of the seven widths below.
		super(MAX_SIZE, stream);
	}

	/**
	 * The stream formatter container shown below controls the formatting of the sections of the message
	 */
	private static StreamFormatterContainer stream = new StreamFormatterContainer();

	/**
	 * The maximum size of this field. This is here simply for your information. StreamMessage will automatically
	 * ensure that the field is not set with a value longer than MAX_SIZE.
	 */
	private static final int MAX_SIZE = 56;

	/**
	 * Static Constructor.
	 *
	 * This is used to set up the formatting of the fields. The fields are added to the "stream" container in the
	 * order the appear in the document.
	 *
	 * To newcomers, this part might look quite confusing.<BR>Just think that, once you are done, the fields specified
	 * here are filled with values as each Message is processed.
	 */
	static
	{
		StreamFormatterFieldFixed retrieval_ref_nr = new StreamFormatterFieldFixed(Field.RETRIEVAL_REF_NR, Validator.getAns(), 12, ' ', true, true);

		StreamFormatterFieldFixed tran_time = new StreamFormatterFieldFixed(Field.TRAN_TIME, Validator.getN(), 6, ' ', false, true);
		StreamFormatterFieldFixed tran_date = new StreamFormatterFieldFixed(Field.TRAN_DATE, Validator.getN(), 4, ' ', false, true);
		StreamFormatterFieldFixed date_capture = new StreamFormatterFieldFixed(Field.DATE_CAPTURE, Validator.getN(), 4, ' ', true, true);
		StreamFormatterFieldFixed processing_code = new StreamFormatterFieldFixed(Field.PROCESSING_CODE, Validator.getN(), 6, ' ', true, true);
		// The 13-character Card Issuer field has the same width as a whole
		// RedebanAtmCardIssuerData record.
		StreamFormatterFieldFixed card_issuer = new StreamFormatterFieldFixed(Field.CARD_ISSUER_DATA, Validator.getAns(), 13, ' ', true, true);
		StreamFormatterFieldFixed institution_id = new StreamFormatterFieldFixed(Field.INSTITUTION_ID, Validator.getN(), 11, ' ', true, true);

		// The add order is the record order; Institution Id fills the last 11 characters.
		stream.add(retrieval_ref_nr);
		stream.add(tran_time);
		stream.add(tran_date);
		stream.add(date_capture);
		stream.add(processing_code);
		stream.add(card_issuer);
		stream.add(institution_id);
	}

	/**
	 * Field - constants for the field names.<BR>
	 */
	public static final class Field
	{
		public final static String RETRIEVAL_REF_NR		= new String("RRN");
		public final static String TRAN_TIME			= new String("Tran Time");
		public final static String TRAN_DATE			= new String("Tran Date");
		public final static String DATE_CAPTURE			= new String("Date Capture");
		public final static String PROCESSING_CODE		= new String("Processing Code");
		/**
		 * The trailing spaces are part of the key, because the formatter is registered under this
		 * exact string. Any caller that names the field by a literal must include them.
		 */
		public final static String CARD_ISSUER_DATA		= new String("Card Issuer     ");
		public final static String INSTITUTION_ID	        = new String("Institution Id");
	}

	/* Test EchoData Class */
	public static void main(String[] args) {
		// This test sets only the first five fields and leaves Card Issuer and Institution Id
		// unset.
		RedebanEchoData test_data = new RedebanEchoData();

		try {
			test_data.putField(Field.RETRIEVAL_REF_NR, "1234567890AB");
			test_data.putField(Field.TRAN_TIME, "132800");
			test_data.putField(Field.TRAN_DATE, "0508");
			test_data.putField(Field.DATE_CAPTURE, "0508");
			test_data.putField(Field.PROCESSING_CODE, "000000");

			System.out.println("RRN = " + test_data.getField(Field.RETRIEVAL_REF_NR));
			System.out.println("tran time = " + test_data.getField(Field.TRAN_TIME));
			System.out.println("tran date = " + test_data.getField(Field.TRAN_DATE));
			System.out.println("date capture = " + test_data.getField(Field.DATE_CAPTURE));
			System.out.println("processing code = " + test_data.getField(Field.PROCESSING_CODE));
		}
		catch (Exception e) {
			System.out.println("Exception.......");
		}
	}
}
