package belvidor.realtime.sdk.message.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host SDK's formatter container: its parts are formatted and parsed in the
 * order they were added.
 */
public class StreamFormatterContainer implements IStreamFormatter
{
	private final List<IStreamFormatter> parts = new ArrayList<IStreamFormatter>();

	public StreamFormatterContainer()
	{
	}

	public void add(IStreamFormatter part)
	{
		parts.add(part);
	}

	public void format(StreamMessage msg, StringBuilder out) throws XStreamBase
	{
		for (IStreamFormatter part : parts)
			part.format(msg, out);
	}

	public int parse(StreamMessage msg, String data, int offset, int after) throws XStreamBase
	{
		int rest = getMinLength();
		for (IStreamFormatter part : parts)
		{
			rest -= part.getMinLength();
			offset = part.parse(msg, data, offset, after + rest);
		}
		return offset;
	}

	public int getMinLength()
	{
		int length = 0;
		for (IStreamFormatter part : parts)
			length += part.getMinLength();
		return length;
	}

	public void collectFields(Map<String, AStreamFormatter> fields)
	{
		for (IStreamFormatter part : parts)
			part.collectFields(fields);
	}

	public void describe(StringBuilder out, String indent)
	{
		out.append(indent).append("sequence of ").append(parts.size()).append(":\n");
		for (IStreamFormatter part : parts)
			part.describe(out, indent + "  ");
	}
}
