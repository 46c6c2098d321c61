package belvidor.realtime.sdk.util;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the host SDK's timestamp: the moment it is built, in local time or at a given
 * offset from GMT.
 */
public class DateTime
{
	private final ZonedDateTime time;

	/** Local time. */
	public DateTime()
	{
		time = ZonedDateTime.now();
	}

	/** Time at the given offset in hours from GMT; 0 is GMT. */
	public DateTime(int gmt_offset_hours)
	{
		time = ZonedDateTime.now(ZoneOffset.ofHours(gmt_offset_hours));
	}

	/** Formats with a java.text style pattern such as "MMddHHmmss". */
	public String get(String pattern)
	{
		return time.format(DateTimeFormatter.ofPattern(pattern));
	}
}
