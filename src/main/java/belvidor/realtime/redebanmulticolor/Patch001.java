/*
 * Describes a maintenance patch by giving a fixed version label and a one-line description, and
 * validates the install by checking the dates of the compiled class files it ships. All the file
 * checks report into one PatchStatus, which is handed back to the caller. The three protected
 * methods keep no fields of their own, so they can be called in any order and as often as needed.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.maintenance.APatch;
import belvidor.realtime.sdk.maintenance.PatchStatus;

/**
 * Patch: Enable Network ID: Map Network ID from field 60 to 127.35.
 */
public class Patch001 extends APatch {

	/**
	 * Returns a fixed label that identifies this patch; it has no link to the class name, so
	 * changing one does not change the other.
	 */
	protected String getVersionString() {
		return "v2.5.00.001.001";
	}

	/**
	 * Matches the class Javadoc word for word, so keep the two in step when the patch scope
	 * changes.
	 */
	protected String getDescription() {
		return "Enable Network ID: Map Network ID from field 60 to 127.35";
	}

	/**
	 * Checks the dates of the class files delivered with this patch.
	 */
	protected PatchStatus doValidation() {
		// This one status object is passed to every checkFileDate call below and returned at the
		// end, so each check reports into the same result.
		PatchStatus patch_status = new PatchStatus();
		// Doubled backslashes are Java escapes, one separator each; the segment between percent
		// signs is an environment-style placeholder.
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\Patch001.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$Constants.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$ErrorTypeCsm.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$ExtendedTranType.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$KeyExchangeMethod.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$Keys.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$MsgTypeCsm.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$TxCodes.class",
				"2019/06/06", patch_status);
		// The outer class is checked along with its nested classes, whose compiled file names join
		// the outer and inner names with a dollar sign.
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$Constants.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$ErrorTypeCsm.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$ExtendedTranType.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$KeyExchangeMethod.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$Keys.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$MsgTypeCsm.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\RedebanMulticolor$TxCodes.class",
				"2019/06/06", patch_status);
		checkFileDate("%POSTILIONDIR%\\redebanmulticolor\\java\\classes\\postilion\\realtime\\redebanmulticolor\\Patch001.class",
				"2019/06/06", patch_status);
		// The status is returned as built; nothing here inspects it or stops early on a failed
		// check.
		return patch_status;
	}
}
