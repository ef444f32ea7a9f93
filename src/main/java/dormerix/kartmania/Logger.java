/*
 * Prefixes a message by its level and prints levels 4, 8, 16 and 64 with a millisecond timestamp
 * cut to 16 bits. Level 128 messages go to the front of a buffer with a 20-bit timestamp.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class Logger {

	private static Vector logBuffer = new Vector();

	public static void log(int logLevel, String message) {		
		// Levels that match no case, such as 2, get no prefix; 2 also has no bit in either mask,
		// so it is dropped.
		String logStr = "";
		switch(logLevel) {
			case 4:
				logStr = "Error: ";
				break;
			case 8:
				logStr = "Warning: ";
				break;
			case 16:
				logStr = "Info: ";
				break;
			case 32:
				logStr = "Game data: ";
				break;
			case 64:
				logStr = "BT: ";
				break;
			case 128:
				logStr = "Screen: ";
				break;
		}
	
		// errors, warnings, info and BT messages go to the console
		if ((logLevel & 0x5c) != 0 ) {
	    	System.out.println(logStr + (System.currentTimeMillis()&0xffffL) + ": " + message);
		}

	    if ((logLevel & 0x80) != 0 ) {
	    	logBuffer.insertElementAt(logStr + (System.currentTimeMillis()&0xfffffL) + ": " + message, 0);
	    }
	} 
}
