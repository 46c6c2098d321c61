/*
 * Describes a 38-character preauthorization segment: a hold, a sequence number, a referral phone,
 * a chargeback reason and a chargeback count. A static block builds one shared container of five
 * formatters, each made with the six-argument constructor. Each instance passes that container
 * with MAX_SIZE to StreamMessage without presetting any field. The field names are the keys for
 * putField and getField.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

public final class RedebanPosPreauthData extends StreamMessage
{
	public final static class Field
	{
		/**
		 * Each name is built with new String, so it is a separate object from the equal string
		 * literal.
		 */
		public final static String    PREAUTH_HOLD           = new String("Hold");
		public final static String    PREAUTH_SEQ_NR         = new String("Seq Nr");
		public final static String    REFERRAL_PHONE         = new String("Phone");
		public final static String    CHARGEBACK_REASON      = new String("Reason");
		public final static String    NR_OF_CHARGEBACK       = new String("Chargeback Nr");
	}

	private static StreamFormatterContainer myStream   = new StreamFormatterContainer();
	/**
	 * 3 + 12 + 20 + 2 + 1 = 38.
	 */
	private static final int MAX_SIZE = 38;

	static
	{
		// Only the hold field passes false as its first flag; the other four pass true.
		StreamFormatterFieldFixed preauth_hold       = new StreamFormatterFieldFixed( Field.PREAUTH_HOLD,
																					  Validator.getN(),
																					  3,
																					  ' ',
																					  false,
																					  true );
		StreamFormatterFieldFixed preauth_seq_nr     = new StreamFormatterFieldFixed( Field.PREAUTH_SEQ_NR,
																					  Validator.getAns(),
																					  12,
																					  ' ',
																					  true,
																					  true );
		StreamFormatterFieldFixed phone_number       = new StreamFormatterFieldFixed( Field.REFERRAL_PHONE,
																					  Validator.getAns(),
																					  20,
																					  ' ',
																					  true,
																					  true );
		// The two chargeback fields pass '0' where the others pass ' '; the reason is checked with
		// getN and the count with getAns.
		StreamFormatterFieldFixed chargeback_reason  = new StreamFormatterFieldFixed( Field.CHARGEBACK_REASON,
																					  Validator.getN(),
																					  2,
																					  '0',
																					  true,
																					  true );
		StreamFormatterFieldFixed nr_of_chargeback   = new StreamFormatterFieldFixed( Field.NR_OF_CHARGEBACK,
																					  Validator.getAns(),
																					  1,
																					  '0',
																					  true,
																					  true );
		myStream.add(preauth_hold);
		myStream.add(preauth_seq_nr);
		myStream.add(phone_number);
		myStream.add(chargeback_reason);
		myStream.add(nr_of_chargeback);
	}

	public RedebanPosPreauthData()
	{
		// Presets no field, unlike the segments whose constructors fill in defaults.
		super( MAX_SIZE,  myStream  );
	}
	 /**
	  * Sets every field to a value of its full width, then prints each one; any exception prints a
	  * fixed line.
	  */
	 public static void main(String[] args){
		RedebanPosPreauthData test_preauth = new RedebanPosPreauthData();
        try
		{
		test_preauth.putField( Field.PREAUTH_HOLD,  "123" );
		test_preauth.putField( Field.PREAUTH_SEQ_NR,  "1234567890AB" );
		// The phone value is 20 characters long, which fills its field exactly.
		test_preauth.putField( Field.REFERRAL_PHONE,  "1234567890ABCDEFGHIJ" );
		test_preauth.putField( Field.CHARGEBACK_REASON,  "01" );
		test_preauth.putField( Field.NR_OF_CHARGEBACK,  "2" );
		System.out.println("Hold = "   + test_preauth.getField( Field.PREAUTH_HOLD   ));
		System.out.println("Seq Nr = "    + test_preauth.getField( Field.PREAUTH_SEQ_NR   ));
		System.out.println("Phone = "    + test_preauth.getField( Field.REFERRAL_PHONE   ));
		System.out.println("Reason = "    + test_preauth.getField( Field.CHARGEBACK_REASON   ));
		System.out.println("# Chargeback = "   + test_preauth.getField( Field.NR_OF_CHARGEBACK    ));
		}
        catch(Exception e)
			 { System.out.println("Exception.......");}


   }

}
