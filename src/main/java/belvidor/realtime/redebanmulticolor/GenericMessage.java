package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.IStreamFormatter;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldVar;
import belvidor.realtime.sdk.message.stream.StreamMessage;

public class GenericMessage extends StreamMessage
{

	/**
	 * This class represents the fields in a generic Redeban message
	 */
	public static class FieldsValue
	{
		public static final String MSG_TYPE = "msg_type";

		public static final String UNIQUE_FIELD = "unique_field";
	}

	/**
	 * Constructs the GenericMessage
	 */
	public GenericMessage()
	{
		// stream is assigned in the static block, which runs before any instance is
		// built. The buffer holds the header and the message type besides the MAX_SIZE payload.
		super(Header.MAX_SIZE + 4 + MAX_SIZE, stream);
	}

	// member declarations
	private static IStreamFormatter stream;

	protected static int max_size_in;

	protected static StreamFormatterFieldVar unique_field = null;

	protected static Header header = new Header();

	protected static StreamFormatterFieldFixed msg_type = //
	new StreamFormatterFieldFixed //
	(FieldsValue.MSG_TYPE, // value or field
					Validator.getNone(), 4, '0', false, true);

	private static final int MAX_SIZE = 5000;

	static
	{
		unique_field = new StreamFormatterFieldVar//
		(FieldsValue.UNIQUE_FIELD, //
						Validator.getNone(), // any valid character
						MAX_SIZE, true);

		// Adding order is format order: the header fields, then the 4-character message type, then
		// everything else as one variable field of at most 5000 characters.
		StreamFormatterContainer container = new StreamFormatterContainer();
		container.add(Header.stream);
		container.add(msg_type);
		container.add(unique_field);

		stream = container;
	}

}
