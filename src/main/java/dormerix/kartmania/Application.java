/*
 * Runs the game as a MIDlet: startApp loads fonts, options and the text table on first start, and
 * initialize then reads application properties, builds the menu, scene and game state, and starts
 * this object's run loop on its own thread. The loop advances either the menu scene or the race in
 * fixed time steps and draws through the shared MainCanvas. Static fields hold the shared
 * singletons (screen stack, game state, fonts, texts) and the held-direction flags. setKeyState
 * writes those flags, and the isXHeld methods read them together with GameManager's touch flags.
 * Bluetooth role queries and the menu transitions also go through here.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class Application extends MIDlet implements Runnable {
	public boolean loading = false;
	private boolean firstStart = true;
	private boolean paused = false;
	/**
	 * When true, the next loop pass restarts the clock from now and drops any accumulated time
	 * instead of measuring the gap; the loop clears it again.
	 */
	public static boolean timerReset = true;
	/**
	 * Direction flags from keys, written by setKeyState and cleared by resetKeys; isUpHeld and the
	 * others OR them with GameManager's touch flags.
	 */
	private static boolean keyUp = false;
	private static boolean keyDown = false;
	private static boolean keyLeft = false;
	private static boolean keyRight = false;
	public static String appVersion = "";
	public static boolean busy = false;
	private static AccelerometerReader accelerometer = null;
	private BluetoothDiscovery bluetooth;
	private boolean running = false;
	public static int screenWidth;
	public static int screenHeight;
	public static BitmapFont fontSmall = null;
	public static BitmapFont fontMedium = null;
	public static BitmapFont fontLarge = null;
	public static BitmapFont fontBig = null;
	public static StringTable texts = null;
	public static Application instance;
	public static GameManager gameState;
	public static SceneView sceneManager;
	public static MainCanvas display = new MainCanvas();
	public static InputDispatcher screenStack = new InputDispatcher();
	public static BestResultsStore bestResults;
	public static SoundManager audioPlayer = new SoundManager();
    public static boolean enableMultilanguage;
    public static boolean fitSplashToView;
	public static boolean enableShadows;
	public static boolean enableSmokes;
	public static int softButton1Code = 0;
	public static int softButton2Code = 0;
	public static int softButton1aCode = 0;
	public static int softButton2aCode = 0;
	/**
	 * Clock reading taken on the previous loop pass.
	 */
	private long lastTimeMillis;
	/**
	 * Game time not yet passed to updateFrame.
	 */
	private long accumulatedMillis;
	/**
	 * When set while MainMenu.nextScreen is 4, each loop pass first runs a zero-length frame,
	 * draws, and sleeps 40 ms.
	 */
	public static boolean fastLoad = false;

	/**
	 * Records a press or release as a direction flag. Codes 50, 56, 52 and 54 are Canvas.KEY_NUM2,
	 * KEY_NUM8, KEY_NUM4 and KEY_NUM6. KEY_NUM5 and the G codes keep no held flag. Unlisted codes
	 * fall back to the canvas game-action mapping, so arrow keys also work.
	 */
	public static void setKeyState(int keyCode, boolean pressed)
	{
		switch(keyCode)
		{
		case 50:
			keyUp = pressed;
			break;

		case 56:
			keyDown = pressed;
			break;

		case 52:
			keyLeft = pressed;
			break;

		case 54:
			keyRight = pressed;
			break;

		case 53:
			break;

		// QWERTY keyboards: top row up, bottom row down, A S D F left, H J K L right, G fire
		case 69:
		case 73:
		case 79:
		case 80:
		case 81:
		case 82:
		case 84:
		case 85:
		case 87:
		case 89:
		case 101:
		case 105:
		case 111:
		case 112:
		case 113:
		case 114:
		case 116:
		case 117:
		case 119:
		case 121:
					keyUp = pressed;
			break;

		case 44:
		case 46:
		case 58:
		case 59:
		case 66:
		case 67:
		case 77:
		case 78:
		case 86:
		case 88:
		case 90:
		case 98:
		case 99:
		case 109:
		case 110:
		case 118:
		case 120:
		case 122:
			keyDown = pressed;
			break;

		case 65:
		case 68:
		case 70:
		case 83:
		case 97:
		case 100:
		case 102:
		case 115:
			keyLeft = pressed;
			break;

		case 71:
		case 103:
			return;

		case 72:
		case 74:
		case 75:
		case 76:
		case 104:
		case 106:
		case 107:
		case 108:
			keyRight = pressed;
			break;


		default:
			switch (display.getGameAction(keyCode))
			{
			case Canvas.UP: keyUp = pressed; break;
			case Canvas.DOWN: keyDown = pressed; break;
			case Canvas.LEFT: keyLeft = pressed; break;
			case Canvas.RIGHT: keyRight = pressed; break;
			}
		}
	}

	/**
	 * Uses the same key tables as setKeyState, except that KEY_NUM5 and the G codes give FIRE; for
	 * example, 119 yields UP. Other codes use the canvas mapping.
	 */
	public static int toGameAction(int keyCode)
	{
		switch(keyCode)
		{
		case 50:
			return Canvas.UP;

		case 56:
			return Canvas.DOWN;

		case 52:
			return Canvas.LEFT;

		case 54:
			return Canvas.RIGHT;

		case 53:
			return Canvas.FIRE;

		case 69:
		case 73:
		case 79:
		case 80:
		case 81:
		case 82:
		case 84:
		case 85:
		case 87:
		case 89:
		case 101:
		case 105:
		case 111:
		case 112:
		case 113:
		case 114:
		case 116:
		case 117:
		case 119:
		case 121:
			System.out.println("DeviceScreen.UP");
			return Canvas.UP;


		case 44:
		case 46:
		case 58:
		case 59:
		case 66:
		case 67:
		case 77:
		case 78:
		case 86:
		case 88:
		case 90:
		case 98:
		case 99:
		case 109:
		case 110:
		case 118:
		case 120:
		case 122:
			System.out.println("DeviceScreen.DOWN");
			return Canvas.DOWN;

		case 65:
		case 68:
		case 70:
		case 83:
		case 97:
		case 100:
		case 102:
		case 115:
			System.out.println("DeviceScreen.LEFT");
			return Canvas.LEFT;


		case 71:
		case 103:
			System.out.println("DeviceScreen.FIRE");
			return Canvas.FIRE;

		case 72:
		case 74:
		case 75:
		case 76:
		case 104:
		case 106:
		case 107:
		case 108:
			System.out.println("DeviceScreen.RIGHT");
			return Canvas.RIGHT;


		default:
			return display.getGameAction(keyCode);
		}
	}

	/**
	 * Stops the sensor but keeps the reader, unlike stopAccelerometer, which also drops it.
	 */
	public static void pauseAccelerometer()
	{
		if (accelerometer != null)
			accelerometer.stopSensor();
	}

	public static Application getInstance() {
		return instance;
	}

	public static GameManager getGameState() {
		return gameState;
	}

	/**
	 * Publishes this MIDlet as the static instance that getInstance, hasBluetooth and the loop's
	 * shutdown rely on.
	 */
	public Application()
	{
		instance = this;
	}

	public static InputDispatcher getScreenStack()
	{
		return screenStack;
	}

	public final BluetoothDiscovery getBluetooth() {
		return bluetooth;
	}

	/**
	 * Depends on the constructor having set instance.
	 */
	private static boolean hasBluetooth() {
		return instance.bluetooth != null;
	}

	public final void setBluetooth(BluetoothDiscovery bluetooth) {
		this.bluetooth = bluetooth;
	}

	public static boolean isBluetoothHost() {
		if (hasBluetooth())
		{
			return instance.bluetooth.isServer();
		}

		return false;
	}

	/**
	 * False when there is no Bluetooth link; otherwise true for the non-server side.
	 */
	public static boolean isBluetoothClient()
	{
		if (hasBluetooth())
		{
			if (!instance.bluetooth.isServer())
				return true;
		}

		return false;
	}

	public final void resetGame()
	{
		loading = false;
        screenStack.setScreen(null);
		gameState = new GameManager();
	}

    /**
     * Shows the loading splash before the slow GameManager construction for the chosen track. It
     * then runs gc before showNextScreen and switches the canvas to mode 4, which takes the loop
     * off its mode-3 menu path.
     */
    public final void loadGame()
	{
        display.drawSplash(null, 0, texts.getText(OptionsScreen.languageIndex, "ID_GAME_LOADING"));
		loading = false;
        screenStack.setScreen(null);
		gameState = new GameManager(TrackSelectScreen.chosenTrack);
		Runtime.getRuntime().gc();
		gameState.showNextScreen();
		display.setMode(4);
	}

    /**
     * Vibrates only when vibration is enabled in the options.
     */
    public static void vibrate(int vibrationLength)
    {
        if(OptionsScreen.vibrationEnabled)
            Display.getDisplay(instance).vibrate(50);
    }

	/**
	 * Returns to the career screen in menu mode 3. When every slot is full, the stage is settled
	 * first. A completed stage shows a promotion hint picked by tier (the B variant when the
	 * player's index in its layer is 0; any tier above 1 gives the gold hint) and then advances
	 * the tier. Otherwise a failure hint shows and the stage is cleared. HintScreen.show goes
	 * straight to the career screen when that hint was already dismissed.
	 */
	public static void openMainMenu()
	{
		CameraController.setMode(4);
		display.setMode(3);

		if (GameProgress.isSlotsFull())
		{
			if (GameProgress.isStageComplete())
			{
				int index = GameManager.indexInLayer(GameManager.getPlayer());
				if (GameProgress.tier == 0)
					HintScreen.show(new CareerScreen(), index == 0 ? HintScreen.PROMOTED_TO_NEXT_LEAGUE1B : HintScreen.PROMOTED_TO_NEXT_LEAGUE1);
				else if (GameProgress.tier == 1)
					HintScreen.show(new CareerScreen(), index == 0 ? HintScreen.PROMOTED_TO_NEXT_LEAGUE2B : HintScreen.PROMOTED_TO_NEXT_LEAGUE2);
				else
					HintScreen.show(new CareerScreen(), HintScreen.GOLD_IN_CHAMPIONSHIPS);
				// Advanced after the hint is chosen, so the hint reflects the tier just finished.
				GameProgress.nextTier();
			}
			else
			{
                if (GameProgress.tier != 2)
                    HintScreen.show(new CareerScreen(), HintScreen.FAILED_TO_PROMOTE);
                else
                    HintScreen.show(new CareerScreen(), HintScreen.FAILED_CHAMPIONSHIPS);
				GameProgress.clearStage();
			}
		}
		else
		{
			Application.screenStack.setScreen(new CareerScreen());
		}

		// Runs on every path, after the screen has been chosen.
		GameManager.placeObjects();
	}

	/**
	 * Leaves a race or link for the main menu. Before the link reference is dropped, pending
	 * outgoing messages are discarded and a KeepAliveMessage is queued in their place. The canvas
	 * is rebound to the screen stack, and the menu is built only after it becomes the current
	 * screen.
	 */
	public final void returnToMenu()
	{
		MainMenu.nextScreen = 2;

		if (bluetooth != null) {
			bluetooth.clearOutbox();
			bluetooth.enqueue(new KeepAliveMessage());
		}

		GameManager.firstRun = false;
		GameManager.loaded = false;
		bluetooth = null;
		CameraController.setMode(4);
		screenStack.setCanvas(display);

		MainMenu menu = new MainMenu();
		screenStack.setScreen(menu);
		menu.build();
		display.setMode(3);
		GameManager.placeObjects();
	}

    public final void showSoundPrompt() {
        // Every lookup uses the current language index, so options must already be loaded.
        String disabled = texts.getText(OptionsScreen.languageIndex, OptionsScreen.languageKeys[OptionsScreen.languageIndex]);
        String enableSound = texts.getText(OptionsScreen.languageIndex, "SPLASH_ENABLESOUND");
        new LanguageOption(texts.getText(OptionsScreen.languageIndex, "GAME_TITLE"), enableSound, disabled, 0, "/sndTube", 4, 100L, this);
    }

	/**
	 * Second start-up stage; it reads texts, so startApp must have loaded them first. It shows the
	 * splash, starts audio, loads images, reads the feature flags, soft-key codes and version,
	 * installs the main menu, and loads best results over a reset table. It then records the
	 * screen size, creates the scene and game state, and starts the loop thread last, once
	 * everything the loop reads exists.
	 */
	public final void initialize()
	{
		Application.fitSplashToView = getBooleanProperty("FitSplashToView", true);

		// Ekran startowy
        display.drawSplash("/splash.png", SplashCanvas.backgroundColor, texts.getText(OptionsScreen.languageIndex, "ID_GAME_LOADING"));

		audioPlayer.detectMixing();
        audioPlayer.handleEvent(0, null);

		GameAssets.loadImages();

		getBooleanProperty("EnableFlares", false);
		enableShadows = getBooleanProperty("EnableShadows", false);

		enableSmokes = getBooleanProperty("EnableSmokes", false);

		enableMultilanguage = getBooleanProperty("EnableMultilanguage", true);

		softButton1Code = getIntProperty("SoftButton1_Code", -6);
		softButton2Code = getIntProperty("SoftButton2_Code", -7);

		softButton1aCode = getIntProperty("SoftButton1a_Code", -6);
		softButton2aCode = getIntProperty("SoftButton2a_Code", -7);

		appVersion = getStringProperty("MIDlet-Version", "1.0.0");

		// Inicjalizacja wyswietlania ekranu menu lub inne ...
		screenStack.setCanvas(display);
		screenStack.setScreen(new MainMenu());

        (bestResults = new BestResultsStore()).resetResults();
		bestResults.loadResults();

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		sceneManager = new SceneView();
		gameState = new GameManager(0);

		// Timing starts here, so the first loop pass sees only the time since initialization.
		lastTimeMillis = System.currentTimeMillis();
		accumulatedMillis = 0;
		running = true;
		new Thread(this).start();
	}

	/**
	 * Called on first launch and on every resume; the firstStart guard limits loading to the first
	 * call, and later calls only clear paused. Options load before the text table because the
	 * table is read in languageIndex's language, and -1 becomes 1. The default player name needs
	 * the texts and is set only when none was loaded.
	 */
	public void startApp()
	{
		if(firstStart)
		{
			fontSmall = BitmapFont.load(GameConstants.mainFont);
			fontMedium = BitmapFont.load(GameConstants.redFont);
			fontLarge = BitmapFont.load(GameConstants.greyFont);
			fontBig = BitmapFont.load(GameConstants.speedDigitsFont);

			softButton1Code = getIntProperty("SoftButton1_Code", -6);
			softButton2Code = getIntProperty("SoftButton2_Code", -7);

			softButton1aCode = getIntProperty("SoftButton1a_Code", -6);
			softButton2aCode = getIntProperty("SoftButton2a_Code", -7);

			GameProgress.initCars();
			GameProgress.initUpgrades();

			OptionsScreen.loadDefaults();
			OptionsScreen.loadConfiguration();
			if (OptionsScreen.languageIndex == -1){
				OptionsScreen.languageIndex = 1;
			}

			texts = StringTable.load("/gameTexts.EEE", OptionsScreen.languageIndex);
			busy = false;

			Display.getDisplay(this).setCurrent(display);
			new SplashTimer();

			if(NameInputScreen.playerName == null)
				NameInputScreen.playerName = texts.getText(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");

			firstStart = false;
		}
		paused = false;
	}

    /**
     * Replaces any earlier reader and returns whether the sensor started.
     */
    public static boolean startAccelerometer() {
        accelerometer = new AccelerometerReader();
        return accelerometer.startSensor();
    }

	public static void stopAccelerometer()
	{
		if (accelerometer != null)
		{
			accelerometer.stopSensor();
			accelerometer = null;
		}
	}

	/**
	 * Clears only the key flags; GameManager's touch flags are left as they are.
	 */
	public static void resetKeys()
	{
		keyUp = false;
		keyDown = false;
		keyLeft = false;
		keyRight = false;
	}

	public static void setLeftHeld() {
		keyLeft = true;
	}

	public static void setRightHeld() {
		keyRight = true;
	}

	/**
	 * True when either the key flag or GameManager's touch flag is set.
	 */
	public static boolean isLeftHeld() {
		return keyLeft || GameManager.touchLeft;
	}

	public static boolean isRightHeld() {
		return keyRight || GameManager.touchRight;
	}

	public static boolean isUpHeld() {
		return GameManager.touchUp || keyUp;
	}

	public static boolean isDownHeld() {
		return GameManager.touchDown || keyDown;
	}

	/**
	 * Only the exact string "true" gives true. Any other present value, such as "TRUE" or "1",
	 * gives false, and only an absent property uses the default.
	 */
	public final boolean getBooleanProperty(String name, boolean defaultValue)
    {
		String valueString = readProperty(name);

		if (valueString == null)
			return defaultValue;
		else if (valueString.compareTo("true") == 0)
			return true;
		else
			return false;
	}

    /**
     * An absent property gives the default; a present non-numeric one makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public final int getIntProperty(String name, int defaultValue)
    {
		String valueString = readProperty(name);

		if (valueString == null)
			return defaultValue;
		else
			return Integer.parseInt(valueString);
    }

	public final String getStringProperty(String name, String defaultValue)
	{
		String valueString = readProperty(name);
		if (valueString == null)
			return defaultValue;
		else
			return valueString;
	}

	/**
	 * getAppProperty returns null for an absent property, and any exception is also turned into
	 * null, so callers fall back to their defaults.
	 */
	private String readProperty(String name)
    {
        try {
        	return getAppProperty(name);
        }
		catch(Exception e)
		{
		}

		return null;
	}

	/**
	 * Only sets the flag; the loop then idles and keeps resetting its clock, so no game time
	 * builds up while paused.
	 */
	public void pauseApp() {
		paused = true;
	}

	/**
	 * Frees sounds and saves options and best results; run also calls it when the loop ends
	 * normally.
	 */
	public void destroyApp(boolean unconditional)
	{
		if (audioPlayer != null) {
			audioPlayer.releaseSounds();
		}
		OptionsScreen.saveConfiguration();
		if (bestResults != null) {
			bestResults.saveResults();
		}
	}

	/**
	 * The loop stops after its current pass, and run then destroys and exits the MIDlet.
	 */
	public static void stopRunning()
	{
		instance.running = false;
	}

	/**
	 * Each pass measures the time since the previous one and takes one of four paths. Menu mode 3
	 * updates the scene and draws on every pass. A pause or hidden canvas discards the time. A
	 * pending game state updates only the screen stack. Otherwise the race advances in fixed
	 * steps. An exception ends the loop without the shutdown calls.
	 */
	public void run()
	{
		try
		{
			long currentMillis = 0;
			boolean redraw = false;
            while(running)
			{
				redraw = false;

				if (timerReset)
				{
					timerReset = false;
					lastTimeMillis = currentMillis = System.currentTimeMillis();
					accumulatedMillis = 0;
				}
				else
				{
					currentMillis = System.currentTimeMillis();
				}

				long deltaMillis = currentMillis - lastTimeMillis;

				// jesli trwa wczytywanie trasy symuluj klatke animacji w minimalnym czasie
				if (MainMenu.nextScreen == 4 && fastLoad)
				{
					// Zeroed so this pass adds no time; the 40 ms sleep still appears in the next
					// pass's delta unless that pass also comes here.
					deltaMillis = 0;
					gameState.updateFrame(0);
					display.renderFrame();
					display.flushGraphics();
					Thread.sleep(40);
				}

				accumulatedMillis += deltaMillis;
				lastTimeMillis = currentMillis;

                // This check comes before the pause check, so the menu scene keeps updating and
                // drawing even while paused.
                if (display.mode == 3) {
                    sceneManager.update(deltaMillis / 1000f);
                    display.renderFrame();
                    display.flushGraphics();
                    continue;
                }

				if (paused || !display.isShown())
				{
					// Resetting the clock here means resuming adds no jump in game time.
					lastTimeMillis = System.currentTimeMillis();
					accumulatedMillis = 0;
					continue;
				}

				if (gameState.isPending())
				{
					// The clock resets while the game state is pending, but the screen stack still
					// gets this pass's measured delta.
					lastTimeMillis = System.currentTimeMillis();
					accumulatedMillis = 0;
					screenStack.update(deltaMillis / 1000f);
					display.renderFrame();
					display.flushGraphics();
					continue;
				}

				// fixed 150 ms steps
				while (accumulatedMillis > 150)
				{
					// For example, 400 ms accumulated gives two 0.15 s steps here and a 0.1 s step
					// below. Exactly 150 ms is left for the step below, because the test is
					// strict.
					accumulatedMillis -= 150;
					redraw = gameState.updateFrame(0.15f);
				}

				// remaining time as one shorter step
				if (accumulatedMillis > 0)
				{
					// Only the return value of the last update decides whether this pass draws.
					redraw = gameState.updateFrame(
						accumulatedMillis / 1000f);
                    accumulatedMillis = 0;
				}

				// A pass with nothing to draw neither renders nor sleeps. While nextScreen is 4,
				// the sleep is 20 ms instead of 5.
				if (redraw)
				{
					display.renderFrame();
					display.flushGraphics();
					if (MainMenu.nextScreen == 4)
						Thread.sleep(20);
					else
						Thread.sleep(5);
				}
			}

			// Reached only after stopRunning clears running. instance is cleared last, so nothing
			// may use getInstance after shutdown.
			instance.destroyApp(true);
			instance.notifyDestroyed();
			instance = null;
		}
		catch (Exception ex)
		{
		}
	}
}
