package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

/**
 * This class represents the card issuer data that is found in Redeban Terminal Messages<P>
 */
public class RedebanAtmCardIssuerData extends StreamMessage
{
	/**
	 * Constructor - Initialise myself to default state.
	 */
	public RedebanAtmCardIssuerData()
	{
		// MAX_SIZE is 4 + 4 + 4 + 1 = 13, the total of the four widths below.
		super(MAX_SIZE, stream);
	}

	/**
	 * The stream formatter container shown below controls the formatting of the sections of the message
	 */
	private static StreamFormatterContainer stream = new StreamFormatterContainer();

	/**
	 * The maximum size of this field. This is here simply for your information. StreamMessage will automatically ensure that the field is not set with a value longer than MAX_SIZE.
	 */
	private static final int MAX_SIZE = 13 ;

	/**
	 * Static Constructor.
	 *
	 * This is used to set up the formatting of the fields. The fields are added to the "stream"
	 * container in the order the appear in the document.
	 *
	 * To newcomers, this part might look quite confusing.<BR>Just think that, once you are done,
	 * the fields specified here are filled with values as each Message is processed.
	 */
	static {
		StreamFormatterFieldFixed card_issuer_fiid = new StreamFormatterFieldFixed(Field.CARD_ISSUER_FIID, Validator.getAns(), 4, ' ', true, true);
		StreamFormatterFieldFixed card_logical_nwk = new StreamFormatterFieldFixed(Field.CARD_LOGICAL_NWK, Validator.getAns(), 4, ' ', true, true);
		StreamFormatterFieldFixed account_indicator = new StreamFormatterFieldFixed(Field.ACCOUNT_INDICATORS, Validator.getAns(), 4, ' ', true, true);
		StreamFormatterFieldFixed authoriser = new StreamFormatterFieldFixed(Field.AUTHORISER, Validator.getAns(), 1, ' ', true, true);

		// The add order fixes positions: FIID is characters 1 to 4, Network 5 to 8, Acct Ind 9 to
		// 12, and Authoriser character 13.
		stream.add(card_issuer_fiid);
		stream.add(card_logical_nwk);
		stream.add(account_indicator);
		stream.add(authoriser);
	}

	/**
	 * Field - constants for the field names.
	 */
	public static final class Field {
		public static final String CARD_ISSUER_FIID = "FIID";
		public static final String CARD_LOGICAL_NWK = "Network";
		public static final String ACCOUNT_INDICATORS = "Acct Ind";
		public static final String AUTHORISER = "Authoriser";
	}

	/* Test RedebanAtmCardIssuerData Class */
	public static void main(String[] args) {
		RedebanAtmCardIssuerData test_data = new RedebanAtmCardIssuerData();
		try {
			test_data.putField (Field.CARD_ISSUER_FIID, "ABCD");
			test_data.putField (Field.CARD_LOGICAL_NWK, "12AB");
			test_data.putField (Field.ACCOUNT_INDICATORS, "0101");
			test_data.putField (Field.AUTHORISER, "P");

			System.out.println("fiid = " + test_data.getField(Field.CARD_ISSUER_FIID));
			System.out.println("nwk = " + test_data.getField(Field.CARD_LOGICAL_NWK));
			System.out.println("acct ind = " + test_data.getField(Field.ACCOUNT_INDICATORS));
			System.out.println("authoriser = " + test_data.getField(Field.AUTHORISER));
		}
		catch (Exception e) {
			System.out.println("Exception.......");
		}
	}
}
