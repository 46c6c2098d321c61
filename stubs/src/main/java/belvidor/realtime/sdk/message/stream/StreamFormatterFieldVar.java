package belvidor.realtime.sdk.message.stream;

import belvidor.realtime.sdk.message.Validator;

/**
 * Stand-in for the host SDK's variable-length field: at most max_length characters, either ended
 * by a delimiter or, without one, taking what the parts after it leave.
 */
public class StreamFormatterFieldVar extends AStreamFormatter
{
	private final int max_length;

	/**
	 * true: the value must be set and not empty.
	 */
	private final boolean mandatory;

	private final boolean delimited;

	private final char delimiter;

	/**
	 * No delimiter: when parsed, the field takes the characters left once the parts after it have
	 * the fewest they need, at most max_length. An optional field that gets none stays unset.
	 */
	public StreamFormatterFieldVar(String name, Validator validator, int max_length, boolean mandatory)
	{
		super(name, validator);
		this.max_length = max_length;
		this.mandatory = mandatory;
		this.delimited = false;
		this.delimiter = 0;
	}

	/**
	 * The value is followed by delimiter. An optional field that is not set is formatted as the
	 * delimiter alone and parsed back as "".
	 */
	public StreamFormatterFieldVar(String name, Validator validator, int max_length, boolean mandatory, char delimiter)
	{
		super(name, validator);
		this.max_length = max_length;
		this.mandatory = mandatory;
		this.delimited = true;
		this.delimiter = delimiter;
	}

	public void format(StreamMessage msg, StringBuilder out) throws XStreamBase
	{
		String value = msg.getValue(name);
		if (value == null)
			value = "";
		check(value);
		if (delimited && value.indexOf(delimiter) >= 0)
			throw new XStreamBase("Field '" + name + "' holds its delimiter '" + delimiter + "'");
		out.append(value);
		if (delimited)
			out.append(delimiter);
	}

	public int parse(StreamMessage msg, String data, int offset, int after) throws XStreamBase
	{
		int end;
		if (delimited)
		{
			end = data.indexOf(delimiter, offset);
			if (end < 0)
				throw new XStreamBase("No '" + delimiter + "' ends field '" + name + "' after " + offset);
		}
		else
		{
			end = offset + Math.max(0, Math.min(max_length, data.length() - offset - after));
		}
		String value = data.substring(offset, end);
		check(value);
		if (delimited || !value.isEmpty())
			msg.putValue(name, value);
		return delimited ? end + 1 : end;
	}

	protected void check(String value) throws XStreamBase
	{
		if (mandatory && value.isEmpty())
			throw new XStreamBase("Mandatory field '" + name + "' is empty");
		if (value.length() > max_length)
			throw new XStreamBase("Field '" + name + "' holds " + value.length() + " characters, more than its " + max_length);
		super.check(value);
	}

	public int getMinLength()
	{
		return (mandatory ? 1 : 0) + (delimited ? 1 : 0);
	}

	public void describe(StringBuilder out, String indent)
	{
		out.append(indent).append(name).append(": variable, at most ").append(max_length).append(", ").append(validator)
						.append(mandatory ? ", mandatory" : ", optional")
						.append(delimited ? ", ends with '" + delimiter + "'" : ", takes what the parts after it leave").append("\n");
	}
}
