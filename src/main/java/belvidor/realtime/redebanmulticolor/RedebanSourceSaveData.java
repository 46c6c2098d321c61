/*
 * Holds seven string values saved from a source message so they can be read back later. Each value
 * is set by its own put method, and six of them have matching getters. Values are stored as given,
 * with no checks, so null or empty strings pass through unchanged.
 */
package belvidor.realtime.redebanmulticolor;

/**
 * Data saved from the source message.
 */
public final class RedebanSourceSaveData
{
//----
	// instance variable declarations
	//
	private String retrieval_ref_nr;
	private String tran_time;
	private String tran_date;
	private String date_capture;
	private String switch_key;
	private String processing_code;
	private String institution_id;
//----

	public RedebanSourceSaveData()
	{
	}

	/**
	 * Routes every argument through its put method, so any logic added to a setter also applies
	 * here; the no-argument constructor leaves every field null.
	 */
	public RedebanSourceSaveData(String retrieval_ref_nr,
		String tran_time,
		String tran_date,
		String date_capture,
		String switch_key,
		String processing_code,
		String institution_id)
	{
		putRetrievalRefNr(retrieval_ref_nr);
		putTranTime(tran_time);
		putTranDate(tran_date);
		putDateCapture(date_capture);
		putSwitchKey(switch_key);
		putProcessingCode(processing_code);
		putInstitutionId(institution_id);
	}

	public void putRetrievalRefNr(String retrieval_ref_nr)
	{
		this.retrieval_ref_nr = retrieval_ref_nr;
	}

	public void putTranTime(String tran_time)
	{
		this.tran_time = tran_time;
	}

	public void putTranDate(String tran_date)
	{
		this.tran_date = tran_date;
	}

	public void putDateCapture(String date_capture)
	{
		this.date_capture = date_capture;
	}

	public void putSwitchKey(String switch_key)
	{
		this.switch_key = switch_key;
	}

	public void putProcessingCode(String processing_code)
	{
		this.processing_code = processing_code;
	}

	public void putInstitutionId(String institution_id)
	{
		this.institution_id = institution_id;
	}

	public String getRetrievalRefNr()
	{
		return retrieval_ref_nr;
	}

	public String getTranTime()
	{
		return tran_time;
	}

	public String getTranDate()
	{
		return tran_date;
	}

	public String getDateCapture()
	{
		return date_capture;
	}

	public String getSwitchKey()
	{
		return switch_key;
	}

	public String getProcessingCode()
	{
		return processing_code;
	}

	/**
	 * Has an empty body, so running the class does nothing.
	 */
	public static void main(String[] args)
	{
	}

}
