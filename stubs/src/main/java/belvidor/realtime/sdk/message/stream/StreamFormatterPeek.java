package belvidor.realtime.sdk.message.stream;

import java.util.Map;

/**
 * Stand-in for the host SDK's peek formatter: picks what comes next without reading anything
 * itself. When parsing, it looks for a string at the current position, or up to fence characters
 * further (stopping at the stop string when one is given). When formatting, it asks whether a
 * field (the detail) is set. A null formatter formats and parses nothing.
 */
public class StreamFormatterPeek implements IStreamFormatter
{
	private final int fence;

	private final String search;

	private final String stop;

	private final IStreamFormatter found;

	private final IStreamFormatter not_found;

	private final String detail;

	private final IStreamFormatter set;

	private final IStreamFormatter not_set;

	/**
	 * @param found
	 *          parses on when search is found
	 * @param not_found
	 *          parses on when it is not
	 * @param detail
	 *          the field whose presence picks the formatter when formatting
	 * @param set
	 *          formats when detail is set
	 * @param not_set
	 *          formats when it is not
	 */
	public StreamFormatterPeek(int fence, String search, String stop, IStreamFormatter found, IStreamFormatter not_found,
					String detail, IStreamFormatter set, IStreamFormatter not_set)
	{
		this.fence = fence;
		this.search = search;
		this.stop = stop;
		this.found = found;
		this.not_found = not_found;
		this.detail = detail;
		this.set = set;
		this.not_set = not_set;
	}

	public void format(StreamMessage msg, StringBuilder out) throws XStreamBase
	{
		IStreamFormatter chosen = msg.getValue(detail) != null ? set : not_set;
		if (chosen != null)
			chosen.format(msg, out);
	}

	public int parse(StreamMessage msg, String data, int offset, int after) throws XStreamBase
	{
		IStreamFormatter chosen = isFound(data, offset) ? found : not_found;
		return chosen == null ? offset : chosen.parse(msg, data, offset, after);
	}

	private boolean isFound(String data, int offset)
	{
		for (int at = offset; at <= offset + fence && at < data.length(); at++)
		{
			if (stop != null && data.startsWith(stop, at))
				return false;
			if (data.startsWith(search, at))
				return true;
		}
		return false;
	}

	public int getMinLength()
	{
		return 0;
	}

	public void collectFields(Map<String, AStreamFormatter> fields)
	{
		for (IStreamFormatter part : new IStreamFormatter[] {found, not_found, set, not_set})
		{
			if (part != null)
				part.collectFields(fields);
		}
	}

	public void describe(StringBuilder out, String indent)
	{
		out.append(indent).append("peek for \"").append(search).append("\" within ").append(fence)
						.append(stop == null ? "" : " before \"" + stop + "\"").append(":\n");
		describe(out, indent, "found", found);
		describe(out, indent, "not found", not_found);
		describe(out, indent, "formatting, '" + detail + "' set", set);
		describe(out, indent, "formatting, '" + detail + "' not set", not_set);
	}

	private static void describe(StringBuilder out, String indent, String when, IStreamFormatter part)
	{
		out.append(indent).append("  ").append(when).append(part == null ? ": nothing\n" : ":\n");
		if (part != null)
			part.describe(out, indent + "    ");
	}
}
