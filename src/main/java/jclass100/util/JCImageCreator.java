/*
 * Builds an AWT Image from text rows, mapping each character through a 256-entry colour table into
 * a width-by-height pixel array. setSize allocates the array, setMapping fills the table, and
 * addRows or setRow write pixels. toImage wraps the array in a MemoryImageSource for the stored
 * Component. create runs reset, addRows and toImage in that order, and every public method locks
 * the instance, so the array, table and row counter change under one lock.
 */
package jclass100.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

/**
 * The JCImageCreator class is a utility that can assemble an image from 
 * an array of given Strings.
 * Each String is treated as a row, with a character representing a colour.
 * The colour mappings are kept when reset() is called.
 * Characters without a mapping are given the value 0, and the space
 * character is set to 0 by default.
 */
public class JCImageCreator
{
	/*///////////////////////////////////////////////////////
	// protected variables
	///////////////////////////////////////////////////////*/

	/**
	 * A representation of the current row in creation.
	 */
	protected int currentRow;

	/**
	 * The width of each row. Each string must be of a uniform length.
	 */
	protected int width;

	/**
	 * The height of the image in question.
	 */
	protected int height;
	
	/**	
	 * The colour map, indexed by character.
	 */
	protected int []colorMap = new int[0x100];
	
	/**
	 * The pixel array.
	 */
	protected int []pixels;
	
	/**
	 * The work Component.
	 */
	protected Component component;
	
	/*///////////////////////////////////////////////////////
	// public methods
	///////////////////////////////////////////////////////*/
	
	/**
	 * Reset the current image.
	 */
	public synchronized void reset()
	{
		// When either dimension is 0 the existing array is kept; otherwise a fresh zeroed array
		// clears earlier rows.
		if (width != 0 && height != 0)
		{
			pixels = new int[width*height];
		}
		currentRow = 0;
	}

	/**
	 * Reset the current image, add the given rows and create the image.
	 */
	public synchronized Image create(String []rows)
	{
		reset();
		addRows(rows);
		return(toImage());
	}

	/**
	 * Create an Image from the current pixels.
	 * Returns null if there are no pixels or the image cannot be prepared.
	 */
	public synchronized Image toImage()
	{
		if (pixels == null)
		{
			return (null);
		}
		// Offset 0 and scan width equal to width mean row r starts at index r*width, matching
		// setRow. The default colour model reads values as ARGB, so 0, the value for space and
		// unmapped characters, is a fully transparent pixel.
		MemoryImageSource src = new MemoryImageSource(width, height, pixels, 0, width);
		Image img = component.createImage(src);
		if (JCUtilConverter.checkImage(component, img))
		{
			return (img);
		}	
		return (null);
	}

	/*///////////////////////////////////////////////////////
	// constructors
	///////////////////////////////////////////////////////*/

	/**
	 * Instantiate for mapping.
	 * @param c the Component for which pixel information is sent
	 */
	public JCImageCreator(Component c)
	{
		// the default setting for the space character
		colorMap[' '] = 0;
		this.component = c;
	}

	/**
	 * Instantiate for mapping and with default dimensions.
	 * @param c the Component for which pixel information is sent
	 */
	public JCImageCreator(Component c, int w, int h)
	{
		this(c);
		setSize(w, h);
	}

	/*///////////////////////////////////////////////////////
	// public methods
	///////////////////////////////////////////////////////*/
	/**
	 * Set the colour to be defined for the given character.
	 * Note that the character is limited to a Unicode value of 0xff
	 * to ensure efficiency in terms of array size.
	 */
	public synchronized void setMapping(char c, int color)
	{
		if (c < 0x100)
		{
			// Characters at 0x100 or above are dropped without error. Because values are ARGB,
			// 0xff0000 has alpha 0 and is transparent, while opaque red is 0xffff0000.
			colorMap[c] = color;
		}
	}
	
	/**
	 * Set the colour to be defined for the given character.
	 * Note that the character is limited to a Unicode value of 0xff
	 * to ensure efficiency in terms of array size.
	 */
	public synchronized void setMapping(char ch, Color c)
	{
		// Color.getRGB returns ARGB including the colour's alpha, matching what the default colour
		// model expects.
		setMapping(ch, c.getRGB());
	}
	
	/**
	 * Add the given strings to a current list of rows.
	 * Each new String representation is assumed to be an individual
	 * row on the image.
	 * The pixel representations of each given String are added 
	 * sequentially at currentRow.  Strings past the last row are
	 * dropped.
	 */
	public synchronized void addRows(String []data)
	{
		// currentRow carries over between calls, so a second call continues below rows already
		// written. Example: from row 0 with height 3, five strings write only the first three,
		// into rows 0 to 2, and a further call writes nothing.
		for (int i=0; i<data.length && currentRow<height; i++)
		{
			setRow(currentRow++, data[i]);	
		}
	}
	
	/**
	 * Set the given row.  
	 * Note that the given row is assumed to be zero based.
	 * Rows whose length differs from width are ignored.
	 */
	public synchronized void setRow(int r, String data)
	{
		if (data.length() != width)
		{
			return;
		}
		// Example: width 4 and row 2 start at index 8.
		int p = r*width;
		for (int x=0; x<width; x++)
		{
			pixels[x+p] = data.charAt(x) < 0x100 ? colorMap[data.charAt(x)] : 0;
		}
	}
	
	/**
	 * Set the size of the image.  If the given parameters are different than
	 * the current values for width and height, then re-create the pixel array.
	 * Note that the colour map is left intact.
	 */
	public synchronized void setSize(int w, int h)
	{
		if (w == width && h == height)
		{
			return;	// value unchanged
		}
		width = w;
		height = h;
		// The array is dropped only when both are 0; a 5 by 0 size gives an empty array rather
		// than null.
		if (w == 0 && h == 0)
		{
			// blank image - will use the pixels array as an
			// indicator that the image is empty
			pixels = null;
		}
		else
		{
			pixels = new int[width*height];
		}
	}
	
}
