package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

/**
 * This class represents the additional ATM data that is found in Redeban Terminal Messages<P>
 */
public class RedebanAtmAdditionalData extends StreamMessage {

    /**
     * Constructor - Initialise myself to default state.
     */
    public RedebanAtmAdditionalData()
    {
		// Every instance shares the static layout in stream; only the field values belong to the
		// instance. MAX_SIZE is the sum of the widths below: 24 + 1 + 2 + 3 + 3 + 11 = 44, so a
		// width change must also change it.
		super(MAX_SIZE, stream);
    }

    /**
     * The stream formatter container shown below controls the formatting of the sections of the message
     */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();

    /**
	 * The maximum size of this field. This is here simply for your information. StreamMessage will automatically ensure that the field is not set with a value longer than MAX_SIZE.
     */
	private static final int MAX_SIZE = 44;

    /**
     * Static Constructor.
	 * This is used to set up the formatting of the fields. The fields are added to the 'stream' container in the order the appear in the document.
	 * To newcomers, this part might look quite confusing.<BR>Just think that, once you are done, the fields specified here are filled with values as
	 * each Message is processed.
     */
    static
	{
		StreamFormatterFieldFixed sharing_group = new StreamFormatterFieldFixed(Field.SHARING_GROUP_ID, Validator.getAns(), 24, ' ', true, true);
		StreamFormatterFieldFixed allowed_code = new StreamFormatterFieldFixed(Field.TERM_TRAN_ALLOWED_CODE, Validator.getN(), 1, ' ', false, true);
		StreamFormatterFieldFixed term_state = new StreamFormatterFieldFixed(Field.TERM_STATE, Validator.getN(), 2, ' ', false, true);
		StreamFormatterFieldFixed term_county = new StreamFormatterFieldFixed(Field.TERM_COUNTY, Validator.getN(), 3, ' ', false, true);
		StreamFormatterFieldFixed term_country = new StreamFormatterFieldFixed(Field.TERM_COUNTRY, Validator.getN(), 3, ' ', false, true);
		StreamFormatterFieldFixed routing_group = new StreamFormatterFieldFixed(Field.TERM_ROUTING_GROUP, Validator.getN(), 11, ' ', false, true);

		// The order of the add calls fixes each field's position: Group Id takes the first 24
		// characters and Routing Group the last 11.
		stream.add(sharing_group);
		stream.add(allowed_code);
		stream.add(term_state);
		stream.add(term_county);
		stream.add(term_country);
		stream.add(routing_group);
    }

    /**
     * Field - constants for the field names.
     */
    public static class Field
    {
		public static final String SHARING_GROUP_ID	= "Group Id";
		public static final String TERM_TRAN_ALLOWED_CODE = "Allowed Code";
		public static final String TERM_STATE = "State";
		public static final String TERM_COUNTY = "County";
		public static final String TERM_COUNTRY = "Country";
		public static final String TERM_ROUTING_GROUP = "Routing Group";
    }

    /* Test RedebanAtmAdditionalData Class */
    public static void main(String[] args) {
        RedebanAtmAdditionalData test_data = new RedebanAtmAdditionalData();
        try {
            // Each test value is exactly as wide as its field, 24 characters here.
            test_data.putField (Field.SHARING_GROUP_ID, "12345678901234567890ABCD");
            test_data.putField (Field.TERM_TRAN_ALLOWED_CODE, "1");
            test_data.putField (Field.TERM_STATE, "12");
            test_data.putField (Field.TERM_COUNTY, "123");
            test_data.putField (Field.TERM_COUNTRY, "123");
            test_data.putField (Field.TERM_ROUTING_GROUP, "12345678901");

            System.out.println("Group Id = " + test_data.getField(Field.SHARING_GROUP_ID));
            System.out.println("allowed code = " + test_data.getField(Field.TERM_TRAN_ALLOWED_CODE));
            System.out.println("State = " + test_data.getField(Field.TERM_STATE));
            System.out.println("County = " + test_data.getField(Field.TERM_COUNTY));
            System.out.println("Country = " + test_data.getField(Field.TERM_COUNTRY));
            System.out.println("Routing group = " + test_data.getField(Field.TERM_ROUTING_GROUP));
        }
        catch (Exception e) {
            System.out.println("Exception.......");
        }
    }
}
