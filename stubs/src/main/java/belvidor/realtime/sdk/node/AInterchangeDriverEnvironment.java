package belvidor.realtime.sdk.node;

import belvidor.realtime.sdk.crypto.CryptoManager;
import belvidor.realtime.sdk.crypto.DesKwp;
import belvidor.realtime.sdk.crypto.XCrypto;

/**
 * Stand-in for the host SDK's interchange environment: the interchange's name and user parameter,
 * its roles as source and sink node, and the node's PIN keys, which are the keys
 * "&lt;name&gt;_SOURCE_KWP" and "&lt;name&gt;_SINK_KWP" of the key file (null when not
 * configured).
 */
public class AInterchangeDriverEnvironment
{
	private final String name;

	private final String user_parameter;

	private final boolean source_node;

	private final boolean sink_node;

	public AInterchangeDriverEnvironment(String name, String user_parameter, boolean source_node, boolean sink_node)
	{
		this.name = name;
		this.user_parameter = user_parameter;
		this.source_node = source_node;
		this.sink_node = sink_node;
	}

	public String getName()
	{
		return name;
	}

	public String getUserParameter()
	{
		return user_parameter;
	}

	public boolean isSourceNode()
	{
		return source_node;
	}

	public boolean isSinkNode()
	{
		return sink_node;
	}

	public DesKwp getSourceNodeKwp()
	{
		return getKwp(name + "_SOURCE_KWP");
	}

	public DesKwp getSinkNodeKwp()
	{
		return getKwp(name + "_SINK_KWP");
	}

	/** Gives the source node's PIN key a new random value. */
	public void generateSourceNodeKwp()
	{
		getSourceNodeKwp().generate();
	}

	/** Gives the sink node's PIN key a new random value. */
	public void generateSinkNodeKwp()
	{
		getSinkNodeKwp().generate();
	}

	/**
	 * Loads the sink node's PIN key given under the parent key, and tells whether its check digits
	 * begin with the given ones. A key that does not load gives false.
	 */
	public boolean loadSinkNodeKwp(String key_under_parent, String check_digits)
	{
		DesKwp kwp = getSinkNodeKwp();
		try
		{
			kwp.loadEncrypted(key_under_parent);
		}
		catch (XCrypto e)
		{
			return false;
		}
		return kwp.getCheckDigits().startsWith(check_digits);
	}

	private static DesKwp getKwp(String key_name)
	{
		try
		{
			return (DesKwp) CryptoManager.getStaticConfiguration().getDesKey(key_name);
		}
		catch (XCrypto e)
		{
			return null;
		}
	}
}
