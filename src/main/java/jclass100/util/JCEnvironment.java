/*
 * Reports facts about the running environment: the enclosing Applet and its context, a vendor
 * code, a numeric Java version, and whether the OS is Solaris or JavaOS. The version string,
 * version number and Solaris answer are cached in static fields that start at null or UNKNOWN and
 * are filled on first use. getJavaMajorVersion reads through getJavaVersion. getVendor relies on
 * hasApplet, which chains getApplet into getAppletContext.
 */
package jclass100.util;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Container;

/**
 * A utility to get certain environment characteristics.
 * The methods contained in this class are not really privy to
 * this class; they are of general use for the package.
 */
public class JCEnvironment
{
	/*/////////////////////////////////////////////
	// public static constants.
	/////////////////////////////////////////////*/

	/**
	 * Return value from getVendor method if the Component has no peer.
	 */
	public static final int NO_PEER;

	/**
	 * Whether the os.name property names JavaOS.
	 */
	public static final boolean IS_JAVA_OS;

	/*/////////////////////////////////////////////
	// package static variables.
	/////////////////////////////////////////////*/

	/**
	 * The unknown value.
	 */
	static int UNKNOWN = -999;

	/**
	 * Value from isSolaris method.
	 */
	static int solarisCache = UNKNOWN;

	/*/////////////////////////////////////////////
	// static variables.
	/////////////////////////////////////////////*/

	/**
	 * Java version number to be cached.
	 */
	static int javaVersionNumber = UNKNOWN;
	
	/**
	 * Java version string to be cached.
	 */
	public static String javaVersion = null;
	
	public static String defaultString = null;
	
	static
	{
		// NO_PEER shares the value -999 with UNKNOWN, so a vendor code of -999 means the Component
		// had no peer.
		NO_PEER = UNKNOWN;
		// Evaluated once at class load; later changes to os.name are not seen.
		IS_JAVA_OS = 
			System.getProperty("os.name").indexOf("JavaOS") > -1;
	}
	
	/*/////////////////////////////////////////////
	// public static methods.
	/////////////////////////////////////////////*/

	/**
	* Return the Applet for the given Component, if available.
	*/
	public static Applet getApplet(Component comp)
	{
		if (comp == null)
		{
			return null;
		}
		else if (comp instanceof Applet)
		{
			return (Applet)comp;
		}
		// next and parent both start at the direct parent, so the walk lags one step but still
		// reaches every ancestor. Example: a button in a Panel in an Applet gives parent = Panel,
		// then Panel again, then the Applet, where the loop stops. With no Applet ancestor, parent
		// ends as null and null is returned.
		Component next = comp.getParent();
		Container parent = comp.getParent();
		while (parent != null && !(parent instanceof Applet))
		{
			parent = (Container)next;
			next = (next == null) ? null : next.getParent();
		}
		return ((Applet)parent);
	}

	/**
	* Return the Applet context for the given applet, if applicable. 
	*/
	public static AppletContext getAppletContext(Applet app)
	{
		AppletContext ac = null;
		if (app != null)
		{
			// Any exception from getAppletContext is swallowed and reported as a null context.
			try
			{
				ac = app.getAppletContext();
			}
			catch (Exception e)
			{
			}
		}
		return (ac);
	}

	/**
	 * Return a constant that describes who is running the Applet.  The possible 
	 * return values for this class are:
	 * <UL>
	 *	<LI>No peer = NO_PEER
	 *	<LI>Unknown or no applet context = 1
	 *	<LI>Sun = 2 
	 *	<LI>Netscape = 3
	 *	<LI>Microsoft = 4
	 *	<LI>IBM = 5
	 * </UL>
	 */
	public synchronized static int getVendor(Component comp)
	{
		// The peer check runs first, so a Component without a peer is reported as NO_PEER even
		// inside an applet.
		if (!comp.isDisplayable())
		{
			return (NO_PEER);
		}
		else if (!hasApplet(comp))
		{
			return (1);
		}
		String vend = System.getProperty("java.vendor");
		// Vendors are tested in this order and the first substring match wins.
		if (vend.indexOf("Sun") != -1)
		{
			return (2);
		}
		else if (vend.indexOf("Netscape") != -1)
		{
			return (3);
		}
		else if (vend.indexOf("Microsoft") != -1)
		{
			return (4);
		}
		else if (vend.indexOf("IBM") != -1)
		{
			return (5);
		}
		return (1);
	}

	/**
	 * Check the Java version number.  	
	 * The digits of the version string are joined into an integer;
	 * values between 1 and 99 are multiplied by 10, so that 1.1 becomes
	 * 110 and 1.1.2 becomes 112.
	 */
	public static int getJavaMajorVersion()
	{
		if (javaVersionNumber != UNKNOWN)
		{
			return (javaVersionNumber);
		}
		String version = getJavaVersion();
		String key = "";
		for (int i=0; i<version.length(); i++)
		{
			char c = version.charAt(i);
			if (Character.isDigit(c))
			{
				key = key + c;
			}
		}
		try
		{
			javaVersionNumber = Integer.parseInt(key);
			// Example: "1.1" collects "11", which is below 100 and becomes 110; "1.1.2" collects
			// "112" and stays 112. A string with no digits fails to parse and leaves UNKNOWN, so
			// the work is repeated on the next call.
			if (javaVersionNumber > 0 && javaVersionNumber < 100)
			{
				javaVersionNumber *= 10;
			}
		}
		catch (NumberFormatException e)
		{
			javaVersionNumber = UNKNOWN;
		}
		return (javaVersionNumber);
	}

	/**
	 * Check whether or not the user is running Solaris.
	 * Returns 1 if so, else 0.
	 */
	public static int isSolaris()
	{
		if (solarisCache != UNKNOWN)
		{
			return (solarisCache);
		}
		String osName = System.getProperty("os.name");
		// Zero is stored before the test, so a null or non-matching os.name is cached as 0.
		solarisCache = 0;
		if (osName != null && (osName.equalsIgnoreCase("SunOS") || osName.equalsIgnoreCase("Solaris")))
		{
			solarisCache = 1;
		}
		return (solarisCache);
	}

	/**
	 * Return the java.version system property, cached after the first call.
	 */
	public static String getJavaVersion()
	{
		// A null property leaves javaVersion null, so the lookup is retried on every call.
		if (javaVersion == null)
		{
			try
			{
				javaVersion = System.getProperty("java.version");
			}
			catch (Exception e)
			{
				javaVersion = null;
			}
		}
		return (javaVersion);
	}

	/**
	 * Check if there is an Applet with an applet context in the track
	 * back of the Component.
 	 */
	public static boolean hasApplet(Component comp)
	{
		if (getAppletContext(getApplet(comp)) == null)
		{
			return (false);
		}
		return (true);
	}

	/**
	 * Whether the os.name property names JavaOS.
	 */
	public static boolean isJavaOS()
	{
		return (IS_JAVA_OS);
	}

}
