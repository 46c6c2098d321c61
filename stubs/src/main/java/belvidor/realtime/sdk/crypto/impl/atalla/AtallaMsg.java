package belvidor.realtime.sdk.crypto.impl.atalla;

/**
 * Stand-in for the host SDK's Atalla message constants.
 */
public class AtallaMsg
{
	/** The most hex characters of data one command takes. */
	public static final int MAX_MAC_DATA_LENGTH = 4096;

	public static class Command
	{
		/**
		 * The code of the response to a command: the echo "00" answers as "00", any other
		 * command with its first hex digit one higher ("97" answers as "A7").
		 */
		public static String getRspCommand(String command)
		{
			if ("00".equals(command))
				return command;
			int first = Character.digit(command.charAt(0), 16) + 1;
			return Integer.toHexString(first).toUpperCase() + command.substring(1);
		}
	}
}
