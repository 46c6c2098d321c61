/*
 * Defines a 27-character retailer segment holding an id, a group and a region, built on the SDK's
 * StreamMessage. A static block builds one shared formatter container when the class loads. Each
 * instance hands that container and MAX_SIZE to the superclass, which then stores and returns
 * field values by name through putField and getField. The main method only exercises that round
 * trip.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

/**
This class represents, for the Redeban Multi-Color interface, the additional retailer data that may be submitted
by the POS: the retailer id, group and region.
 */

public class RedebanPosAdditionalData extends StreamMessage {

	/**
	 * Relies on myStream having been filled by the static block, which runs when the class loads,
	 * before any instance exists.
	 */
	public        RedebanPosAdditionalData() {
		super(MAX_SIZE,  myStream );
	}
	private static StreamFormatterContainer myStream = new StreamFormatterContainer();
	/**
	 * Equals the sum of the three field widths: 19 + 4 + 4 = 27.
	 */
	private static final int MAX_SIZE       = 27;
	public static class Field {
		/**
		 * Each constant both names its formatter and is the key passed to putField and getField.
		 */
		public static final String RETAILER_ID        = "ID";
		public static final String RETAILER_GROUP     = "Group";
		public static final String RETAILER_REGION    = "Region";
	}
	static {
		StreamFormatterFieldFixed retailer_id                 = new StreamFormatterFieldFixed( Field.RETAILER_ID,
				Validator.getAns(),
				19,
				' ',
				true,
				true );
		StreamFormatterFieldFixed retailer_group = new StreamFormatterFieldFixed( Field.RETAILER_GROUP,
				Validator.getAns(),
				4,
				' ',
				true,
				true );
		StreamFormatterFieldFixed retailer_region          = new StreamFormatterFieldFixed( Field.RETAILER_REGION,
				Validator.getAns(),
				4,
				' ',
				true,
				true );
		// The add order is the order in which the container holds the three formatters.
		myStream.add(retailer_id);
		myStream.add(retailer_group);
		myStream.add(retailer_region);
	}

	 /**
	  * Sets each field, then prints it back; any exception prints a fixed line in place of the
	  * exception itself.
	  */
	 public static void main(String[] args){
		RedebanPosAdditionalData test_add_data =  new RedebanPosAdditionalData();
		try {
			// "test retl" is 9 characters, shorter than the 19-character field.
			test_add_data.putField( Field.RETAILER_ID,  "test retl" );
			test_add_data.putField( Field.RETAILER_GROUP,  "12AB");
			test_add_data.putField( Field.RETAILER_REGION,  "34CD");
			System.out.println("retailer id = " + test_add_data.getField( Field.RETAILER_ID));
			System.out.println("retailer group = " + test_add_data.getField( Field.RETAILER_GROUP));
			System.out.println("retailer region = "+test_add_data.getField( Field.RETAILER_REGION));
		}
		catch(Exception e)
			{ System.out.println("Exception.......");}


	 }
}
