package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's processing code, field 3 (n 6): the transaction type, the from
 * account and the to account, 2 digits each.
 */
public class ProcessingCode
{
	private final String tran_type;

	private final String from_account;

	private String to_account;

	/** Parses the 6 characters of field 3. */
	public ProcessingCode(String code)
	{
		Parts.whole(code, 6, "a processing code");
		tran_type = code.substring(0, 2);
		from_account = code.substring(2, 4);
		to_account = code.substring(4, 6);
	}

	/** Each part is padded to 2 digits with zeros on the left. */
	public ProcessingCode(String tran_type, String from_account, String to_account)
	{
		this.tran_type = Parts.pad(tran_type, 2, true);
		this.from_account = Parts.pad(from_account, 2, true);
		this.to_account = Parts.pad(to_account, 2, true);
	}

	public String getTranType()
	{
		return tran_type;
	}

	public String getFromAccount()
	{
		return from_account;
	}

	public String getToAccount()
	{
		return to_account;
	}

	public void putToAccount(String to_account)
	{
		this.to_account = Parts.pad(to_account, 2, true);
	}

	/** The 6 characters of field 3. */
	@Override
	public String toString()
	{
		return tran_type + from_account + to_account;
	}
}
