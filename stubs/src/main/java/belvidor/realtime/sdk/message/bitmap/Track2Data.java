package belvidor.realtime.sdk.message.bitmap;

/**
 * Stand-in for the host SDK's reader of the track 2 data, field 35: the PAN, then a separator
 * ('=' or 'D'), then the rest of the track.
 */
public class Track2Data
{
	private final String track;

	Track2Data(String track)
	{
		this.track = track;
	}

	/** The characters before the first '=' or 'D', or the whole track when it has neither. */
	public String getPan()
	{
		for (int i = 0; i < track.length(); i++)
		{
			if (track.charAt(i) == '=' || track.charAt(i) == 'D')
				return track.substring(0, i);
		}
		return track;
	}
}
