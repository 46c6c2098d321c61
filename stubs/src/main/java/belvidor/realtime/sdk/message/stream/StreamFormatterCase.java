package belvidor.realtime.sdk.message.stream;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host SDK's case formatter: the value of a field already read (or set) picks
 * the formatter from a table; a value not in the table, or no value, picks the default. A null
 * formatter formats and parses nothing.
 */
public class StreamFormatterCase implements IStreamFormatter
{
	private final String field;

	private final Hashtable<?, ?> cases;

	private final IStreamFormatter default_formatter;

	public StreamFormatterCase(String field, Hashtable<?, ?> cases, IStreamFormatter default_formatter)
	{
		this.field = field;
		this.cases = cases;
		this.default_formatter = default_formatter;
	}

	private IStreamFormatter choose(StreamMessage msg)
	{
		String value = msg.getValue(field);
		IStreamFormatter chosen = value == null ? null : (IStreamFormatter)cases.get(value);
		return chosen != null ? chosen : default_formatter;
	}

	public void format(StreamMessage msg, StringBuilder out) throws XStreamBase
	{
		IStreamFormatter chosen = choose(msg);
		if (chosen != null)
			chosen.format(msg, out);
	}

	public int parse(StreamMessage msg, String data, int offset, int after) throws XStreamBase
	{
		IStreamFormatter chosen = choose(msg);
		return chosen == null ? offset : chosen.parse(msg, data, offset, after);
	}

	public int getMinLength()
	{
		return 0;
	}

	public void collectFields(Map<String, AStreamFormatter> fields)
	{
		for (Object part : cases.values())
			((IStreamFormatter)part).collectFields(fields);
		if (default_formatter != null)
			default_formatter.collectFields(fields);
	}

	public void describe(StringBuilder out, String indent)
	{
		out.append(indent).append("case on '").append(field).append("':\n");
		for (Map.Entry<String, Object> entry : sortedCases().entrySet())
		{
			out.append(indent).append("  when \"").append(entry.getKey()).append("\":\n");
			((IStreamFormatter)entry.getValue()).describe(out, indent + "    ");
		}
		out.append(indent).append("  otherwise:").append(default_formatter == null ? " nothing\n" : "\n");
		if (default_formatter != null)
			default_formatter.describe(out, indent + "    ");
	}

	private Map<String, Object> sortedCases()
	{
		Map<String, Object> sorted = new TreeMap<String, Object>();
		for (Map.Entry<?, ?> entry : cases.entrySet())
			sorted.put(String.valueOf(entry.getKey()), entry.getValue());
		return sorted;
	}
}
