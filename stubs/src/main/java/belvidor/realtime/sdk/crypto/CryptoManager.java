package belvidor.realtime.sdk.crypto;

/**
 * Stand-in for the host SDK's crypto manager. The configuration is the key file named by the
 * system property crypto.keys (default stubs/keys.properties), read once.
 */
public class CryptoManager
{
	private static CryptoCfgManager configuration;

	public static synchronized CryptoCfgManager getStaticConfiguration() throws XCrypto
	{
		if (configuration == null)
			configuration = new CryptoCfgManager(System.getProperty("crypto.keys", "stubs/keys.properties"));
		return configuration;
	}

	/** Milliseconds an HSM command of this category may take: 2000 for "ECHO", else 5000. */
	public static int getHsmCommandTimeoutValue(String category)
	{
		return "ECHO".equals(category) ? 2000 : 5000;
	}
}
