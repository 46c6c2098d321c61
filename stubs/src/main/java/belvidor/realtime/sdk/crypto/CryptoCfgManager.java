package belvidor.realtime.sdk.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the host SDK's crypto configuration: the keys of a key file, a properties file
 * with one line a key, "name = type value": the type a DesKeyType value (KEK, KWP, KWA, KD...),
 * the value 16 (single length) or 32 (double length) hex characters. The key named KEK is the
 * parent of every key (getValueUnderParent, loadEncrypted); the key named MFK is the HSM's
 * master file key. Each name has one live key object.
 */
public class CryptoCfgManager
{
	private final String file;

	private final Map<String, DesKey> keys = new HashMap<>();

	final DesKey parent;

	final DesKey mfk;

	private final Hsm hsm;

	CryptoCfgManager(String file) throws XCrypto
	{
		this.file = file;
		Properties lines = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			lines.load(in);
		}
		catch (IOException e)
		{
			throw new XCrypto("Cannot read the key file " + file, e);
		}
		for (String name : lines.stringPropertyNames())
		{
			String[] entry = lines.getProperty(name).trim().split("\\s+");
			DesKeyType type = entry.length == 2 ? DesKeyType.fromValue(entry[0]) : null;
			if (type == null)
				throw new XCrypto(file + ": key " + name + " is not \"type value\"");
			byte[] value = DesKey.parseKey(entry[1]);
			if (type == DesKeyType.KWA || type == DesKeyType.KD)
				keys.put(name, new DesKwa(name, type, value, this));
			else if (type == DesKeyType.KWP)
				keys.put(name, new DesKwp(name, type, value, this));
			else
				keys.put(name, new DesKey(name, type, value, this));
		}
		parent = keys.get("KEK");
		mfk = keys.get("MFK");
		if (parent == null || mfk == null)
			throw new XCrypto(file + " lacks the key KEK or MFK");
		hsm = new Hsm(mfk);
	}

	/** The key of this name: a DesKwa for a KWA or KD key, a DesKwp for a KWP key. */
	public DesKey getDesKey(String name) throws XCrypto
	{
		DesKey key = keys.get(name);
		if (key == null)
			throw new XCrypto("No key " + name + " in the key file " + file);
		return key;
	}

	public DesKwa getKwa(String name) throws XCrypto
	{
		DesKey key = getDesKey(name);
		if (!(key instanceof DesKwa))
			throw new XCrypto("Key " + name + " is not a KWA");
		return (DesKwa) key;
	}

	public ICryptoConnection getConnectionToHsmService()
	{
		return hsm;
	}
}
