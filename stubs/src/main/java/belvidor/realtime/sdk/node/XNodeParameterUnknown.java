package belvidor.realtime.sdk.node;

/**
 * Stand-in for the host SDK's error for a node parameter the driver does not know.
 */
public class XNodeParameterUnknown extends Exception
{
	public XNodeParameterUnknown(String parameter)
	{
		super("Unknown parameter " + parameter);
	}
}
