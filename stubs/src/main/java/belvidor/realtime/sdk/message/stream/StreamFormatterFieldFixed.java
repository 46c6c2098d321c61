package belvidor.realtime.sdk.message.stream;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.util.convert.Pack;

/**
 * Stand-in for the host SDK's fixed-length field: a value fitted to exactly length characters,
 * padded with the pad character or cut on the side its justification leaves free (as
 * Pack.resize does), or a literal that must appear as it is.
 */
public class StreamFormatterFieldFixed extends AStreamFormatter
{
	private final int length;

	private final char pad;

	/**
	 * true: left-justified, the pad goes on the right; false: right-justified, the pad goes on the
	 * left.
	 */
	private final boolean justification;

	/**
	 * true: a field that is not set is formatted as length pad characters; false: it must be set.
	 */
	private final boolean zone_pad;

	private final String literal;

	/**
	 * A literal such as "<": formatted as it is, and the data must hold it when parsed. It sets no
	 * field.
	 */
	public StreamFormatterFieldFixed(String name, String literal)
	{
		super(name, Validator.getNone());
		this.length = literal.length();
		this.pad = ' ';
		this.justification = true;
		this.zone_pad = true;
		this.literal = literal;
	}

	/**
	 * Left-justified, padded with spaces, formatted as spaces when not set.
	 */
	public StreamFormatterFieldFixed(String name, Validator validator, int length)
	{
		this(name, validator, length, ' ', true, true);
	}

	public StreamFormatterFieldFixed(String name, Validator validator, int length, char pad, boolean justification,
					boolean zone_pad)
	{
		super(name, validator);
		this.length = length;
		this.pad = pad;
		this.justification = justification;
		this.zone_pad = zone_pad;
		this.literal = null;
	}

	public void format(StreamMessage msg, StringBuilder out) throws XStreamBase
	{
		if (literal != null)
		{
			out.append(literal);
			return;
		}
		String value = msg.getValue(name);
		if (value == null)
		{
			if (!zone_pad)
				throw new XStreamBase("Field '" + name + "' is not set");
			value = "";
		}
		value = Pack.resize(value, length, pad, justification);
		check(Pack.strip(value, pad, justification, 0));
		out.append(value);
	}

	/**
	 * Keeps the field's characters as they stand, padding included; the validator checks them
	 * without the padding.
	 */
	public int parse(StreamMessage msg, String data, int offset, int after) throws XStreamBase
	{
		if (offset + length > data.length())
			throw new XStreamBase("Data ends inside field '" + name + "' (" + length + " characters at " + offset + ")");
		String value = data.substring(offset, offset + length);
		if (literal != null)
		{
			if (!value.equals(literal))
				throw new XStreamBase("Expected '" + literal + "' at " + offset + ", found '" + value + "'");
		}
		else
		{
			check(Pack.strip(value, pad, justification, 0));
			msg.putValue(name, value);
		}
		return offset + length;
	}

	public int getMinLength()
	{
		return length;
	}

	public void describe(StringBuilder out, String indent)
	{
		out.append(indent).append(name).append(": ");
		if (literal != null)
			out.append("literal \"").append(literal).append("\"\n");
		else
			out.append("fixed ").append(length).append(", ").append(validator).append(", ")
							.append(justification ? "left" : "right").append("-justified, pad '").append(pad).append("'")
							.append(zone_pad ? ", padded when not set" : ", mandatory").append("\n");
	}
}
