package belvidor.realtime.sdk.message;

/**
 * Stand-in for the host SDK's message: what the host sends and receives as bytes.
 */
public interface IMessage
{
	byte[] toMsg() throws Exception;

	void fromMsg(byte[] data) throws Exception;
}
