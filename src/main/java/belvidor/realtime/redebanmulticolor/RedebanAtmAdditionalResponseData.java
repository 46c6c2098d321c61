package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * This class represents the additional ATM response data (balance information) found in transaction response messages<P>
 */
public class RedebanAtmAdditionalResponseData extends StreamMessage
{
    /**
     * Constructor - Initialise myself to default state.
     */
    public RedebanAtmAdditionalResponseData()
    {
		// MAX_SIZE limits the whole record, and the five formatters below share that limit.
		super(MAX_SIZE, stream);

		// Both balances present, use the available one: a new instance answers true to
		// isLedgerAndAvailableBalances and false to the two single-balance checks.
		putField(Field.USAGE_INDICATOR, UsageIndicator.BOTH_BAL_PRESENT_USE_AVAIL);

		// Both signs start as "0" and both balances as zeros, so a record built without balance
		// data still carries a value in every field.
		putField(Field.LEDGER_BAL_SIGN, "0");
		putField(Field.LEDGER_BALANCE, "00000000000");
		putField(Field.AVAIL_BAL_SIGN, "0");
		putField(Field.AVAIL_BALANCE,"00000000000");
    }

    /**
	 * The stream formatter container shown below controls the formatting of the sections of the message
	 */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();

    /**
	 * The maximum size of this field.
	 *
	 * This is here simply for your information. StreamMessage will automatically ensure that the 
	 * field is not set with a value longer than MAX_SIZE.
	 */
	private static final int MAX_SIZE = 27;

    /**
     * The following static constructor should be used to setup the formatting 
     * of the fields. The fields are added to the "stream" container in the 
     * order of their occurrence in the corresponding specification document.
     *
     * To newcomers, this part might look quite confusing.<BR>Just think that, 
	 * once you are done, the fields specified here are filled with values as each
     * message is processed.
     */
    static
    {
		StreamFormatterFieldFixed usage_indicator	= new StreamFormatterFieldFixed(Field.USAGE_INDICATOR,Validator.getAns(), 1, ' ', true, true);

		StreamFormatterFieldFixed ledger_bal_sign	= new StreamFormatterFieldFixed(Field.LEDGER_BAL_SIGN, Validator.getAns(), 1, ' ', true, true);

		StreamFormatterFieldFixed ledger_balance	= new StreamFormatterFieldFixed(Field.LEDGER_BALANCE, Validator.getAns(), 11, ' ', false, true);

		StreamFormatterFieldFixed avail_bal_sign	= new StreamFormatterFieldFixed(Field.AVAIL_BAL_SIGN,Validator.getAns(), 1, ' ', true, true);

		StreamFormatterFieldFixed avail_balance		= new StreamFormatterFieldFixed(Field.AVAIL_BALANCE,Validator.getAns(), 11, ' ', false, true);
	
		// The order of the add calls is the order of the fields in the record: usage, ledger sign,
		// ledger balance, available sign, available balance.
		stream.add(usage_indicator);
		stream.add(ledger_bal_sign);
		stream.add(ledger_balance);
		stream.add(avail_bal_sign);
		stream.add(avail_balance);
    }

    /**
     * Field - constants for the field names.
     */
    public static class Field
	{
		public	static final String USAGE_INDICATOR		= "Usage";
		public	static final String LEDGER_BAL_SIGN		= "Ledger Bal Sign";
		public	static final String LEDGER_BALANCE		= "Ledger Bal";
		public	static final String AVAIL_BAL_SIGN		= "Avail Bal Sign";
		public	static final String AVAIL_BALANCE		= "Avail Bal";
    }

    /**
     * UsageIndicator - possible values for the "Usage" field.
     */
    public static class UsageIndicator
	{
		public	static final String LEDGER_BAL_ONLY					= "1";
		public	static final String AVAILABLE_BAL_ONLY				= "2";
		public	static final String BOTH_BAL_PRESENT_USE_LEDGER		= "3";
		public	static final String BOTH_BAL_PRESENT_USE_AVAIL		= "4";
	}

	/**
	 * @return	true if only the ledger balance is present
	 */
	public boolean isLedgerBalanceOnly()
	{
		// Only the exact string "1" counts; any other content of Usage gives false.
		return getField(Field.USAGE_INDICATOR).equals(UsageIndicator.LEDGER_BAL_ONLY);
	}

				
	/**
	 * @return	true if only the available balance is present
	 */
	public boolean isAvailableBalanceOnly()
	{
		// Only the exact string "2" counts.
		return getField(Field.USAGE_INDICATOR).equals(UsageIndicator.AVAILABLE_BAL_ONLY);
	}

				
	/**
	 * @return	true if both the ledger and the available balances are present
	 */
	public boolean isLedgerAndAvailableBalances()
	{
		// Either both-present code, "3" or "4", gives true. This check does not tell which balance
		// the code prefers.
		return getField(Field.USAGE_INDICATOR).equals(UsageIndicator.BOTH_BAL_PRESENT_USE_LEDGER)||
				getField(Field.USAGE_INDICATOR).equals(UsageIndicator.BOTH_BAL_PRESENT_USE_AVAIL);
	}

    /* Test Class */
    public static void main(String[] args) {
        RedebanAtmAdditionalResponseData test_data = new RedebanAtmAdditionalResponseData();
        try {
            // Prints the record as the constructor's defaults leave it, before any test value is
            // set.
            System.out.println("Default value is " + Transform.getString(test_data.toMsg()));
            System.out.println();

            test_data.putField (Field.USAGE_INDICATOR, "1");
            test_data.putField (Field.LEDGER_BAL_SIGN, "-");
            test_data.putField (Field.LEDGER_BALANCE, "123456789012");
            test_data.putField (Field.AVAIL_BAL_SIGN, "0");
            test_data.putField (Field.AVAIL_BALANCE, "12345678901");

            System.out.println("Indicator = " + test_data.getField(Field.USAGE_INDICATOR));
            System.out.println("ledger bal sign = " + test_data.getField(Field.LEDGER_BAL_SIGN));
            System.out.println("ledger balance = " + test_data.getField(Field.LEDGER_BALANCE));
            System.out.println("avail bal sign = " + test_data.getField(Field.AVAIL_BAL_SIGN));
            System.out.println("avail balance = " + test_data.getField(Field.AVAIL_BALANCE));

            if (test_data.isLedgerBalanceOnly())
                System.out.println("Indicator is Ledger Balance Only");
            if (test_data.isAvailableBalanceOnly())
                System.out.println("Indicator is Available Balance Only");
            if (test_data.isLedgerAndAvailableBalances())
                System.out.println("Indicator is Both Balances");

            // Steps through the remaining codes. "2" makes only isAvailableBalanceOnly true, while
            // "3" and "4" both make isLedgerAndAvailableBalances true.
            test_data.putField (Field.USAGE_INDICATOR, "2");
            System.out.println("Indicator = " + test_data.getField(Field.USAGE_INDICATOR));
            if (test_data.isLedgerBalanceOnly())
                System.out.println("Indicator is Ledger Balance Only");
            if (test_data.isAvailableBalanceOnly())
                System.out.println("Indicator is Available Balance Only");
            if (test_data.isLedgerAndAvailableBalances())
                System.out.println("Indicator is Both Balances");

            test_data.putField (Field.USAGE_INDICATOR, "3");
            System.out.println("Indicator = " + test_data.getField(Field.USAGE_INDICATOR));
            if (test_data.isLedgerBalanceOnly())
                System.out.println("Indicator is Ledger Balance Only");
            if (test_data.isAvailableBalanceOnly())
                System.out.println("Indicator is Available Balance Only");
            if (test_data.isLedgerAndAvailableBalances())
                System.out.println("Indicator is Both Balances");

            test_data.putField (Field.USAGE_INDICATOR, "4");
            System.out.println("Indicator = " + test_data.getField(Field.USAGE_INDICATOR));
            if (test_data.isLedgerBalanceOnly())
                System.out.println("Indicator is Ledger Balance Only");
            if (test_data.isAvailableBalanceOnly())
                System.out.println("Indicator is Available Balance Only");
            if (test_data.isLedgerAndAvailableBalances())
                System.out.println("Indicator is Both Balances");
        }
        catch (Exception e) {
            System.out.println("Exception.......");
        }
    }
}
