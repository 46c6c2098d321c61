package belvidor.realtime.sdk.eventrecorder;

import java.util.Arrays;

/**
 * Stand-in for the host SDK's event record: keeps what its constructor receives.
 */
public abstract class AEventRecord
{
	protected final int event_id;
	protected final String support_interface;
	protected final int support_id;
	protected final ACategory[] categories;
	protected final AContext[] contexts;
	protected final Object[] detail;
	protected final Object[] param_sources;
	protected final int[] closes;
	protected final int[] closes_support_ids;
	protected final byte[] data;

	protected AEventRecord(int event_id, String support_interface, int support_id, ACategory[] categories,
					AContext[] contexts, Object[] detail, Object[] param_sources, int[] closes, int[] closes_support_ids,
					byte[] data)
	{
		this.event_id = event_id;
		this.support_interface = support_interface;
		this.support_id = support_id;
		this.categories = categories;
		this.contexts = contexts;
		this.detail = detail;
		this.param_sources = param_sources;
		this.closes = closes;
		this.closes_support_ids = closes_support_ids;
		this.data = data;
	}

	public static int getLowWord(int value)
	{
		return value & 0xFFFF;
	}

	/** The event id in hex, the class name and the detail values. */
	public String toString()
	{
		return String.format("0x%08X %s %s", event_id, getClass().getSimpleName(),
						detail == null ? "[]" : Arrays.toString(detail));
	}
}
