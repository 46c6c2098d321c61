/*
 * Models a 20-character segment made of two 10-character fields, the invoice number and the
 * original invoice number. A static block registers both formatters in a shared container. Each
 * instance passes that container with MAX_SIZE to StreamMessage, and the constructor presets both
 * fields to ten spaces. Callers then replace the values with putField and read them by name with
 * getField.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

public final class RedebanPosInvoiceData extends StreamMessage {
    public final static class Field {
		public static final String INVOICE_NR          = "inv nr";
		public static final String ORIGINAL_INVOICE_NR = "orig inv nr";
	}
	public        RedebanPosInvoiceData() {
		super(MAX_SIZE,  myStream );
		// Each default is exactly ten spaces, the width of its field.
		putField( Field.INVOICE_NR,  "          " );
		putField( Field.ORIGINAL_INVOICE_NR,  "          " );
	}
	private static StreamFormatterContainer myStream       = new StreamFormatterContainer();
	/**
	 * 10 + 10 = 20.
	 */
	private static final int MAX_SIZE       = 20;
	static
	{
		StreamFormatterFieldFixed invoice_nr = new StreamFormatterFieldFixed( Field.INVOICE_NR,
				Validator.getAns(),
				10 );
		StreamFormatterFieldFixed orig_invoice_nr = new StreamFormatterFieldFixed( Field.ORIGINAL_INVOICE_NR,
				Validator.getAns(),
				10 );
		myStream.add(invoice_nr);
		myStream.add(orig_invoice_nr );
	}

	 /**
	  * Writes ten-character values over both blank defaults and prints them; any exception prints
	  * a fixed line.
	  */
	 public static void main(String[] args){
        RedebanPosInvoiceData test_data = new RedebanPosInvoiceData();
        try
		{
		test_data.putField( Field.INVOICE_NR,  "12345ABCDE" );
		test_data.putField( Field.ORIGINAL_INVOICE_NR,  "ABCDE12345" );

		System.out.println("invoice nr = "   + test_data.getField( Field.INVOICE_NR   ));
		System.out.println("orig invoice nr = "    + test_data.getField( Field.ORIGINAL_INVOICE_NR   ));
		}
        catch(Exception e)
			 { System.out.println("Exception.......");}
	}

}
