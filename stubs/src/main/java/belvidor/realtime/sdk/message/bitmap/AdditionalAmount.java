package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's additional amount, one 20-character entry of field 54: account type
 * (2 digits), amount type (2 digits), currency code (3 digits), sign (C or D) and amount (12
 * digits). Numeric parts are padded with zeros on the left.
 */
public class AdditionalAmount
{
	final String account_type;

	final String amount_type;

	final String currency_code;

	private final String sign;

	private final String amount;

	public AdditionalAmount(String account_type, String amount_type, String currency_code, String sign, String amount)
	{
		this.account_type = Parts.pad(account_type, 2, true);
		this.amount_type = Parts.pad(amount_type, 2, true);
		this.currency_code = Parts.pad(currency_code, 3, true);
		this.sign = Parts.pad(sign, 1, false);
		this.amount = Parts.pad(amount, 12, true);
	}

	public String getSign()
	{
		return sign;
	}

	/** The 12 digits of the amount. */
	public String getAmount()
	{
		return amount;
	}

	@Override
	public String toString()
	{
		return account_type + amount_type + currency_code + sign + amount;
	}
}
