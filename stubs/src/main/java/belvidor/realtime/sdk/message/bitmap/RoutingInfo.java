package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's routing information, private field 3. It starts with the source node
 * name in 12 characters, padded with spaces on the right; what follows is not read. (The width is a
 * choice: the callers only need the name at the start of the field.)
 */
public class RoutingInfo
{
	private final String text;

	RoutingInfo(String text)
	{
		this.text = text;
	}

	/** The first 12 characters (or all of a shorter field), without the padding. */
	public String getSourceNode()
	{
		return text.substring(0, Math.min(12, text.length())).trim();
	}
}
