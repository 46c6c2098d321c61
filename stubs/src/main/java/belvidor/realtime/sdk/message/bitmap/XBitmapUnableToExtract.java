package belvidor.realtime.sdk.message.bitmap;

import belvidor.realtime.sdk.util.XBelvidor;

/**
 * Stand-in for the host SDK's error for an ISO 8583 frame that does not parse: it names the field
 * that cannot be read, or none when the fault is in the message type, a bitmap, or data left over
 * after the last field.
 */
public class XBitmapUnableToExtract extends XBelvidor
{
	private final String field_nr;

	private final String detail;

	public XBitmapUnableToExtract(String field_nr, String detail)
	{
		this.field_nr = field_nr;
		this.detail = detail;
	}

	/** The field number as text ("35"), or null when the fault is not in a field. */
	public String getFieldNr()
	{
		return field_nr;
	}

	@Override
	public String getMessage()
	{
		return field_nr == null ? detail : "field " + field_nr + ": " + detail;
	}
}
