package belvidor.realtime.sdk.message.stream;

import java.util.Map;

import belvidor.realtime.sdk.message.FieldSensitizer;
import belvidor.realtime.sdk.message.Validator;

/**
 * Stand-in for the host SDK's field formatter base: a named field whose characters a validator
 * checks, with an optional sensitizer for showing its value.
 */
public abstract class AStreamFormatter implements IStreamFormatter
{
	protected final String name;

	protected final Validator validator;

	private FieldSensitizer sensitizer = null;

	protected AStreamFormatter(String name, Validator validator)
	{
		this.name = name;
		this.validator = validator;
	}

	public void setFieldSensitizer(FieldSensitizer sensitizer)
	{
		this.sensitizer = sensitizer;
	}

	/**
	 * The value as it may be shown.
	 */
	public String sensitize(String value)
	{
		return sensitizer == null ? value : sensitizer.sensitize(value);
	}

	/**
	 * Throws when value has a character the validator refuses.
	 */
	protected void check(String value) throws XStreamBase
	{
		if (!validator.isValid(value))
			throw new XStreamBase("Field '" + name + "' has characters " + validator + " refuses: [" + sensitize(value) + "]");
	}

	public void collectFields(Map<String, AStreamFormatter> fields)
	{
		fields.put(name, this);
	}
}
