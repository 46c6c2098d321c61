package belvidor.realtime.sdk.crypto.impl.atalla;

import belvidor.realtime.sdk.crypto.XCrypto;

/**
 * Stand-in for the host SDK's Atalla command error: the HSM answered a command with an error
 * response.
 */
public class XAtallaCommandFailure extends XCrypto
{
	private String operation = "<unknown>";

	public XAtallaCommandFailure(String command, String error_type, String error_field_nr, String error_detail)
	{
		super("HSM command " + command + " failed: error type " + error_type + ", field "
			+ error_field_nr + ", detail " + error_detail);
	}

	public void setOperation(String operation)
	{
		this.operation = operation;
	}

	public String getMessage()
	{
		return super.getMessage() + ", during " + operation;
	}
}
