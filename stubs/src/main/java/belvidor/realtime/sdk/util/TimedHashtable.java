package belvidor.realtime.sdk.util;

import java.util.Hashtable;

/**
 * Stand-in for the host SDK's hashtable whose entries expire: an entry older than the lifetime
 * given in milliseconds is dropped and no longer found.
 */
public class TimedHashtable
{
	private final long lifetime;

	private final Hashtable<Object, Object[]> entries = new Hashtable<>();

	public TimedHashtable(long lifetime)
	{
		this.lifetime = lifetime;
	}

	public synchronized Object put(Object key, Object value)
	{
		Object[] old = entries.put(key, new Object[] { value, System.currentTimeMillis() });
		return old == null ? null : old[0];
	}

	public synchronized Object get(Object key)
	{
		Object[] entry = entries.get(key);
		if (entry == null)
			return null;
		if (System.currentTimeMillis() - (Long) entry[1] > lifetime)
		{
			entries.remove(key);
			return null;
		}
		return entry[0];
	}

	public synchronized boolean containsKey(Object key)
	{
		return get(key) != null;
	}

	public synchronized Object remove(Object key)
	{
		Object value = get(key);
		entries.remove(key);
		return value;
	}
}
