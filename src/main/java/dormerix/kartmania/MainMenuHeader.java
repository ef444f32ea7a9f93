/*
 * Draws the main menu header: a tiled strip with end pieces, a gradient band, a row of markers
 * with the selected item in white, the selected item's localized title, and two arrows that bob
 * sideways over time. Releasing the pointer over either arrow zone asks the owning screen to move
 * left or right. selectedItem is static, so the most recently built header sets it for all
 * instances.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;

public final class MainMenuHeader implements Screen {

	public MainMenuHeader(int selectedItem, GameScreen owner) {
		this.owner = owner;
		MainMenuHeader.selectedItem = selectedItem;
	}

	public final void update(float t) {
		this.animTime += t;
	}

	public final void onPointer(PointerEvent evt) {
		if (!evt.pressed) {
			// The same top offset that paint uses. Each hit zone is four arrow widths wide and one
			// arrow tall, at the left and right screen edges.
			int top = Application.screenHeight - 45 - 240;
			if (ImageUtils.isPointInRect(evt.x, evt.y, 0, top, (0 + (GameAssets.mainMenuArrows[0].image.getWidth() << 2)), (top + GameAssets.mainMenuArrows[0].image.getHeight()))) {

				owner.onSelect(Canvas.LEFT);
			} else {
				if (ImageUtils.isPointInRect(evt.x, evt.y, (Application.screenWidth - (GameAssets.mainMenuArrows[0].image.getWidth() << 2)), top, (Application.screenWidth), (top + GameAssets.mainMenuArrows[0].image.getHeight()))) {

					owner.onSelect(Canvas.RIGHT);
				}
			}
		}
	}

	public final int getHeight() {
		// Header image height plus three quarters of the gradient height, using integer division.
		return GameAssets.mainMenuImages[0].image.getHeight() + ((3 * GameAssets.gradientImage.image.getHeight()) / 4);
	}

	public final void paint(final GraphicsPainter g) {
		int x, y;
		g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
		int top = Application.screenHeight - 45 - 240;
		int width = GameAssets.mainMenuImages[4].image.getWidth();
		// Using <= adds a tile that covers the right edge: a screen 240 wide with 50-wide tiles
		// draws 5 tiles, reaching x=250.
		for (int i = 0; i <= Application.screenWidth / width; i++) {
			g.drawImage(GameAssets.mainMenuImages[4], i * width, top, 20);
		}
		g.drawImage(GameAssets.mainMenuImages[2], 0, top, 20);
		g.drawImage(GameAssets.mainMenuImages[3], Application.screenWidth, top, 24);
		g.drawImage(GameAssets.mainMenuImages[0], GameAssets.mainMenuImages[2].image.getWidth(), top, 20);
		g.drawImage(GameAssets.mainMenuImages[1], Application.screenWidth - GameAssets.mainMenuImages[3].image.getWidth(), top, 24);
		width = GameAssets.gradientImage.image.getWidth();
		for (int i = 0; i <= Application.screenWidth / width; ++i) {
			g.drawImage(GameAssets.gradientImage, i * GameAssets.gradientImage.image.getWidth(), top + GameAssets.mainMenuImages[0].image.getHeight(), 20);
		}
		g.drawImage(GameAssets.lineImage, (Application.screenWidth >> 1), top + GameAssets.mainMenuImages[0].image.getHeight() + 5, 17);

		y = top + GameAssets.mainMenuImages[0].image.getHeight();
		// Markers are 6 pixels apart and centered. Six keys take 36 pixels, so on a screen 240
		// wide the row starts at x=102.
		x = (Application.screenWidth - (MainMenuHeader.menuKeys.length * 6)) / 2;
		for (int i = 0; i < MainMenuHeader.menuKeys.length; i++) {

			g.drawImage((i == selectedItem ? GameAssets.menuWhiteSquare : GameAssets.menuRedSquare), x + (i * 6), y, 17);
		}

		int textY = (top + (GameAssets.mainMenuImages[0].image.getHeight() / 2));
		GameScreen.drawText(g, Application.texts.getText(OptionsScreen.languageIndex, MainMenuHeader.menuKeys[selectedItem]), (Application.screenWidth >> 1), textY, 3, 0);

		// animTime*8 picks a waveOffsets entry, cycling through all 10 every 1.25 time units. The
		// left arrow moves right and the right arrow moves left, by 0 to 5 pixels.
		g.drawImage(GameAssets.mainMenuArrows[0], waveOffsets[((int) (this.animTime * 8.f)) % waveOffsets.length], textY, 6);
		g.drawImage(GameAssets.mainMenuArrows[1], Application.screenWidth - waveOffsets[((int) (this.animTime * 8.f)) % waveOffsets.length], textY, 10);

	}

	private static int selectedItem = 0;
	private GameScreen owner;
	private float animTime = 0;
	public static int firstItemIndex = 2;
	public static int lastItemIndex = 4;
	private int[] waveOffsets = new int[]{0, 1, 2, 3, 4, 5, 4, 3, 2, 1};
	private static String[] menuKeys = new String[]{"ID_START",
	"ID_BEST_RESULTS",
	"ID_OPTIONS",
	"ID_HELP",
	"ID_CREDITS",
	"ID_QUIT"};
}
