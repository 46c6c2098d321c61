package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldVar;
import belvidor.realtime.sdk.message.stream.StreamMessage;

/**
 * This class represents the fields in a Redeban Header
 */
public final class Header extends StreamMessage
{
	/**
	 * Field names used as keys with putField, getField and copyFieldFrom.
	 */
	public static class Field
	{
		public static final String OPTIONAL_PREFIX = new String("Prefix");

		public static final String ISO_LITERAL = new String("Iso");

		public static final String PRODUCT_INDICATOR = new String("Product");

		public static final String RELEASE_NUMBER = new String("Release");

		public static final String STATUS = new String("Status");

		public static final String ORIGINATOR_CODE = new String("Originator");

		public static final String RESPONDER_CODE = new String("Responder");
	}

	/**
	 * Represents the ORIGINATOR_CODE and the RESPONDER_CODE values of the Redeban header.
	 */
	public static class SystemCode
	{
		/**
		 * The system code is not determined
		 */
		public static final String UNDETERMINED = "0";

		/**
		 * The system code of redebanhost
		 */
		public static final String REDEBANHOST = "1";

		/**
		 * The system code of the host
		 */
		public static final String HOST = "5";

		/**
		 * The system code of Interchange Interface Process
		 */
		public static final String INTERCHANGE_INTERFACE_PROCESS = "6";

		/**
		 * The system code of Interchange
		 */
		public static final String INTERCHANGE = "7";
	}

	/**
	 * Represents the PRODUCT_INDICATOR value of the Redeban header.
	 */
	public static class ProductIndicator
	{
		/**
		 * The Redeban product type is the network
		 */
		public final static String NETWORK = new String("00");

		/**
		 * The Redeban product type is the ATM
		 */
		public final static String ATM = new String("01");

		/**
		 * The Redeban product type is the POS
		 */
		public final static String POS = new String("02");
	}

	/**
	 * Constructs the hdr
	 */
	public Header()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * Constructs this header from a given one
	 */
	public Header(Header hdr)
	{
		this();
		copyFieldFrom(Field.OPTIONAL_PREFIX, hdr, Field.OPTIONAL_PREFIX);
		copyFieldFrom(Field.ISO_LITERAL, hdr, Field.ISO_LITERAL);
		copyFieldFrom(Field.PRODUCT_INDICATOR, hdr, Field.PRODUCT_INDICATOR);
		copyFieldFrom(Field.RELEASE_NUMBER, hdr, Field.RELEASE_NUMBER);
		copyFieldFrom(Field.STATUS, hdr, Field.STATUS);
		copyFieldFrom(Field.ORIGINATOR_CODE, hdr, Field.ORIGINATOR_CODE);
		copyFieldFrom(Field.RESPONDER_CODE, hdr, Field.RESPONDER_CODE);
	}

	// member declarations
	public static StreamFormatterContainer stream = new StreamFormatterContainer();

	/**
	 * Buffer size. The registered fields themselves take at most 6 + 3 + 2 + 2 + 3 + 1 + 1 = 18
	 * characters.
	 */
	protected static final int MAX_SIZE = 42;

	static
	{
		//
		// register fields with the formatter
		//
		StreamFormatterFieldVar optional_prefix = new StreamFormatterFieldVar(Field.OPTIONAL_PREFIX, Validator.getAns(), 6,
						false);

		StreamFormatterFieldFixed iso_literal = //
						new StreamFormatterFieldFixed// //
										(Field.ISO_LITERAL, //
														Validator.getAns(), // alpha, numeric, special
														3, // length
														' ', // pad character
														true, // justification
														true);// zone pad

		// Holds the two-digit ProductIndicator values.
		StreamFormatterFieldFixed product_indicator = //
						new StreamFormatterFieldFixed//
										(Field.PRODUCT_INDICATOR, //
														Validator.getN(), // numeric only
														2, // length
														' ', // pad character
														false, // justification
														true);// zone pad

		StreamFormatterFieldFixed release_number = new StreamFormatterFieldFixed// //
						(Field.RELEASE_NUMBER, // field to add the value for
										Validator.getN(), // numeric only
										2, // length
										' ', // pad character
										false, // justification
										true);// zone pad

		StreamFormatterFieldFixed status = new StreamFormatterFieldFixed//
						(Field.STATUS, // field to add the value for
										Validator.getN(), // numeric only
										3, // length
										' ', // pad character
										false, // justification
										true);// zone pad

		// SystemCode values are one digit, matching the length of this field and of the responder
		// code.
		StreamFormatterFieldFixed originator_code = new StreamFormatterFieldFixed// //
						(Field.ORIGINATOR_CODE, // field to add the value for
										Validator.getN(), // numeric only
										1, // length
										' ', // pad character
										true, // justification
										true);// zone pad

		StreamFormatterFieldFixed responder_code = new StreamFormatterFieldFixed// //
						(Field.RESPONDER_CODE, // field to add the value for
										Validator.getN(), // numeric only
										1, // length
										' ', // pad character
										true, // justification
										true);// zone pad

		// Adding order is the order in which the fields are formatted and parsed. The optional
		// prefix of up to 6 characters comes first.
		stream.add(optional_prefix);
		stream.add(iso_literal);
		stream.add(product_indicator);
		stream.add(release_number);
		stream.add(status);
		stream.add(originator_code);
		stream.add(responder_code);
	}

	/**
	 * Returns a new Header with every field but OPTIONAL_PREFIX copied from the given one; this
	 * instance is left untouched.
	 */
	public Header copyHeader(Header hdr)
	{
		Header header = new Header();
		header.copyFieldFrom(Field.ISO_LITERAL, hdr, Field.ISO_LITERAL);
		header.copyFieldFrom(Field.PRODUCT_INDICATOR, hdr, Field.PRODUCT_INDICATOR);
		header.copyFieldFrom(Field.RELEASE_NUMBER, hdr, Field.RELEASE_NUMBER);
		header.copyFieldFrom(Field.STATUS, hdr, Field.STATUS);
		header.copyFieldFrom(Field.ORIGINATOR_CODE, hdr, Field.ORIGINATOR_CODE);
		header.copyFieldFrom(Field.RESPONDER_CODE, hdr, Field.RESPONDER_CODE);

		return header;
	}

	/**
	 * The main method is used to test the class members
	 * 
	 * @param args
	 *          is an array of application arguments
	 */
	public static void main(String[] args)
	{
		Header test_header = new Header();
		try
		{
			test_header.putField(Field.ISO_LITERAL, "ISO");
			test_header.putField(Field.PRODUCT_INDICATOR, "01");
			test_header.putField(Field.RELEASE_NUMBER, "50");
			test_header.putField(Field.STATUS, "000");
			// Originator and responder take one digit each, as in SystemCode.
			test_header.putField(Field.ORIGINATOR_CODE, "6");
			test_header.putField(Field.RESPONDER_CODE, "6");
			System.out.println("iso literal = " + test_header.getField(Field.ISO_LITERAL));
			System.out.println("product = " + test_header.getField(Field.PRODUCT_INDICATOR));
			System.out.println("release = " + test_header.getField(Field.RELEASE_NUMBER));
			System.out.println("status = " + test_header.getField(Field.STATUS));
			System.out.println("originator = " + test_header.getField(Field.ORIGINATOR_CODE));
			System.out.println("responder = " + test_header.getField(Field.RESPONDER_CODE));
		}
		catch (Exception e)
		{
			// Any exception is recorded to the event log instead of being printed.
			EventRecorder.recordEvent(e);
		}
	}
}
