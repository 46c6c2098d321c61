package belvidor.realtime.sdk.message.bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host SDK's additional amounts, field 54 (an ...120): a list of 20-character
 * additional amounts.
 */
public class AdditionalAmounts
{
	private final List<AdditionalAmount> amounts = new ArrayList<>();

	public AdditionalAmounts()
	{
	}

	/** Parses field 54, whose length must be a multiple of 20. */
	public AdditionalAmounts(String field)
	{
		if (field.length() % 20 != 0)
			throw new IllegalArgumentException("additional amounts are 20 characters each: \"" + field + "\"");
		for (int i = 0; i < field.length(); i += 20)
		{
			amounts.add(new AdditionalAmount(field.substring(i, i + 2), field.substring(i + 2, i + 4),
					field.substring(i + 4, i + 7), field.substring(i + 7, i + 8), field.substring(i + 8, i + 20)));
		}
	}

	public void addAdditionalAmount(AdditionalAmount amount)
	{
		amounts.add(amount);
	}

	public int getNrAdditionalAmounts()
	{
		return amounts.size();
	}

	/**
	 * The first amount, from index from_index on, whose account type, amount type and currency code
	 * equal the given ones; a null criterion matches any. Null when none matches.
	 */
	public AdditionalAmount searchAdditionalAmount(String account_type, String amount_type, String currency_code,
			int from_index)
	{
		for (int i = from_index; i < amounts.size(); i++)
		{
			AdditionalAmount amount = amounts.get(i);
			if ((account_type == null || account_type.equals(amount.account_type))
					&& (amount_type == null || amount_type.equals(amount.amount_type))
					&& (currency_code == null || currency_code.equals(amount.currency_code)))
				return amount;
		}
		return null;
	}

	/** The text of field 54: the amounts one after the other. */
	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (AdditionalAmount amount : amounts)
			text.append(amount);
		return text.toString();
	}
}
