package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.AVersion;
import belvidor.realtime.sdk.ApplicationVersion;
import belvidor.realtime.sdk.env.LicenseInspector;
import belvidor.realtime.sdk.maintenance.APatch;

/**
 * This class provides version and patch information concerning the application.
*/
public class Version extends ApplicationVersion
{

//------
	// interface implementation variable declarations
	//
	public static String application_name           	= "RedebanMulticolor";
	/**
	 * Passed to the superclass by the constructor and printed by main, so both show the same
	 * string.
	 */
	public static String version            			= "v2.5.00.504132-r5.3";
	public static String jdk_version                 	= "1.5.0_09";
	public static String jdk_details[]             	= {
    "Java(TM) 2 Runtime Environment, Standard Edition (build 1.5.0_09-b03)",
    "Java HotSpot(TM) Client VM (build 1.5.0_09-b03, mixed mode, sharing)"    };

	// maintenance variable declarations
	//
	public static String package_name                = "belvidor.realtime.redebanmulticolor";
	
//------
	static
	{
		// Any Throwable from patch registration is swallowed, so loading this class never fails on
		// it. The patches are then just not registered.
		try 
		{
			APatch.registerPatches(package_name);
		}
		catch (Throwable t)
		{
			// do nothing to prevent ExceptionInInitializerError
		}
	}
	
	/**
	 *	Retrieve the application and version information.
	 */
	public Version()
	{
		super(version);
	}

	/**
	 *	Get the name of the application.
	 *
	 *	@return the application name
	 */
	public String getApplicationName()
	{
		return application_name;
	}

	/**
	 *	Get the version number of the application.
	 *
	 *	@return the version number
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 *	Get the version of Java used by the application.
	 *
	 *	@return the version of Java
	 */
	public String getJdkVersion()
	{
		return jdk_version;
	}

	/**
	 *	Get details (typically build information) on the JDK used by the application.
	 *
	 *	@return an array containing Java build information
	 */
	public String[] getJdkDetails()
	{
		return jdk_details;
	}

	/**
	 *	Get the name of the application package.
	 *
	 *	@return the package name
	 */
	public String getPackageName()
	{
		return package_name;
	}

  /**
   *  Main program
   *
   *  @param args the command line arguments
   */
  public static void main(String[] args)
  {
	boolean verbose = false;
	
	// Only the first argument is read. "-help" prints the options but does not stop, and the full
	// report follows.
	if (args.length > 0)
	{
		if (args[0].equalsIgnoreCase("-verbose"))
		{
			verbose = true;
		}
		else if (args[0].equalsIgnoreCase("-help"))
		{
			System.out.println("Optional Parameters:");
			System.out.println(" -verbose: prints out verbose patch validation results");
		}
	}
	
	System.out.println(application_name+" "+ new Version().getDisplayString());
	System.out.println("("+version+")");
	System.out.println("");
	System.out.println("   Tools used to build this version of Belvidor:");
	System.out.println("");
	System.out.println("     Java JDK Version "+jdk_version);
	
	for (int i=0; i < jdk_details.length; i++)
	{
	  System.out.println("     "+jdk_details[i]);
	}
	
	// License details print only when checking is on and the SDK returns non-null details.
	if (LicenseInspector.isLicenseCheckingEnabled())
	{
		String license_details = AVersion.getLicenseDetails();
		if (license_details != null)
		{
			System.out.println();
			System.out.println("   Belvidor License Details:\n");
			System.out.println(license_details);
		}
	}
	
	// Runs last, and its failure is caught, so the version lines above are always printed first.
	try
	{
		APatch.validatePackagePatches(package_name, verbose);
	}
	catch (Throwable e)
	{
		System.out.println("Unable to validate installed patches ("+e+")");
		System.out.println("Please ensure that the maintenance directory exists.");
	}
  }

  /* 
	 * return the patches registered for the application package
	 * 
	 * @return an array containing the patches of the package
	 */
	public static APatch[] getPatches()
	{
		// Reads the patches for package_name, the same name registered in the static block.
		return APatch.getPatches(package_name);
	}
}
