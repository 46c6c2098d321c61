package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's original data elements, field 90 (n 42): the original message type
 * (4), systems trace audit number (6), transmission date and time (10), acquiring and forwarding
 * institution id codes (11 each), each padded with zeros on the left.
 */
public class OriginalDataElements
{
	private final String text;

	public OriginalDataElements(int msg_type, String sys_trace_audit_nr, String transmission_date_time,
			String acquiring_inst_id_code, String forwarding_inst_id_code)
	{
		text = Parts.pad(Iso8583.MsgType.toString(msg_type), 4, true) + Parts.pad(sys_trace_audit_nr, 6, true)
				+ Parts.pad(transmission_date_time, 10, true) + Parts.pad(acquiring_inst_id_code, 11, true)
				+ Parts.pad(forwarding_inst_id_code, 11, true);
	}

	OriginalDataElements(String field)
	{
		text = Parts.whole(field, 42, "original data elements");
	}

	/** The original message type, 4 characters ("0200"). */
	public String getMsgType()
	{
		return text.substring(0, 4);
	}

	public String getSysTraceAuditNr()
	{
		return text.substring(4, 10);
	}

	/** The 42 characters of field 90. */
	@Override
	public String toString()
	{
		return text;
	}
}
