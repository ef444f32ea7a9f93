/*
 * Shows a hint screen in front of a return screen. show skips straight to the return screen when
 * the hint's shown flag is set. That flag is set only by the right soft key, which is offered only
 * for repeatable hints, and it is saved and loaded with saveState and loadState. The constructor
 * wraps the hint text, sizes a bottom area for the repeat notice, and decides whether the text
 * must scroll. update then scrolls it from the held up and down state, which handlePointer also
 * feeds through GameManager's touch flags.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class HintScreen extends GameScreen
{
	public static int HOTSEAT = 0;
	public static int ENTER_CHAMPIONSHIPS = 1;
	public static int MULTIPLAYER = 4;
	public static int ENTER_SINGLE_RACE = 5;
	public static int ENTER_TIME_ATTACK = 6;
	public static int LOCAL_RESULTS = 7;
	public static int WORLD_RESULTS = 8;
	public static int SYNCHRONIZATION = 9;
	public static int END_OF_CHAMPIONSHIPS = 10;

	public static int START_LEAGUE1 = 12;
	public static int START_LEAGUE2 = 13;
	public static int START_LEAGUE3 = 14;
	public static int PROMOTED_TO_NEXT_LEAGUE1 = 15;
	public static int PROMOTED_TO_NEXT_LEAGUE2 = 16;
	public static int FAILED_TO_PROMOTE = 17;

	public static int PROMOTED_TO_NEXT_LEAGUE1B = 18;
	public static int PROMOTED_TO_NEXT_LEAGUE2B = 19;
	public static int FAILED_CHAMPIONSHIPS = 20;
	public static int GOLD_IN_CHAMPIONSHIPS = 21;

	/**
	 * One flag per hintKeys entry, indexed by the hint constants; true makes show skip that hint.
	 */
	private static boolean [] shown;

	private static String [] hintKeys = {
		"ID_HINT_HOTSEAT",
		"ID_HINT_ENTER_CHAMPIONSHIPS",
		"ID_HINT_ENTER_CAREER_SCREEN",
		"ID_HINT_ENTER_GARAGE",
		"ID_HINT_MULTIPLAYER",
		"ID_HINT_ENTER_SINGLE_RACE",
		"ID_HINT_ENTER_TIME_ATTACK",
		"ID_HINT_LOCAL_RESULTS",
		"ID_HINT_WORLD_RESULTS",
		"ID_HINT_ENTER_SYNCHRONIZATION",
		"ID_HINT_END_OF_CHAMPIONSHIPS",
		"ID_GAME_OVER",
		"ID_HINT_START_LEAGUE1",
		"ID_HINT_START_LEAGUE2",
		"ID_HINT_START_LEAGUE3",
		"ID_HINT_PROMOTED_TO_NEXT_LEAGUE1",
		"ID_HINT_PROMOTED_TO_NEXT_LEAGUE2",
		"ID_HINT_FAILED_TO_PROMOTE",
		"ID_HINT_PROMOTED_TO_NEXT_LEAGUE1B",
		"ID_HINT_PROMOTED_TO_NEXT_LEAGUE2B",
		"ID_HINT_FAILED_CHAMPIONSHIPS",
		"ID_HINT_GOLD_IN_CHAMPIONSHIPS",
		"ID_HINT_NOT_IN_DEMO",
	};

	/**
	 * Parallel to hintKeys; a true entry gives the hint the cancel soft key and the repeat notice,
	 * so it can be suppressed.
	 */
	private static boolean [] repeatable;

	static
	{
    	shown = new boolean[23];
    	repeatable = new boolean[]{
    		true,	// HOTSEAT
    		true,	// ENTER_CHAMPIONSHIPS
    		true,   // ENTER_CAREER_SCREEN
    		true,	// ENTER_GARAGE

    		true,	// MULTIPLAYER
    		true,	// ENTER_SINGLE_RACE
    		true,	// ENTER_TIME_ATTACK
    		true,	// LOCAL_RESULTS

    		true,	// WORLD_RESULTS
    		true,	// SYNCHRONIZATION
    		false,	// END_OF_CHAMPIONSHIPS
    		false,	// GAME_OVER

    		true,	// START_LEAGUE1
    		true,	// START_LEAGUE2
    		true,	// START_LEAGUE3
    		false,	// PROMOTED_TO_NEXT_LEAGUE1

    		false,	// PROMOTED_TO_NEXT_LEAGUE2
    		false,	// FAILED_TO_PROMOTE
    		false,	// PROMOTED_TO_NEXT_LEAGUE1B
    		false,	// PROMOTED_TO_NEXT_LEAGUE2B

    		false,	// FAILED_CHAMPIONSHIPS
    		false,	// GOLD_IN_CHAMPIONSHIPS
    		false,  // NOT_IN_DEMO
		};
	}

	private GameScreen returnScreen;
	private int hintIndex;
	private Vector repeatLines;
	private Vector lines;
	/**
	 * Set when the full-width wrapped text is taller than the clip area; it enables the arrows and
	 * scrolling.
	 */
	private boolean scrollable = false;
	/**
	 * Scroll position in pixels, running from 0 down to the negative limit computed in update.
	 */
	private float scrollOffset = 0;
	private int contentHeight;
	/**
	 * Height reserved at the bottom for the repeat notice and its separator; 0 for non-repeatable
	 * hints.
	 */
	private int repeatHeight = 0;
	/**
	 * Height left for hint text: the panel height minus repeatHeight.
	 */
	private int clipHeight;

	/**
	 * hintType indexes shown directly, so it must be one of the constants, all below 23.
	 */
	public static void show(GameScreen returnScreen, int hintType)
	{
		if (!shown[hintType])
			Application.screenStack.setScreen(new HintScreen(returnScreen, hintType));
		else
			Application.screenStack.setScreen(returnScreen);
	}

	private HintScreen(GameScreen returnScreen, int hintType)
	{
		super();

		this.returnScreen = returnScreen;
		this.hintIndex = hintType;
		setImages(GameAssets.sbOk, repeatable[hintIndex] ? GameAssets.sbCancel : null);
		setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex, "ID_HINT_HEADER")));

		if(repeatable[hintIndex])
		{
			repeatLines = ImageUtils.wrapText(
				Application.texts.getText(OptionsScreen.languageIndex, "ID_HINT_REPEAT"), "+",
				Application.screenWidth, 0);
		}
		else
		{
			repeatLines = null;
		}

		if(repeatLines != null)
		{
			// For example, a 13 px small font gives fontDelta 6, so two notice lines take 24 px,
			// plus 12 px and the separator image height. The arrows then move up by half of that
			// total.
			int fontDelta = Application.fontSmall.getLineHeight() >> 1;
			repeatHeight = (fontDelta << 1) * repeatLines.size() + (fontDelta << 1) + GameAssets.lineImage.image.getHeight();
			arrowOffset = -repeatHeight / 2;
		}

		// build sets rowHeight to the panel height, which clipHeight depends on, so it must run
		// first.
		build();
		clipHeight = rowHeight - repeatHeight;

		// Scrollability is judged on a full-width wrap. The text is then re-wrapped narrower by
		// one row height to leave room for the arrows.
		lines = ImageUtils.wrapText(Application.texts.getText(OptionsScreen.languageIndex,
			hintKeys[hintIndex]), "+", Application.screenWidth, 2);
		contentHeight = (lines.size() + 1) * Application.fontLarge.getLineHeight();

		scrollable = contentHeight > clipHeight;
		showArrows = scrollable;

		lines = ImageUtils.wrapText(Application.texts.getText(OptionsScreen.languageIndex,
			hintKeys[hintIndex]), "+", Application.screenWidth - GameConstants.rowHeight, 2);
		contentHeight = (lines.size() + 1) * Application.fontLarge.getLineHeight() - 2;
	}

    public final void paintContent(GraphicsPainter g)
	{
		// The notice is drawn bottom-up from 45 px above the screen bottom: centred text first,
		// then the separator image above it.
		int y = Application.screenHeight - 45;

		// repeat lines
        if(repeatable[hintIndex])
		{
			int fontDelta = Application.fontSmall.getLineHeight() >> 1;
			y -= fontDelta;
            GameScreen.drawLines(g, repeatLines, Application.screenWidth >> 1, y, 33, 0);

			y -= (fontDelta << 1) * repeatLines.size();
			y -= fontDelta;
            g.drawImage(GameAssets.lineImage, (Application.screenWidth >> 1), y, 33);
			y -= GameAssets.lineImage.image.getHeight();
		}
		else if(!scrollable)
		{
            // Non-repeatable text that fits is drawn without a clip, 120 px above that base, and
            // paintHints is skipped.
            GameScreen.drawLines(g, lines, Application.screenWidth >> 1, y - 120, 3, 2);
			return;
		}

		paintHints(g);
	}

    private void paintHints(GraphicsPainter g)
	{
		int spacing = Application.fontLarge.getLineHeight();
		int y = 0;

		// Text that fits is centred in the clip area; for example, clipHeight 200, spacing 15 and
		// 4 lines give y = 70.
		if(!scrollable)
			y = (clipHeight - spacing * lines.size()) / 2;

		g.setClip(0, panelTop, panelWidth, clipHeight);

		for(int i = 0; i < lines.size(); ++i)
		{
			int drawY = panelTop + padding + i * spacing + (int)scrollOffset + y;

			// Lines off the screen are skipped, and the clip trims partly visible ones.
			if(drawY >= 0 && drawY <= Application.screenHeight)
			{
				// With arrows showing, the text shifts left by half a row so it clears them.
				if(!showArrows)
					GameScreen.drawText(g, (String) lines.elementAt(i), 0 + (panelWidth / 2), drawY, 17, 2);
				else
					GameScreen.drawText(g, (String) lines.elementAt(i), 0 + (panelWidth / 2) - (GameConstants.rowHeight / 2), drawY, 17, 2);
			}
		}
	}

	private void close()
	{
		Application.screenStack.setScreen(returnScreen);
	}

	/**
	 * Only repeatable hints react; the dismissal is remembered, so show skips this hint later.
	 */
	protected final void onRightSoftKey()
	{
		if(repeatable[hintIndex])
		{
			shown[hintIndex] = true;
			close();
		}
	}

	/**
	 * Closes without marking the hint shown, so it appears again next time.
	 */
	protected final void onLeftSoftKey()
	{
		close();
	}

	/**
	 * Writes 23 booleans in index order; loadState must read the same count from the same position
	 * in the stream.
	 */
	public static void saveState(DataOutputStream state) throws IOException
	{
		for(int i = 0; i < shown.length; ++i)
			state.writeBoolean(shown[i]);
	}

	public static void loadState(DataInputStream state) throws IOException
	{
		for(int i = 0; i < shown.length; ++i)
			shown[i] = state.readBoolean();
	}

	public static void resetShown()
	{
		for(int i = 0; i < shown.length; ++i)
			shown[i] = false;
	}

	/**
	 * Scrolls at 30 px per second while up or down is held, within maxOffset and 0. The bound is
	 * checked before each step, so the offset can pass it by one step. For example, spacing 15, 20
	 * lines and clipHeight 200 give 200/15 = 13, so maxOffset = -15 × (21 − 13) = -120.
	 */
	public final void update(float dt)
	{
		super.update(dt);

		if(scrollable)
		{
			if(Application.isUpHeld())
			{
				if(scrollOffset < 0.0f)
					scrollOffset += dt * 30.0f;
			}

			if(Application.isDownHeld())
			{
				int spacing = Application.fontLarge.getLineHeight();
				int maxOffset = -spacing * (lines.size() + 1 - clipHeight / spacing);
				if(scrollOffset > maxOffset)
					scrollOffset -= dt * 30.0f;
			}
		}
	}

	protected final void onKeyReleased(int keyCode)
	{
	}

	protected final void onKeyPressed(int keyCode)
	{
	}

	/**
	 * Makes the list a single row covering the whole panel with no padding, so rowHeight equals
	 * the panel height.
	 */
	public final void build()
	{
		this.extraHeight = 0;
		this.margin = panelWidth;
		this.padding = 0;
		this.rowHeight = panelHeight;
	}

	/**
	 * A press becomes a held up or down. The split is (screenHeight + screenHeight − 285) / 2, for
	 * example 177 on a 320 px screen, and presses at or below it scroll down. Any release clears
	 * all four touch flags.
	 */
	public final void handlePointer(PointerEvent event)
	{
		super.handlePointer(event);

		if(event.pressed)
		{
			int y = event.y;
			int repeatY = Application.screenHeight - 45 - 240;
			if(y >= (Application.screenHeight + repeatY) / 2)
				GameManager.touchDown = true;
			else
				GameManager.touchUp = true;
		}
		else
		{
			GameManager.touchRight = false;
			GameManager.touchLeft = false;
			GameManager.touchDown = false;
			GameManager.touchUp = false;
		}
	}
}
