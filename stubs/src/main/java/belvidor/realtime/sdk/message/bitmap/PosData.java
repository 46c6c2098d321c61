package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's POS data, 22 characters carried in private field 4: two parts of 8
 * and 6 characters (the driver sends them blank; nothing in its code gives them a meaning) and the
 * POS operator id, 8 characters. Parts are padded with spaces on the right.
 */
public class PosData
{
	private final String text;

	public PosData(String part_1, String part_2, String pos_operator_id)
	{
		text = Parts.pad(part_1, 8, false) + Parts.pad(part_2, 6, false) + Parts.pad(pos_operator_id, 8, false);
	}

	PosData(String field)
	{
		text = Parts.whole(field, 22, "POS data");
	}

	public String getPOSOperatorId()
	{
		return text.substring(14, 22);
	}

	@Override
	public String toString()
	{
		return text;
	}
}
