/*
 * Builds URLs for file names relative to an Applet's document base, falling back to the user
 * directory. readFile uses toUrl to read a whole text file into one String.
 */
package jclass100.util;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * A class that reads files relative to an Applet's document base.
 */
public class JCFile
{

    /*//////////////////////////////////////////////////////////////////////////////////
    // public static methods.
    ///////////////////////////////////////////////////////////////////////////////////*/

    /**
     * Create a URL for the given location.  A location without a ':' is
     * resolved against the applet's document base, or against the user
     * directory if that fails.  Returns null if no URL can be created.
     */
    public static URL toUrl(Applet applet, String url)
    {
        if (url.indexOf(":") == -1)
        {
            try
            {
                return new URL(applet.getDocumentBase(), url);
            }
            catch (Exception e)
            {
                // Reached when applet is null or the document base cannot resolve the name;
                // "data.txt" becomes file:<user.dir>/data.txt.
                url = "file:" + System.getProperty("user.dir") + "/" + url;
            }
        }
        URL u = null;
        try
        {
            u = new URL(url);
        }
        catch (Exception e)
        {
        }
        return (u);
    }

    /**
     * Read the file specified by fileLocation.
     * This routine facilitates reading any file that is
     * present relative to the document base of the current
     * Applet.  Lines are joined without separators.
     * If file cannot be read, return null.
     */
    public static String readFile(Applet applet, String fileLocation)
    {
        String s = "";
        InputStream ins = null;
        try
        {
            URL url = toUrl(applet, fileLocation);
            ins = url.openStream();
            DataInputStream ds = new DataInputStream(new BufferedInputStream(ins));
            String value = ds.readLine();
            while (value != null)
            {
                s += value;
                value = ds.readLine();
            }
        }
        catch (Exception e)
        {
            // Any failure, including a null URL from toUrl, is reported on standard output and
            // returns null, while an empty file gives an empty string.
            System.out.println("Error opening file '" + fileLocation + "'");
            return (null);
        }
        finally
        {
            // The stream is closed whether the read succeeded or failed.
            try
            {
                if (ins != null)
                    ins.close();
            }
            catch (Exception e)
            {
            }
        }
        return (s);
    }

}
