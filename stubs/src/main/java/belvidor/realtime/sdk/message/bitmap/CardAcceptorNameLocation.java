package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's card acceptor name/location, field 43 (ans 40): name and location
 * 23 characters, city 13, state 2, country 2, each padded with spaces on the right.
 */
public class CardAcceptorNameLocation
{
	private final String text;

	public CardAcceptorNameLocation(String name_location, String city, String state, String country)
	{
		text = Parts.pad(name_location, 23, false) + Parts.pad(city, 13, false) + Parts.pad(state, 2, false)
				+ Parts.pad(country, 2, false);
	}

	CardAcceptorNameLocation(String field)
	{
		text = Parts.whole(field, 40, "a card acceptor name/location");
	}

	public String getCity()
	{
		return text.substring(23, 36);
	}

	public String getState()
	{
		return text.substring(36, 38);
	}

	public String getCountry()
	{
		return text.substring(38, 40);
	}

	/** The 40 characters of field 43. */
	@Override
	public String toString()
	{
		return text;
	}
}
