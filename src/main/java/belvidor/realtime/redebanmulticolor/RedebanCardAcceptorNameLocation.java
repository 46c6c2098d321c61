package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;
import belvidor.realtime.sdk.util.convert.Pack;

/**
 * This class represents the card acceptor name/location data that is found in Redeban Terminal Messages<P>
 */
public class RedebanCardAcceptorNameLocation extends StreamMessage {
    /**
     * Constructor - Initialise myself to default state.
     */
    public RedebanCardAcceptorNameLocation()
    {
        // MAX_SIZE is 22 + 13 + 3 + 2 = 40, the sum of the four field widths.
        super(MAX_SIZE, stream);

        // Each field is first set to a blank of its exact width: 22, 13, 3 and 2 spaces. A new
        // instance therefore holds a full 40-character record before any real value is put.
        putField(Field.TERM_OWNER, Pack.resize("", 22, ' ', true));
        putField(Field.TERM_CITY, Pack.resize("", 13, ' ', true));
        putField(Field.TERM_STATE, Pack.resize("", 3, ' ', true));
        putField(Field.TERM_COUNTRY, Pack.resize("", 2, ' ', true));
    }

    /**
     * The stream formatter container shown below controls the formatting of the sections of the message
     */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();

    /**
     * The maximum size of this field. This is here simply for your information. StreamMessage will automatically ensure that the field is not set with a value longer than MAX_SIZE.
     */
    private static final int MAX_SIZE = 40 ;

    /**
     * Static Constructor.
     *
     * This is used to set up the formatting of the fields. The fields are added to the "stream" container in the order the appear in the document.
     *
     * To newcomers, this part might look quite confusing.<BR>Just think that, once you are done, the fields specified here are filled with values as each Message is processed.
     */
    static {
        StreamFormatterFieldFixed term_owner = new StreamFormatterFieldFixed(Field.TERM_OWNER, Validator.getAns(), 22);
        StreamFormatterFieldFixed term_city = new StreamFormatterFieldFixed(Field.TERM_CITY, Validator.getAns(), 13);
        StreamFormatterFieldFixed term_state = new StreamFormatterFieldFixed(Field.TERM_STATE, Validator.getAns(), 3);
        StreamFormatterFieldFixed term_country = new StreamFormatterFieldFixed(Field.TERM_COUNTRY, Validator.getAns(), 2);

        stream.add(term_owner);
        stream.add(term_city);
        stream.add(term_state);
        stream.add(term_country);
    }

    /**
     * Field - constants for the field names.
     */
    public static class Field
    {
        public static final String TERM_OWNER = "Owner";
        public static final String TERM_CITY = "City";
        public static final String TERM_STATE = "State";
        public static final String TERM_COUNTRY = "Country";
    }


    public static void main(String[] args) {
        RedebanCardAcceptorNameLocation test_data = new RedebanCardAcceptorNameLocation();
        try {
            // Each test value is exactly as wide as its field.
            test_data.putField (Field.TERM_OWNER, "12345678901234567890AB");
            test_data.putField (Field.TERM_CITY, "1234567890ABC");
            test_data.putField (Field.TERM_STATE, "A2C");
            test_data.putField (Field.TERM_COUNTRY, "UK");

            System.out.println("Owner = " + test_data.getField(Field.TERM_OWNER));
            System.out.println("City = " + test_data.getField(Field.TERM_CITY));
            System.out.println("State = " + test_data.getField(Field.TERM_STATE));
            System.out.println("Country = " + test_data.getField(Field.TERM_COUNTRY));
        }
        catch (Exception e) {
            System.out.println("Exception.......");
        }
    }
}
