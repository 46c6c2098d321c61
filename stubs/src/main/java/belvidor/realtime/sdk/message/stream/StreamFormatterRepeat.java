package belvidor.realtime.sdk.message.stream;

import java.util.Map;

/**
 * Stand-in for the host SDK's repeat formatter: a part repeated at most max_count times. Each
 * occurrence's fields are kept under their names followed by "[n]", n counting from 0. Parsing
 * repeats until the stop character is next (which it leaves for the parts after it) or the data
 * ends; formatting repeats while the field name[n] is set.
 */
public class StreamFormatterRepeat implements IStreamFormatter
{
	private final String name;

	private final int max_count;

	private final char stop;

	private final IStreamFormatter part;

	/**
	 * true: at least one occurrence.
	 */
	private final boolean mandatory;

	public StreamFormatterRepeat(String name, int max_count, char stop, IStreamFormatter part, boolean mandatory)
	{
		this.name = name;
		this.max_count = max_count;
		this.stop = stop;
		this.part = part;
		this.mandatory = mandatory;
	}

	public void format(StreamMessage msg, StringBuilder out) throws XStreamBase
	{
		String outer = msg.getSuffix();
		int count = 0;
		try
		{
			for (; count < max_count; count++)
			{
				msg.setSuffix(outer + "[" + count + "]");
				if (msg.getValue(name) == null)
					break;
				part.format(msg, out);
			}
		}
		finally
		{
			msg.setSuffix(outer);
		}
		checkCount(count);
	}

	public int parse(StreamMessage msg, String data, int offset, int after) throws XStreamBase
	{
		String outer = msg.getSuffix();
		int count = 0;
		try
		{
			for (; count < max_count && offset < data.length() && data.charAt(offset) != stop; count++)
			{
				msg.setSuffix(outer + "[" + count + "]");
				offset = part.parse(msg, data, offset, after);
			}
		}
		finally
		{
			msg.setSuffix(outer);
		}
		checkCount(count);
		return offset;
	}

	private void checkCount(int count) throws XStreamBase
	{
		if (mandatory && count == 0)
			throw new XStreamBase("No '" + name + "' in a mandatory repeat");
	}

	public int getMinLength()
	{
		return mandatory ? part.getMinLength() : 0;
	}

	public void collectFields(Map<String, AStreamFormatter> fields)
	{
		part.collectFields(fields);
	}

	public void describe(StringBuilder out, String indent)
	{
		out.append(indent).append("repeat of '").append(name).append("', at most ").append(max_count)
						.append(" times, until '").append(stop).append("'").append(mandatory ? ", at least once" : "")
						.append(":\n");
		part.describe(out, indent + "  ");
	}
}
