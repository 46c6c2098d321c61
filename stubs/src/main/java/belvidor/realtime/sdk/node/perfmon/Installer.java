package belvidor.realtime.sdk.node.perfmon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Stand-in for the host SDK's installer of a component's performance statistics. The host's
 * registry is stood in for by a properties file, named by the system property perfmon.registry
 * (by default target/perfmon-registry.properties): component=task type, and
 * component.definitions=definitions when given.
 */
public final class Installer
{
	private static File registry()
	{
		return new File(System.getProperty("perfmon.registry", "target/perfmon-registry.properties"));
	}

	private static Properties load(File file)
	{
		Properties entries = new Properties();
		if (file.isFile())
		{
			try (InputStream in = new FileInputStream(file))
			{
				entries.load(in);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		return entries;
	}

	private static void save(File file, Properties entries)
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			entries.store(out, "performance statistics registry");
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public static void install(String component, String task_type, String perf_defns)
	{
		File file = registry();
		Properties entries = load(file);
		entries.setProperty(component, task_type);
		if (perf_defns == null)
		{
			entries.remove(component + ".definitions");
		}
		else
		{
			entries.setProperty(component + ".definitions", perf_defns);
		}
		save(file, entries);
		System.out.println("Installed performance statistics for " + component + " (task type " + task_type
						+ ", definitions " + (perf_defns == null ? "none" : perf_defns) + ") in " + file);
	}

	public static void uninstall(String component)
	{
		File file = registry();
		Properties entries = load(file);
		if (entries.remove(component) == null)
		{
			System.out.println("Performance statistics for " + component + " are not installed in " + file);
			return;
		}
		entries.remove(component + ".definitions");
		save(file, entries);
		System.out.println("Uninstalled performance statistics for " + component + " from " + file);
	}
}
