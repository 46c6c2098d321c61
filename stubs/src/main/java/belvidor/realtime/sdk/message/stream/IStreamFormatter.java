package belvidor.realtime.sdk.message.stream;

import java.util.Map;

/**
 * Stand-in for the host SDK's stream formatter: one part of a stream message layout. It formats
 * the part from the message's field values and parses it back into them.
 */
public interface IStreamFormatter
{
	/**
	 * Appends this part, formatted from the fields of msg, to out.
	 */
	void format(StreamMessage msg, StringBuilder out) throws XStreamBase;

	/**
	 * Reads this part from data at offset into the fields of msg and returns the offset after it.
	 * after is the number of characters the parts that follow need at least.
	 */
	int parse(StreamMessage msg, String data, int offset, int after) throws XStreamBase;

	/**
	 * The fewest characters this part takes.
	 */
	int getMinLength();

	/**
	 * Adds the field formatters of this part to fields, by field name.
	 */
	void collectFields(Map<String, AStreamFormatter> fields);

	/**
	 * Appends one line per formatter of this part to out, each starting with indent.
	 */
	void describe(StringBuilder out, String indent);
}
