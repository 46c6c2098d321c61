package belvidor.realtime.sdk.maintenance;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host SDK's patch status: the results of a patch's file checks, one line each.
 */
public class PatchStatus
{
	private final List<String> checks = new ArrayList<>();
	private int failed;

	void addCheck(String file, String failure)
	{
		if (failure == null)
		{
			checks.add("passed: " + file);
		}
		else
		{
			checks.add("failed: " + file + ": " + failure);
			failed++;
		}
	}

	/** @return true when no check failed */
	public boolean isValid()
	{
		return failed == 0;
	}

	public int getFailedCount()
	{
		return failed;
	}

	/** @return one line a check, "passed: file" or "failed: file: reason" */
	public List<String> getChecks()
	{
		return checks;
	}
}
