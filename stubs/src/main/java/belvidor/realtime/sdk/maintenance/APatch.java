package belvidor.realtime.sdk.maintenance;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host SDK's patch: a package's patches are its classes Patch001, Patch002, ...
 * Each checks the dates of the files it delivered.
 */
public abstract class APatch
{
	private static final Map<String, APatch[]> patches = new HashMap<>();

	private static final Pattern VARIABLE = Pattern.compile("%([^%]+)%");

	protected abstract String getVersionString();

	protected abstract String getDescription();

	protected abstract PatchStatus doValidation();

	/**
	 * Finds the package's classes Patch001, Patch002, ... until one is missing, and keeps an
	 * instance of each.
	 */
	public static void registerPatches(String package_name) throws ReflectiveOperationException
	{
		List<APatch> found = new ArrayList<>();
		for (int i = 1;; i++)
		{
			Class<?> patch_class;
			try
			{
				patch_class = Class.forName(package_name + ".Patch" + String.format("%03d", i));
			}
			catch (ClassNotFoundException e)
			{
				break;
			}
			found.add((APatch)patch_class.getDeclaredConstructor().newInstance());
		}
		synchronized (patches)
		{
			patches.put(package_name, found.toArray(new APatch[0]));
		}
	}

	/** @return the patches registered for the package; none when it was not registered */
	public static APatch[] getPatches(String package_name)
	{
		synchronized (patches)
		{
			APatch[] registered = patches.get(package_name);
			return registered == null ? new APatch[0] : registered.clone();
		}
	}

	/**
	 * Validates each registered patch of the package and prints its version, description and
	 * result; verbose also prints every file check.
	 */
	public static void validatePackagePatches(String package_name, boolean verbose)
	{
		APatch[] registered = getPatches(package_name);
		System.out.println();
		System.out.println("   Patches of " + package_name + ": " + registered.length);
		for (APatch patch : registered)
		{
			PatchStatus status = patch.doValidation();
			int checks = status.getChecks().size();
			System.out.println();
			System.out.println("     " + patch.getVersionString() + " " + patch.getDescription());
			System.out.println("       " + (status.isValid() ? "valid" : "NOT VALID") + ": "
							+ status.getFailedCount() + " of " + checks + " file checks failed");
			if (verbose)
			{
				for (String check : status.getChecks())
				{
					System.out.println("       " + check);
				}
			}
		}
	}

	/**
	 * Records in the status whether the file exists and was last modified on or after the date.
	 * %NAME% in the path is replaced by the environment variable NAME, and \ is read as the path
	 * separator.
	 *
	 * @param path the file
	 * @param date the earliest date allowed, yyyy/MM/dd
	 * @param status where the result is recorded
	 */
	protected void checkFileDate(String path, String date, PatchStatus status)
	{
		LocalDate earliest = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		Matcher matcher = VARIABLE.matcher(path.replace('\\', File.separatorChar));
		StringBuilder expanded = new StringBuilder();
		while (matcher.find())
		{
			String value = System.getenv(matcher.group(1));
			if (value == null)
			{
				status.addCheck(path, "environment variable " + matcher.group(1) + " is not set");
				return;
			}
			matcher.appendReplacement(expanded, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(expanded);
		File file = new File(expanded.toString());
		if (!file.isFile())
		{
			status.addCheck(file.getPath(), "not found");
			return;
		}
		LocalDate modified = LocalDate.ofInstant(Instant.ofEpochMilli(file.lastModified()), ZoneId.systemDefault());
		status.addCheck(file.getPath(), modified.isBefore(earliest) ? "dated " + modified + ", before " + earliest : null);
	}
}
