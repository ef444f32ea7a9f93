/*
 * Shows the top five online results for one track at a time, fetched over HTTP when the screen
 * opens and after each key release. viewMode drives painting: 0 blinks a retrieving message, 1
 * lists ranks with names and times, and any other value shows an error. The request reports back
 * through onConnected or onFailed. onConnected splits the reply into the two parallel vectors, or
 * switches to the error view. Left and right keys or taps cycle through the tracks with
 * wraparound, and the right soft key returns to the main menu.
 */
package dormerix.kartmania;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class WorldResultsScreen extends GameScreen implements ServerListener {
	
	private int viewMode = 0;
	private Vector rankNames = new Vector();
	private Vector times = new Vector();
	
	public WorldResultsScreen() {
		setImages(null, GameAssets.sbBack);
		setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex, "ID_BEST_RESULTS")));
		this.requestResults();
	}
	
	public final void build() {}

	public final void paintContent(GraphicsPainter g) {
		int x = (Application.screenWidth / 16) * 2;
		int textWidth = GameScreen.getStringWidth(Application.texts.getText(OptionsScreen.languageIndex, "ID_TRACK_NAME"), 0);
		GameScreen.drawText(g, Application.texts.getText(OptionsScreen.languageIndex, "ID_TRACK_NAME"), x, this.panelTop, 6, 0);
		GameScreen.drawText(g, Application.texts.getText(OptionsScreen.languageIndex, BestResultsStore.trackIds[trackIndex]), x + textWidth, this.panelTop, 6, 0);

		x = (Application.screenWidth / 16) * 13;
		// animTime grows three times as fast as t, so the arrow frame and the blinking text switch
		// every third of a time unit.
		g.drawImage(GameAssets.lapArrowImages[(int) animTime % 2], x, this.panelTop, 6);
		int y = this.panelTop + Application.fontSmall.getLineHeight();
		g.drawImage(GameAssets.lineImage, Application.screenWidth >> 1, y, 3);
		
		if (viewMode == 1) {			
			y += 13;
			
			int lineHeight = Application.fontSmall.getLineHeight();
			
			// Always draws five rows. A row without both a name and a time shows "..."
			// placeholders, so short or uneven lists still fill the table.
			for (int i = 0; i < 5; i++) {
				GameScreen.drawText(g, Application.fontSmall.toGlyphIndices((i + 1) + "."), (Application.screenWidth / 16) * 2, y + (i * lineHeight), 3, 0);
				if ((i < rankNames.size()) && (i < times.size())) {
					GameScreen.drawText(g, Application.fontSmall.toGlyphIndices((String) rankNames.elementAt(i)), (Application.screenWidth / 16) * 7, y + (i * lineHeight), 3, 0);
					GameScreen.drawText(g, Application.fontSmall.toGlyphIndices((String) times.elementAt(i)), (Application.screenWidth / 16) * 13, y + (i * lineHeight), 3, 0);
				} else {
					GameScreen.drawText(g, Application.fontSmall.toGlyphIndices("..."), (Application.screenWidth / 16) * 7, y + (i * lineHeight), 3, 0);
					GameScreen.drawText(g, Application.fontSmall.toGlyphIndices("..."), (Application.screenWidth / 16) * 13, y + (i * lineHeight), 3, 0);
				}
			}
			
		} else if (viewMode == 0) {
			
			if ((((int) animTime % 2) == 0)) {
				GameScreen.drawText(g, Application.texts.getText(OptionsScreen.languageIndex, "ID_NET_RESULTS_RETRIVAL"), (Application.screenWidth >> 1), this.panelTop + (GameScreen.defaultHeight >> 1), 3, 0);
			}
			
		} else {

			GameScreen.drawText(g, Application.texts.getText(OptionsScreen.languageIndex, "ID_NET_RESULTS_ERROR"), (Application.screenWidth >> 1), this.panelTop + (GameScreen.defaultHeight >> 1), 3, 0);
			
		}
	}

	public final void update(float t) {
		this.animTime += t * 3.f;
	}
	
	protected final void onLeftSoftKey(){
	}

	protected final void onRightSoftKey(){
		Application.getScreenStack().setScreen(new MainMenuScreen());
	}

	/**
	 * Keys 4 and 6 map straight to left and right; other keys fall back to the canvas game action.
	 * Every release starts a new request, even when the track did not change.
	 */
	protected final void onKeyReleased(int keyCode) {
		int gameAction;
		switch (keyCode) {
		case Canvas.KEY_NUM4:
			gameAction = Canvas.LEFT;
			break;

		case Canvas.KEY_NUM6:
			gameAction = Canvas.RIGHT;
			break;

		default:
			gameAction = canvas.getGameAction(keyCode);
			break;
		}
		
		switch (gameAction) {
			case Canvas.LEFT:
				this.trackIndex--;
				break;
			case Canvas.RIGHT:
				this.trackIndex++;
				break;
			default:
		}
		
		// Wraps around: with N tracks, going left from 0 gives N-1, and going right from N-1 gives
		// 0.
		if (this.trackIndex < 0) {
			trackIndex = BestResultsStore.trackIds.length - 1;
		}
		if (this.trackIndex == BestResultsStore.trackIds.length) {
			trackIndex = 0;
		}
		
		this.requestResults();
	}
	
	/**
	 * Switches to the loading view before starting the request, and sends the track index as a
	 * decimal string.
	 */
	private void requestResults() {
		this.viewMode = 0;

		HttpRequestTask task = new HttpRequestTask("SeesionLess",
												   (OptionsScreen.netResultsUrl),
												   ("gocarts/best.do"));
		task.addParam("track_id", trackIndex + "");
		task.start(this);
	}

	public final void onFailed() {
		viewMode = -1;
	}

	/**
	 * Both vectors are cleared first, so a null subtitle counts as success with an empty table
	 * that shows only placeholders.
	 */
	public final void onConnected(NamedText namedText) {
		this.rankNames.removeAllElements();
		this.times.removeAllElements();

		if (namedText.subtitle == null) {
		} else {
			if (!ImageUtils.splitDollarDelimited(this.rankNames, this.times, namedText.subtitle)) {
				viewMode = -1;
				return;
			}

		}
		viewMode = 1;
	}

	/**
	 * A release left of the 13/16 mark goes back one track, and anywhere else goes forward. On a
	 * screen 240 wide the split is at x=195. Both go through onKeyReleased with the matching key
	 * code.
	 */
	public final void handlePointer(PointerEvent evt) {
		super.handlePointer(evt);
		if (!evt.pressed) {
			if (evt.x < ((Application.screenWidth * 13) / 16)) {
				onKeyReleased(canvas.getKeyCode(Canvas.LEFT));
			} else {
				onKeyReleased(canvas.getKeyCode(Canvas.RIGHT));
			}
		}
		
	}

	protected final void onKeyPressed(int keyCode) {}
	
	private int trackIndex = 0;
}
