/*
 * Holds a 9-character numeric segment of three 3-digit fields: the batch sequence number, the
 * batch number and the shift number. The shared formatter container is built once in a static
 * block. Each instance passes it with MAX_SIZE to StreamMessage, and the constructor presets the
 * batch and shift numbers to "000". Fields are then set and read by name through putField and
 * getField.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

public final class RedebanPosBatchShiftData extends StreamMessage {
    public final static class Field {
		public static final String BATCH_SEQ_NR    = "Seq nr";
		public static final String BATCH_NR        = "Batch nr";
		public static final String SHIFT_NR        = "Shift nr";
	}

	public        RedebanPosBatchShiftData() {
		super(MAX_SIZE,  myStream );
		// Only the two fields built with the three-argument formatter get a default; the sequence
		// number is left for the caller to set.
		putField( Field.BATCH_NR,  "000" );
		putField( Field.SHIFT_NR,  "000" );
	}

	private static StreamFormatterContainer myStream      = new StreamFormatterContainer();
	/**
	 * 3 + 3 + 3 = 9.
	 */
	private static final int MAX_SIZE       = 9;

	static
	{
	    // Passes the getN validator, ' ' and a first flag of false, where the other two fields
	    // take only a name, a validator and a width.
	    StreamFormatterFieldFixed batch_seq_nr        = new StreamFormatterFieldFixed( Field.BATCH_SEQ_NR,
	                                                                                   Validator.getN(),
																					   3,
	    																			   ' ',
																					   false,
																					   true );
	    StreamFormatterFieldFixed batch_nr            = new StreamFormatterFieldFixed( Field.BATCH_NR,
														                               Validator.getN(),
														                               3 );
	    StreamFormatterFieldFixed shift_nr            = new StreamFormatterFieldFixed( Field.SHIFT_NR,
														                               Validator.getN(),
															                           3 );
          myStream.add(batch_seq_nr);
          myStream.add(batch_nr);
          myStream.add(shift_nr);
	}

	 /**
	  * Builds the segment inside the try, so a failure in construction also prints the fixed line.
	  */
	 public static void main(String[] args){
        try
		{
				RedebanPosBatchShiftData test_pos_batch =    new RedebanPosBatchShiftData();

			// Replaces the constructor's "000" defaults with three-digit values.
			test_pos_batch.putField( Field.BATCH_SEQ_NR,  "123" );
			test_pos_batch.putField( Field.BATCH_NR,  "456" );
			test_pos_batch.putField( Field.SHIFT_NR,  "789" );
			System.out.println("Seq nr = " + test_pos_batch.getField( Field.BATCH_SEQ_NR));
			System.out.println("Batch nr = "+test_pos_batch.getField( Field.BATCH_NR));
			System.out.println("Shift nr = "+test_pos_batch.getField( Field.SHIFT_NR));

		}
		catch(Exception e)
		{ System.out.println("Exception.......");}
	}
}
