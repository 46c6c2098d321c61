package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's replacement amounts, field 95 (an 42): the actual transaction and
 * settlement amounts (12 digits each), then the actual transaction and settlement fees, each a sign
 * (C or D) and 8 digits. Digits are padded with zeros on the left.
 */
public class ReplacementAmounts
{
	private final String text;

	public ReplacementAmounts(String tran_amount, String settle_amount, String tran_fee_sign, String tran_fee,
			String settle_fee_sign, String settle_fee)
	{
		text = Parts.pad(tran_amount, 12, true) + Parts.pad(settle_amount, 12, true) + Parts.pad(tran_fee_sign, 1, false)
				+ Parts.pad(tran_fee, 8, true) + Parts.pad(settle_fee_sign, 1, false) + Parts.pad(settle_fee, 8, true);
	}

	ReplacementAmounts(String field)
	{
		text = Parts.whole(field, 42, "replacement amounts");
	}

	public String getTranAmount()
	{
		return text.substring(0, 12);
	}

	/** The 42 characters of field 95. */
	@Override
	public String toString()
	{
		return text;
	}
}
