package belvidor.realtime.sdk.node;

/**
 * Stand-in for the host SDK's error for a node parameter value the driver refuses.
 */
public class XNodeParameterValueInvalid extends Exception
{
	public XNodeParameterValueInvalid(String parameter, String value)
	{
		super("Invalid value " + value + " for parameter " + parameter);
	}
}
