package dormerix.kartmania;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * QUIT, yes: the MIDlet saves and ends. It ends the phone, so it has a test JVM of its own.
 */
public class QuitTest {
    @Test
    public void yesOnTheQuitPageSavesAndEndsTheMidlet() throws Exception {
        Phone.toMenus();
        // One step left from START reaches QUIT.
        Phone.press(Application.display.getKeyCode(Canvas.LEFT));
        assertTrue("quit page", Phone.waitUntil(20000, () -> Phone.screen() instanceof AbortGameMenu));
        Phone.press(Application.softButton1Code);
        // The run loop clears the instance when it ends.
        assertTrue("run loop ended", Phone.waitUntil(20000, () -> Application.instance == null));
        // The settings store must exist with one record after quitting.
        assertTrue("settings saved", RecordStore.openRecordStore("Configuration", false).getNumRecords() == 1);
    }
}
