package belvidor.realtime.sdk.util.convert;

import java.util.Arrays;

/**
 * Stand-in for the host SDK's data comparison.
 */
public final class Compare
{
	public static boolean isEqualData(byte[] a, byte[] b)
	{
		return Arrays.equals(a, b);
	}
}
