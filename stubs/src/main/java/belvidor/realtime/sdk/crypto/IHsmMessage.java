package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's HSM message: carries echo data beside the command.
 */
public interface IHsmMessage
{
	byte[] getEchoData();

	void setEchoData(byte[] echo_data);
}
