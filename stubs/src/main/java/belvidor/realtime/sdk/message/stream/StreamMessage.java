package belvidor.realtime.sdk.message.stream;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * Stand-in for the host SDK's stream message: named field values, formatted (toMsg) and parsed
 * (fromMsg) by one formatter. toMsg gives at most max_size characters; putField only stores a
 * value, and toMsg checks it against the layout.
 */
public class StreamMessage implements IMessage
{
	private final int max_size;

	private final IStreamFormatter formatter;

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	/**
	 * Appended to field names while a repeated part is formatted or parsed.
	 */
	private String suffix = "";

	public StreamMessage(int max_size, IStreamFormatter formatter)
	{
		this.max_size = max_size;
		this.formatter = formatter;
	}

	/**
	 * Sets the field; a null value clears it.
	 */
	public void putField(String name, String value)
	{
		if (value == null)
			fields.remove(name);
		else
			fields.put(name, value);
	}

	/**
	 * The same as putField.
	 */
	public void setField(String name, String value)
	{
		putField(name, value);
	}

	/**
	 * The value, or null when the field is not set.
	 */
	public String getField(String name)
	{
		return fields.get(name);
	}

	public boolean isFieldSet(String name)
	{
		return fields.containsKey(name);
	}

	/**
	 * Sets the field name to the value of from_name in from (clears it when that is not set).
	 */
	public void copyFieldFrom(String name, StreamMessage from, String from_name)
	{
		putField(name, from.getField(from_name));
	}

	public byte[] toMsg() throws XStreamBase
	{
		StringBuilder out = new StringBuilder();
		formatter.format(this, out);
		if (out.length() > max_size)
			throw new XStreamBase(getClass().getSimpleName() + " formats to " + out.length() + " characters, more than its " + max_size);
		return Transform.getData(out.toString());
	}

	/**
	 * Clears every field, then reads them from data, which must fit the layout exactly.
	 */
	public void fromMsg(byte[] data) throws XStreamBase
	{
		if (data == null)
			throw new XStreamBase("No data");
		fields.clear();
		suffix = "";
		String text = Transform.getString(data);
		int end = formatter.parse(this, text, 0, 0);
		if (end < text.length())
			throw new XStreamBase((text.length() - end) + " characters left after " + getClass().getSimpleName() + " at " + end);
	}

	public void fromMsg(String data) throws XStreamBase
	{
		fromMsg(data == null ? null : Transform.getData(data));
	}

	/**
	 * The layout, one line per formatter.
	 */
	public String describeStructure()
	{
		StringBuilder out = new StringBuilder(getClass().getSimpleName()).append(", at most ").append(max_size)
						.append(" characters:\n");
		formatter.describe(out, "  ");
		return out.toString();
	}

	/**
	 * The fields set, one "name = [value]" line each, sensitive values hidden.
	 */
	public String toString()
	{
		Map<String, AStreamFormatter> known = new HashMap<String, AStreamFormatter>();
		formatter.collectFields(known);
		StringBuilder out = new StringBuilder(getClass().getSimpleName()).append(":");
		for (Map.Entry<String, String> field : fields.entrySet())
		{
			AStreamFormatter field_formatter = known.get(field.getKey().replaceAll("\\[\\d+\\]", ""));
			String value = field_formatter == null ? field.getValue() : field_formatter.sensitize(field.getValue());
			out.append("\n  ").append(field.getKey()).append(" = [").append(value).append("]");
		}
		return out.toString();
	}

	String getValue(String name)
	{
		return fields.get(name + suffix);
	}

	void putValue(String name, String value)
	{
		fields.put(name + suffix, value);
	}

	String getSuffix()
	{
		return suffix;
	}

	void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}
}
