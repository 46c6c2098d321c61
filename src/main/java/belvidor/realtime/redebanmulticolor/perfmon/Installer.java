package belvidor.realtime.redebanmulticolor.perfmon;

/**
 * Installs/Uninstalls Redeban Multicolor performance statistics MBeans.
 */
public class Installer
{
	// ------------------------------------------------------------------------

	/** The component name */
	private static final String COMPONENT_NAME = "RedebanMulticolor";

	/** The type of task this performance instrumentation is created for */
	private static final String TASK_TYPE = "Interchange";

	/** The performance definitions; none are supplied. */
	private static final String PERF_DEFNS = null;

	// ------------------------------------------------------------------------
	/**
	 * Description:	show how to use this class
	 * 
	 * param 		err		
	 */
	private static void showUsage(String err)
	{
		System.out.println(err);
		System.out.println();
		System.out.println("Usage: Installer <-install|-uninstall>");
	}

	// ------------------------------------------------------------------------
	/**
	 * Description:	used to install or uninstall the JMX MBeans and perfmon stats object
	 * 
	 * param args		the command line switch, either -install or -uninstall
	 */
	public static void main(String[] args)
	{
		if (args == null  || args.length < 1)
		{
			showUsage("Insufficient arguments");
			System.exit(-1);
		}

		String sw = args[0];

		if (sw.equalsIgnoreCase("-install"))
		{
			belvidor.realtime.sdk.node.perfmon.Installer.install(COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
		}
		else if (sw.equalsIgnoreCase("-uninstall"))
		{
			belvidor.realtime.sdk.node.perfmon.Installer.uninstall(COMPONENT_NAME);
		}
		else
		{
			showUsage("Unknown switch '" + sw + "'");
		}
	}

	// ------------------------------------------------------------------------
}

// ----------------------------------------------------------------------------
