/*
 * Font resource paths and layout values for text drawing: gaps, row height, margins and offsets.
 * Every field is public static and non-final, so any class can change a value at run time and all
 * readers then see the new value.
 */
package dormerix.kartmania;

public final class GameConstants {

	//Fonts
	public static String mainFont = "/kimberly_360.fte";
	
	public static String redFont = "/font_small_red_360.fte";
	public static String greyFont = "/font_small_grey_360.fte";
	public static String speedDigitsFont = "/speed_digits_360.fte";
	
	public static int alignLeft = 0;
	public static int alignCenter = 0;
	public static int strOffsetRow = 0;
	public static int strOffsetLine = 0;
	public static int lineGap = 3;
	public static int rowGap = 0;
	public static int rowHeight = 20;
	public static int backgroundMode = 3;	
	public static int marginS = 6;	
	public static int marginM = 24;
	public static int marginL = 40;
	public static int softKeyMargin = 2;	
	public static int zeroOffset = 0;
	
}
