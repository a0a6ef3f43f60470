/*
 * Builds the version text from fixed parts on the first getVersion call, caches it, and returns
 * the cached string afterward; main prints it to standard output.
 */
package jclass100.bwt;

public class JCVersion
{

    private static String buildLabel = null;

    /**
     * Null until the first getVersion call fills it; later calls reuse it.
     */
    static String versionText = null;

    /**
     * This method returns the full version string, including version numbers
     * and build type.
     * @return A string representation of the version.
     */
    public static final String getVersion()
    {
        if (versionText == null)
        {
          versionText = "JClass BWT " + 3 +
                        "." + 0 +
                        "." + 0 + 
                        "T" + 
                        " for " + "JDK 1.0.2 AWT";
        }
        return versionText;
    }

    /**
     * This method prints out the full version string to the standard output.
     *
     * @param args arguments passed by the command line
     */
    public static final void main(String[] args)
    {
        // dumps out the version
        System.out.println(JCVersion.getVersion());
    }
}
