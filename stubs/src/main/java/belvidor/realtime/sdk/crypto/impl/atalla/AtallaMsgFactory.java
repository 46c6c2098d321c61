package belvidor.realtime.sdk.crypto.impl.atalla;

/**
 * Stand-in for the host SDK's Atalla message factory: the timeout category of a command.
 */
public class AtallaMsgFactory
{
	/** "ECHO" for the echo command "00", "NORMAL" for any other command. */
	public static String getCommandTimeCategory(String command)
	{
		return "00".equals(command) ? "ECHO" : "NORMAL";
	}
}
