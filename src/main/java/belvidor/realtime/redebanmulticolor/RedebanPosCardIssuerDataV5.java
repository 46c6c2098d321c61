/*
 * Extends the 11-character V4 card issuer segment to 19 characters by appending an 8-character
 * interchange response code. Its static block builds a container holding V4's whole container
 * followed by the new formatter, and sets V4's shared MAX_SIZE. The constructor passes that
 * container up through V4's protected constructor. Field extends V4's Field, so all five names are
 * reachable through V5's Field.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;

/**
This class stores card and card issuer specific data for the Redeban Multi-Color Interface, extending the
version 4 data with the interchange response code.
 */

public  class RedebanPosCardIssuerDataV5 extends RedebanPosCardIssuerDataV4 {


	public static  class Field extends RedebanPosCardIssuerDataV4.Field{
		public static final String INTERCHG_RSP_CODE          = "Rsp Code";
	}
	/**
	 * Hides V4's myStream; inside this class the name refers to this container.
	 */
	private static StreamFormatterContainer myStream = new StreamFormatterContainer();
	/**
	 * Formats the V4 fields, then the response code.
	 */
	public        RedebanPosCardIssuerDataV5() {
		super(myStream);
	}
	static {

		// Writes the static MAX_SIZE declared in V4, which V4's constructors read: 11 + 8 = 19.
		MAX_SIZE    = 19;
		StreamFormatterFieldFixed interchg_rsp_code = new StreamFormatterFieldFixed( Field.INTERCHG_RSP_CODE,
				Validator.getAns(),
				8,
				' ',
				true,
				true );
		// V4's static block has already run, because a superclass is initialized before its
		// subclass, so its container is filled by this point.
		myStream.add(RedebanPosCardIssuerDataV4.myStream);
		myStream.add(interchg_rsp_code);
	}
	 /**
	  * Sets the four V4 fields and the response code, then prints all five; any exception prints a
	  * fixed line.
	  */
	 public static void main(String[] args){
		 RedebanPosCardIssuerDataV5 test_card_data = new RedebanPosCardIssuerDataV5();
		 try
		 {
			 test_card_data.putField( Field.CARD_ISSUER_FIID,  "ABCD" );
			 test_card_data.putField( Field.CARD_LOGICAL_NWK,  "12AB" );
			 test_card_data.putField( Field.CATEGORY,  "P" );
			 test_card_data.putField( Field.ACCOUNT_INDICATOR,  "01" );
			 test_card_data.putField( Field.INTERCHG_RSP_CODE,  "ABCDEFGH" );
			 System.out.println("fiid = "   + test_card_data.getField( Field.CARD_ISSUER_FIID   ));
			 System.out.println("nwk = "   + test_card_data.getField( Field.CARD_LOGICAL_NWK   ));
			 System.out.println("category = "   + test_card_data.getField( Field.CATEGORY   ));
			 System.out.println("acct ind = "   + test_card_data.getField( Field.ACCOUNT_INDICATOR   ));
			 System.out.println("rsp code = "   + test_card_data.getField( Field.INTERCHG_RSP_CODE   ));

		 }
		 catch(Exception e)
		 { System.out.println("Exception.......");}
	 }
}
