package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's DES key types. The value is the type's name, as written in the key
 * file.
 */
public final class DesKeyType
{
	public static final DesKeyType KEK = new DesKeyType("KEK");
	public static final DesKeyType KWP = new DesKeyType("KWP");
	public static final DesKeyType KVC = new DesKeyType("KVC");
	public static final DesKeyType KWA = new DesKeyType("KWA");
	public static final DesKeyType KVP = new DesKeyType("KVP");
	public static final DesKeyType BDK = new DesKeyType("BDK");
	public static final DesKeyType CAK = new DesKeyType("CAK");
	public static final DesKeyType KD = new DesKeyType("KD");

	private static final DesKeyType[] ALL = { KEK, KWP, KVC, KWA, KVP, BDK, CAK, KD };

	private final String value;

	private DesKeyType(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	/** The type with this value, or null. */
	static DesKeyType fromValue(String value)
	{
		for (DesKeyType type : ALL)
		{
			if (type.value.equals(value))
				return type;
		}
		return null;
	}

	public String toString()
	{
		return value;
	}
}
