package belvidor.realtime.sdk.message.bitmap;

import java.util.Arrays;

/**
 * Stand-in for the host SDK's message to and from its transaction manager: an Iso8583 with
 * private fields 1-64 held as text, and getters and putters of the structured fields.
 * <p>
 * Field 127 (left to private use by ISO 8583:1987) carries the private fields, in a layout of this
 * stand-in's choosing: a bitmap of the private fields in 16 hex characters (bit n
 * for private field n), then each private field set, in order, with its length in 3 digits first
 * (at most 999 characters). Field 127 itself goes with its length in 6 digits. toMsg rewrites field
 * 127 from the private fields (it clears it when none is set); fromMsg reads them back from it.
 */
public class Iso8583Post extends Iso8583
{
	private final String[] priv_fields = new String[65];

	public Iso8583Post()
	{
		setFieldFormat(127, LLLLLL, 999999);
	}

	/** The private field's text, or null when it is not set. Private field numbers are 1-64. */
	public String getPrivField(int priv_field_nr)
	{
		return priv_fields[check(priv_field_nr)];
	}

	public boolean isPrivFieldSet(int priv_field_nr)
	{
		return getPrivField(priv_field_nr) != null;
	}

	/** Sets the private field; a null value clears it. */
	public void putPrivField(int priv_field_nr, String value)
	{
		priv_fields[check(priv_field_nr)] = value;
	}

	/** Copies the private field from other, or clears it when other lacks it. */
	public void copyPrivFieldFrom(int priv_field_nr, Iso8583Post other)
	{
		putPrivField(priv_field_nr, other.getPrivField(priv_field_nr));
	}

	/** Private field 3. */
	public RoutingInfo getRoutingInfo()
	{
		return isPrivFieldSet(3) ? new RoutingInfo(getPrivField(3)) : null;
	}

	/** Private field 4. */
	public PosData getPosData()
	{
		return isPrivFieldSet(4) ? new PosData(getPrivField(4)) : null;
	}

	public void putPosData(PosData data)
	{
		putPrivField(4, data == null ? null : data.toString());
	}

	/** Private field 13. */
	public PosGeographicData getPosGeographicData()
	{
		return isPrivFieldSet(13) ? new PosGeographicData(getPrivField(13)) : null;
	}

	public void putPosGeographicData(PosGeographicData data)
	{
		putPrivField(13, data == null ? null : data.toString());
	}

	/** Field 43. */
	public CardAcceptorNameLocation getCardAcceptorNameLocation()
	{
		return isFieldSet(43) ? new CardAcceptorNameLocation(getField(43)) : null;
	}

	public void putCardAcceptorNameLocation(CardAcceptorNameLocation name_location)
	{
		putField(43, name_location == null ? null : name_location.toString());
	}

	/** Field 54. */
	public void putAdditionalAmounts(AdditionalAmounts amounts)
	{
		putField(54, amounts == null ? null : amounts.toString());
	}

	/** Field 90. */
	public OriginalDataElements getOriginalDataElements()
	{
		return isFieldSet(90) ? new OriginalDataElements(getField(90)) : null;
	}

	public void putOriginalDataElements(OriginalDataElements elements)
	{
		putField(90, elements == null ? null : elements.toString());
	}

	/** Field 95. */
	public ReplacementAmounts getReplacementAmounts()
	{
		return isFieldSet(95) ? new ReplacementAmounts(getField(95)) : null;
	}

	public void putReplacementAmounts(ReplacementAmounts amounts)
	{
		putField(95, amounts == null ? null : amounts.toString());
	}

	/** Field 123. */
	public PosDataCode getPosDataCode()
	{
		return isFieldSet(123) ? new PosDataCode(getField(123)) : null;
	}

	public void putPosDataCode(PosDataCode code)
	{
		putField(123, code == null ? null : code.toString());
	}

	@Override
	public byte[] toMsg() throws Exception
	{
		long bitmap = 0;
		StringBuilder carriage = new StringBuilder();
		for (int nr = 1; nr <= 64; nr++)
		{
			String value = priv_fields[nr];
			if (value == null)
				continue;
			if (value.length() > 999)
				throw new IllegalArgumentException("private field " + nr + ": " + value.length() + " characters for a length of 999");
			bitmap |= 1L << (64 - nr);
			carriage.append(String.format("%03d", value.length())).append(value);
		}
		putField(127, bitmap == 0 ? null : String.format("%016X", bitmap) + carriage);
		return super.toMsg();
	}

	/** Also throws XBitmapUnableToExtract naming field 127 when the private fields cannot be read. */
	@Override
	public void fromMsg(byte[] data) throws Exception
	{
		super.fromMsg(data);
		Arrays.fill(priv_fields, null);
		String carriage = getField(127);
		if (carriage == null)
			return;
		if (carriage.length() < 16 || !carriage.substring(0, 16).matches("[0-9A-Fa-f]{16}"))
			throw new XBitmapUnableToExtract("127", "the private bitmap is not 16 hex characters");
		long bitmap = Long.parseUnsignedLong(carriage.substring(0, 16), 16);
		int pos = 16;
		for (int nr = 1; nr <= 64; nr++)
		{
			if ((bitmap & 1L << (64 - nr)) == 0)
				continue;
			if (pos + 3 > carriage.length() || !isDigits(carriage.substring(pos, pos + 3)))
				throw new XBitmapUnableToExtract("127", "private field " + nr + ": the length is not 3 digits");
			int len = Integer.parseInt(carriage.substring(pos, pos + 3));
			pos += 3;
			if (pos + len > carriage.length())
				throw new XBitmapUnableToExtract("127", "private field " + nr + ": the data ends before the field does");
			priv_fields[nr] = carriage.substring(pos, pos + len);
			pos += len;
		}
		if (pos != carriage.length())
			throw new XBitmapUnableToExtract("127", (carriage.length() - pos) + " characters left over after the last private field");
	}

	private static int check(int priv_field_nr)
	{
		if (priv_field_nr < 1 || priv_field_nr > 64)
			throw new IllegalArgumentException("no private field " + priv_field_nr + ": private fields are 1-64");
		return priv_field_nr;
	}
}
