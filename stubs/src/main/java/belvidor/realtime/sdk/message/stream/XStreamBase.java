package belvidor.realtime.sdk.message.stream;

/**
 * Stand-in for the host SDK's stream message error: data that does not fit a layout.
 */
public class XStreamBase extends Exception
{
	public XStreamBase(String message)
	{
		super(message);
	}
}
