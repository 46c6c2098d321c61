/*
 * Checks that Patch001's validation, run here, reports an invalid status.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import belvidor.realtime.sdk.maintenance.PatchStatus;
import org.junit.jupiter.api.Test;

class Patch001Test
{
	@Test
	void filesNotInstalledAreFailedChecks()
	{
		PatchStatus status = new Patch001().doValidation();
		assertFalse(status.isValid());
		// Equal totals mean none of the 17 checks passed.
		assertEquals(17, status.getChecks().size());
		assertEquals(17, status.getFailedCount());
	}
}
