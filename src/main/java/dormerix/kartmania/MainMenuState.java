package dormerix.kartmania;

public final class MainMenuState extends MenuScreen2 {

	public static boolean paused = false;

    private static Application app = null;

    public final void onBack() {
    	paused = false;
    	app.initialize();
	}

	public final void onConfirm() {
		paused = true;
		Application.acquireLock();
		app.initialize();
	}

	public final void onFirstAlternative() {
	}

	public final void onSecondAlternative() {
	}
}
