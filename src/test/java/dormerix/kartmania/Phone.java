package dormerix.kartmania;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The game on a MicroEmulator phone without a window (as org.microemu.app.Headless builds it):
 * a 360x640 screen, record stores in memory, the JAD's properties. One phone per test JVM.
 */
final class Phone {
    /**
     * One phone per JVM: the emulator is started once and shared by the tests.
     */
    private static boolean started;

    /** Starts the MIDlet once; Application.startApp has run when this returns. */
    static synchronized void start() {
        if (started) {
            return;
        }
        final DisplayComponent display = new NoUiDisplayComponent();
        final InputMethod input = new J2SEInputMethod();
        EmulatorContext context = new EmulatorContext() {
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                // Resources come from the MIDlet's own class.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            // The phone can open no URLs.
            public boolean platformRequest(String url) { return false; }
        };
        Common emulator = new Common(context);
        // The default JAD path is relative to the working directory.
        String jad = System.getProperty("kartmania.jad", "../src/main/jad/kartmania.jad");
        // Record stores live in memory; the system class loader loads the MIDlet, so the tests see
        // the same static fields the game uses.
        emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "360", "640", "dormerix.kartmania.Application", "--propertiesjad", jad})),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        emulator.initMIDlet(true);
        started = true;
    }

    /** Starts the phone and answers the start prompts with yes, as its player, until the menus are up. */
    static void toMenus() throws InterruptedException {
        start();
        // A dialog is answered only when two polls in a row find the same one, 100 ms apart. The
        // menus are up once there is no dialog, a screen is showing and a game state exists.
        final Object[] seen = new Object[1];
        if (!waitUntil(60000, () -> {
            PromptDialog dialog = dialog();
            if (dialog != null && dialog == seen[0]) {
                press(Application.softButton1Code);
            }
            seen[0] = dialog;
            return dialog == null && screen() != null && Application.getGameState() != null;
        })) {
            throw new AssertionError("the menus did not come up");
        }
    }

    /** A key press and its release on the game's canvas, as a thumb gives them. */
    static void press(int keyCode) {
        // Both go to the canvas at once, with no time held down.
        Application.display.keyPressed(keyCode);
        Application.display.keyReleased(keyCode);
    }

    /** The screen the menus show (InputDispatcher's current screen). */
    static GameScreen screen() {
        return (GameScreen) field(Application.screenStack, "screen");
    }

    /** The prompt dialog over the canvas, or null. */
    static PromptDialog dialog() {
        return (PromptDialog) field(Application.display, "dialog");
    }

    /** Polls the condition every 100 ms until it holds or the time is up. */
    static boolean waitUntil(long millis, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked at least once, even with no time given, and a hit after the
        // deadline still counts.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            // The message names the missing field; the reflection error is not kept.
            throw new IllegalStateException("no field " + name + " in " + owner.getClass());
        }
    }
}
