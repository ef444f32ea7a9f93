/*
 * Asks whether to steer by tilt. Confirming sets tiltSteering and starts the accelerometer, and
 * backing out clears it; either way, the Application given to the constructor is then initialized.
 */
package dormerix.kartmania;

public final class MainMenuState extends PromptDialog {

	public static boolean tiltSteering = false;

    private static Application app = null;

    public MainMenuState(String title, String text1, String text2, int backgroundColor, String framePrefix, int frameCount, long period, Application app) {
        super(title, text1, text2, backgroundColor, framePrefix, frameCount, period);
        MainMenuState.app = app;
    }

    public final void onBack() {
    	tiltSteering = false;
    	app.initialize();
	}

	public final void onConfirm() {
		tiltSteering = true;
		Application.startAccelerometer();
		app.initialize();
	}

	public final void onFirstAlternative() {
	}

	public final void onSecondAlternative() {
	}
}
