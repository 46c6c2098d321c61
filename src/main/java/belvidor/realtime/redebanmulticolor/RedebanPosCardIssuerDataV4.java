/*
 * Describes an 11-character card issuer segment: a 4-character FIID, a 4-character network, a
 * 1-character category and a 2-character account indicator. Its formatter container and size are
 * protected and static so that RedebanPosCardIssuerDataV5 can reuse them. The public constructor
 * passes V4's own container, while the protected one lets a subclass supply a larger container
 * that holds these formatters first. StreamMessage then handles putField and getField by field
 * name.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

/**
This class stores card and card issuer specific data for the Redeban Multi-Color Interface within one segment
of data: the issuer FIID, the logical network, the category and the account indicator.
 */

public class RedebanPosCardIssuerDataV4 extends StreamMessage {


	public        RedebanPosCardIssuerDataV4() {
		// Reads MAX_SIZE at construction time, so it passes whatever value the static field holds
		// at that moment.
		super(MAX_SIZE,  myStream );
	}
	/**
	 * For V5, whose stream holds these formatters followed by its own.
	 */
	protected     RedebanPosCardIssuerDataV4(StreamFormatterContainer stream) {
		// Pairs the shared MAX_SIZE with the caller's container, so a subclass must set the size
		// to match that container.
		super(MAX_SIZE,  stream );
	}
	protected static StreamFormatterContainer myStream = new StreamFormatterContainer();
	public static class Field {
		public static final String CARD_ISSUER_FIID     = "FIID";
		public static final String CARD_LOGICAL_NWK     = "Network";
		public static final String CATEGORY          	= "Category";
		public static final String ACCOUNT_INDICATOR 	= "Acct Ind";
	}
	/**
	 * Not final: RedebanPosCardIssuerDataV5's static block assigns 19 to this same field, which is
	 * 4 + 4 + 1 + 2 = 11 plus that class's 8-character response code.
	 */
	protected static  int MAX_SIZE       = 11;

	static {
		StreamFormatterFieldFixed card_issuer_fiid  = new StreamFormatterFieldFixed( Field.CARD_ISSUER_FIID,
				Validator.getAns(),
				4,
				' ',
				true,
				true);
		StreamFormatterFieldFixed card_logical_nwk  = new StreamFormatterFieldFixed( Field.CARD_LOGICAL_NWK,
				Validator.getAns(),
				4,
				' ',
				true,
				true );
		StreamFormatterFieldFixed category          = new StreamFormatterFieldFixed( Field.CATEGORY,
				Validator.getAns(),
				1,
				' ',
				true,
				true );
		// The only field here checked with getN; the other three use getAns.
		StreamFormatterFieldFixed account_indicator = new StreamFormatterFieldFixed( Field.ACCOUNT_INDICATOR,
				Validator.getN(),
				2,
				' ',
				true,
				true );
		// V5 appends this whole container first, so the same order also leads its segment.
		myStream.add(card_issuer_fiid);
		myStream.add(card_logical_nwk);
		myStream.add(category);
		myStream.add(account_indicator);
	}
	 /**
	  * Sets all four fields with values of exact width, then prints them; any exception prints a
	  * fixed line.
	  */
	 public static void main(String[] args){
        RedebanPosCardIssuerDataV4 test_card_data = new RedebanPosCardIssuerDataV4();
        try{
		test_card_data.putField( Field.CARD_ISSUER_FIID,  "ABCD" );
		test_card_data.putField( Field.CARD_LOGICAL_NWK,  "12AB" );
		test_card_data.putField( Field.CATEGORY,  "P" );
		test_card_data.putField( Field.ACCOUNT_INDICATOR,  "01" );
		System.out.println("fiid = "   + test_card_data.getField( Field.CARD_ISSUER_FIID   ));
		System.out.println("nwk = "   + test_card_data.getField( Field.CARD_LOGICAL_NWK   ));
		System.out.println("category = "   + test_card_data.getField( Field.CATEGORY   ));
		System.out.println("acct ind = "   + test_card_data.getField( Field.ACCOUNT_INDICATOR   ));

		}
        catch(Exception e)
            { System.out.println("Exception.......");}
   }
}
