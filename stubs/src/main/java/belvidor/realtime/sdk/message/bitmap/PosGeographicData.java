package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's POS geographic data, 17 characters carried in private field 13:
 * state code (2), county code (3), postal code (9) and country code (3), each padded with spaces on
 * the right.
 */
public class PosGeographicData
{
	private final String text;

	public PosGeographicData(String state_code, String county_code, String postal_code, String country_code)
	{
		text = Parts.pad(state_code, 2, false) + Parts.pad(county_code, 3, false) + Parts.pad(postal_code, 9, false)
				+ Parts.pad(country_code, 3, false);
	}

	PosGeographicData(String field)
	{
		text = Parts.whole(field, 17, "POS geographic data");
	}

	public String getStateCode()
	{
		return text.substring(0, 2);
	}

	public String getCountyCode()
	{
		return text.substring(2, 5);
	}

	public String getCountryCode()
	{
		return text.substring(14, 17);
	}

	@Override
	public String toString()
	{
		return text;
	}
}
