/*
 * Models a 12-character settlement segment: a 2-character services code, a 4-character originator,
 * a 4-character destination, and one-character draft-capture and settlement flags. A static block
 * registers the five formatters in one shared container. Each instance passes that container with
 * MAX_SIZE to StreamMessage and then writes spaces of each field's exact width. Callers overwrite
 * those defaults with putField and read them back by name with getField.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

public final class RedebanPosSettlementData extends StreamMessage {
    public final static class Field {
            public final static String    SERVICES           = new String("Services");
            public final static String    ORIGINATOR         = new String("Originator");
            public final static String    DESTINATION        = new String("Destination");
            public final static String    DRAFT_CAPTURE_FLAG = new String("Draft Capture");
            public final static String    SETTLEMENT_FLAG    = new String("Settlement");
    }
	public RedebanPosSettlementData()
	{
		super(   MAX_SIZE,  myStream   );
		// Every field, including the settlement flag built with the six-argument formatter, starts
		// as spaces of its width: 2, 4, 4, 1 and 1.
		putField( Field.SERVICES,          "  " );
		putField( Field.ORIGINATOR,        "    " );
		putField( Field.DESTINATION,       "    " );
		putField( Field.DRAFT_CAPTURE_FLAG," " );
		putField( Field.SETTLEMENT_FLAG,   " " );
	}
	private static StreamFormatterContainer myStream         = new StreamFormatterContainer();
	/**
	 * 2 + 4 + 4 + 1 + 1 = 12.
	 */
	private static final int    MAX_SIZE       = 12;
	static
	{
		StreamFormatterFieldFixed services           = new StreamFormatterFieldFixed( Field.SERVICES,
																					  Validator.getAns(),
																					  2 );
		StreamFormatterFieldFixed originator         = new StreamFormatterFieldFixed( Field.ORIGINATOR,
																					  Validator.getAns(),
																					  4 );
		StreamFormatterFieldFixed destination        = new StreamFormatterFieldFixed( Field.DESTINATION,
																					  Validator.getAns(),
																					  4 );
		StreamFormatterFieldFixed draft_capture_flag = new StreamFormatterFieldFixed( Field.DRAFT_CAPTURE_FLAG,
																					  Validator.getAns(),
																					  1 );
		// The only formatter here given the character argument and the two flags; the other four
		// take only a name, a validator and a width.
		StreamFormatterFieldFixed settlement_flag    = new StreamFormatterFieldFixed( Field.SETTLEMENT_FLAG,

					  																  Validator.getAns(),
																					  1,
																					  ' ',
																					  true,
																					  true );
		// The add order is the order of the fields in the container, with services first and the
		// settlement flag last.
		myStream.add(services);
		myStream.add(originator);
		myStream.add(destination);
		myStream.add(draft_capture_flag);
		myStream.add(settlement_flag);
	}

	 /**
	  * Puts a value into each field and prints it back; any exception prints a fixed line in place
	  * of the exception itself.
	  */
	 public static void main(String[] args){
	   RedebanPosSettlementData test_settle_data = new RedebanPosSettlementData();
        try
		{

        // Replaces each blank default with a value of the same width.
        test_settle_data.putField( Field.SERVICES,"AA" );
		test_settle_data.putField( Field.ORIGINATOR,"12AB" );
		test_settle_data.putField( Field.DESTINATION,  "CD34" );
		test_settle_data.putField( Field.DRAFT_CAPTURE_FLAG,  "1" );
		test_settle_data.putField( Field.SETTLEMENT_FLAG,"2");

		System.out.println("Services = "  + test_settle_data.getField( Field.SERVICES     ));
		System.out.println("Originator = " + test_settle_data.getField( Field.ORIGINATOR   ));
		System.out.println("Destination = " + test_settle_data.getField( Field.DESTINATION ));
		System.out.println("Capture flag = "  + test_settle_data.getField( Field.DRAFT_CAPTURE_FLAG   ));
		System.out.println("Settlement flag = "+ test_settle_data.getField( Field.SETTLEMENT_FLAG   ));
	}
        catch(Exception e)
			 { System.out.println("Exception.......");}
 }

}
