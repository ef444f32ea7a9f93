/*
 * Runs the garage menu for browsing four karts and four tuning tabs and for buying upgrades. Key
 * releases, and taps that handlePointer turns into key codes, move kartIndex and tuningTab with
 * wrap-around; fire or the left soft key asks GameProgress for an upgrade and shows the outcome in
 * a dialog. paintContent stacks rows from the bottom up by lowering indexLine past each row, and
 * handlePointer repeats that arithmetic to find the tab row. The constructor changes camera and
 * game modes and hides the backdrop; onRightSoftKey restores them before opening the career
 * screen.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class GarageScreen extends GameScreen {

	/**
	 * dotsSize is the dot count, one per tuning tab; dotsDistance is the pixel gap between rows.
	 */
	private static int dotsSize = 4;
	private static int dotsDistance = 1;
	
	/**
	 * Static, so the kart choice survives when the screen is rebuilt.
	 */
	public static int kartIndex = 0;
	public static float slideOffset = 0;
	private int tuningTab = 0;
	
	/**
	 * Bounce tables are read at six steps per second: this one repeats every 7/6 s, and the
	 * up/down one every 2 s.
	 */
	private int[] sideArrowBounce = {0, 1, 2, 3, 4, 3, 1};
	private int[] upDownArrowBounce = {0, 2, 5, 7, 11, 15, 15, 11, 7, 5, 2, 0};
	private static int bounceOffset = 20;
	
	private Vector descriptionLines;
	private String description;
	
	/**
	 * Marquee speed in pixels per second; offset starts at the screen width, and resetOffset is
	 * minus the text width.
	 */
	private static int scrollSpeed = 40;
	private int offset = 0;
	private int resetOffset = 0;

	private String[] tuningStrings = {"ID_TUNING_MENU_TYRES","ID_TUNING_MENU_ENGINE","ID_TUNING_MENU_BRAKES","ID_TUNING_MENU_NITRO"};
	private String[] kartNamesStrings = {"ID_KART1_NAME","ID_KART2_NAME","ID_KART3_NAME","ID_KART4_NAME"};
	
	public GarageScreen() {
		offset = Application.screenWidth;
		
		SceneView.showBackdrop = false;
		CameraController.setMode(3);
		GameManager.setMode(1);
		setImages(GameAssets.sbOk, GameAssets.sbBack);
		setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex, "ID_GARAGE_SCREEN_HEADER")));
	}

	/**
	 * Up and down step the kart and restart its slide, left and right step the tab, and fire buys.
	 * Then the indices wrap, an unlocked kart is selected and the unlock text is refreshed.
	 */
	protected final void onKeyReleased(int keyCode) {
		int action = 0;
		// number keys 2, 4, 5, 6 and 8 act as up, left, fire, right and down
		switch (keyCode) {
			case 50:
				action = 1;
				break;
			case 52:
				action = 2;
				break;
			case 53:
				action = 8;
				break;
			case 54:
				action = 5;
				break;
			case 56:
				action = 6;
				break;
			default:
				action = canvas.getGameAction(keyCode);
		}
		
		switch (action) {
			case 1:
				kartIndex--;
				// While negative, update halves this each frame: -40, -20, -10, toward zero.
				slideOffset = -40;
				break;
			case 2:
				tuningTab--;
				break;
			case 5:
				tuningTab++;
				break;
			case 6:
				kartIndex++;
				slideOffset = -40;
				break;
			case 8:
				onLeftSoftKey();
				break;
		}
		
		// A key moves an index by one at most, so checking one step past each end is enough to
		// wrap it: tab -1 becomes 3, and 4 becomes 0.
		if (tuningTab < 0) {
			tuningTab = tuningStrings.length - 1;
		}
		if (tuningTab == tuningStrings.length) {
			tuningTab = 0;
		}
		
		if (kartIndex < 0) {
			kartIndex = 3;
		}
		if (kartIndex == 4) {
			kartIndex = 0;
		}
		
		// Locked karts can be viewed but not chosen, so the last unlocked kart stays selected
		// while the player browses past locked ones.
		if (GameProgress.isUnlocked(kartIndex)) {
			GameProgress.score = kartIndex;
			GameManager.getPlayer().setVariant(GameProgress.score);
		}
		
		updateDescription();
	}
	
	/**
	 * Loads the unlock text for karts 1 to 3, wraps it at '+' to the screen width and sets the
	 * marquee reset point; kart 0 leaves the previous text in place.
	 */
	private void updateDescription() {
		String description = null;
		
		if (kartIndex > 0) {
			switch (kartIndex) {
					case 1:
					description = "ID_UNLOCK_KART_1";
					break;
					case 2:
					description = "ID_UNLOCK_KART_2";
					break;
					case 3:
					description = "ID_UNLOCK_KART_3";
					break;
				}
				
				String texted = Application.texts.getText(OptionsScreen.languageIndex, description);
				this.description = texted;
				descriptionLines = ImageUtils.wrapText(texted, "+", Application.screenWidth, 2);
				resetOffset = -getStringWidth(texted, 1);
			
		}
	}
	
	protected final void onKeyPressed(int keyCode) {
	}
	
	protected final void onRightSoftKey() {
		SceneView.showBackdrop = true;
		CameraController.setMode(4);
		GameManager.setMode(0);
		Application.getScreenStack().setScreen(new CareerScreen());
	}
	
	/**
	 * Only unlocked karts can buy. tryUpgrade returns -2 when money is short, -1 when no level is
	 * left, and anything else on a purchase.
	 */
	protected final void onLeftSoftKey() {
		if (GameProgress.isUnlocked(kartIndex)) {
			int result = GameProgress.tryUpgrade(kartIndex, tuningTab);
			if (result == -2) {
				showDialog("ID_UPGRADE_INFO", "ID_UPGRADE_NO_ENOUGH_MONEY");
			} else if (result == -1) {
				showDialog("ID_UPGRADE_INFO", "ID_UPGRADE_NO_MORE_UPGRADES");
			} else {
				showDialog("ID_UPGRADE_INFO", "ID_UPGRADE_BOUGHT_NITRO");
			}	
		}
	}
	
	public final void build() {
	}
	
	public final void paintContent(GraphicsPainter painter) {
		int lineLeft = (Application.screenWidth-GameAssets.lineImage.image.getWidth()) >> 1;
		
		// indexLine starts 45 pixels plus one gap above the bottom. The dots are centred and 6
		// pixels apart, at 108, 114, 120 and 126 on a 240-pixel screen, and the current tab's dot
		// is white.
		int indexLine = Application.screenHeight - 45 - dotsDistance;
		int dynamicOffset = indexLine;
		int units = dotsSize;
		if (units > 0) {
			int offsetX = (Application.screenWidth - units*6) / 2;
			for (int i=0;i<units;++i) {
				ImageHolder img = GameAssets.menuRedSquare;
				if (i==tuningTab) img = GameAssets.menuWhiteSquare;
				
				painter.drawImage(img, offsetX + i*6, dynamicOffset, 33);
			}
		}
		
		indexLine = indexLine - (GameAssets.menuWhiteSquare.image.getHeight()  + dotsDistance);
		
		// Caps sit at the screen edges and separators at one and two thirds of the width, with a
		// filler image drawn at every pixel column between them.
		int thirdWidth = Application.screenWidth / 3;
		painter.drawImage(GameAssets.menuSmallImages[0], thirdWidth, indexLine, 36);
		painter.drawImage(GameAssets.menuSmallImages[1], thirdWidth << 1, indexLine, 40);
		painter.drawImage(GameAssets.menuSmallImages[2], 0, indexLine, 36);
		painter.drawImage(GameAssets.menuSmallImages[3], Application.screenWidth, indexLine, 40);
		for (int i=GameAssets.menuSmallImages[2].image.getWidth();i<thirdWidth;++i) {
			painter.drawImage(GameAssets.menuSmallImages[5], i, indexLine, 36);
		}
		for (int i=thirdWidth << 1;i<=Application.screenWidth - GameAssets.menuSmallImages[3].image.getWidth();++i) {
			painter.drawImage(GameAssets.menuSmallImages[5], i, indexLine, 36);
		}
		for (int i=thirdWidth + GameAssets.menuSmallImages[0].image.getWidth();i<=(thirdWidth << 1) - GameAssets.menuSmallImages[1].image.getWidth();++i) {
			painter.drawImage(GameAssets.menuSmallImages[4], i, indexLine, 36);
		}
		
		int offset = sideArrowBounce[(int)(animTime*6.0F) % sideArrowBounce.length];
		painter.drawImage(GameAssets.menuScrollImages[0], offset + 0, indexLine, 36);
		painter.drawImage(GameAssets.menuScrollImages[1], Application.screenWidth - offset, indexLine, 40);
		
		// The current tab title goes in the middle, the next at five sixths and the previous at
		// one sixth. Adding the length keeps the index non-negative, so tab 0 gives (0 - 1 + 4) %
		// 4 = 3.
		int tuningTitleYOffset = indexLine - (GameAssets.menuSmallImages[0].image.getHeight() >> 1);
		drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, tuningStrings[tuningTab%tuningStrings.length]), Application.screenWidth >> 1, tuningTitleYOffset, 3, 2);
		drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, tuningStrings[(tuningTab + 1)%tuningStrings.length]), Application.screenWidth * (5) / 6, tuningTitleYOffset, 3, 2);
		drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, tuningStrings[(tuningTab - 1 + tuningStrings.length)%tuningStrings.length]), Application.screenWidth / 6, tuningTitleYOffset, 3, 2);
		
		if (GameProgress.isUnlocked(kartIndex)) {
			indexLine = indexLine - (GameAssets.menuSmallImages[0].image.getHeight() + dotsDistance);
			dynamicOffset = indexLine;
	
			// Icons for the current tab are centred as a group, as many as nitroImages holds, each
			// one nitro icon wide.
			int fadingUp = GameAssets.nitroImages[0].image.getWidth();
			int centerUpgrades = (Application.screenWidth - GameAssets.nitroImages.length * GameAssets.nitroImages[0].image.getWidth()) / 2;
			for (int upg=0; upg<GameAssets.nitroImages.length;++upg) {
				switch (tuningTab) {
					case 0:
						painter.drawImage(GameAssets.tyreImages[upg],centerUpgrades + upg * fadingUp, dynamicOffset, 36);
						break;
					case 1:
						painter.drawImage(GameAssets.engineImages[upg], centerUpgrades + upg * fadingUp, dynamicOffset, 36);
						break;
					case 2:
						painter.drawImage(GameAssets.brakeImages[upg], centerUpgrades + upg * fadingUp, dynamicOffset, 36);
						break;
					case 3:
						painter.drawImage(GameAssets.nitroImages[upg], centerUpgrades + upg * fadingUp, dynamicOffset, 36);
						break;
				}
			}
			// The current level gets the tuningCurrent marker and lower levels get nothing. Each
			// higher level shows its index value, the same value that is compared with money.
			ChannelData[] upgrades = GameProgress.getUpgrades(kartIndex, tuningTab);
			int level = GameProgress.getUpgradeLevel(kartIndex, tuningTab);
			for (int i=0;i<upgrades.length;++i) {
				if (i > level) {
					int font = 1;
					// the next affordable upgrade blinks
					if (i == level + 1 && upgrades[i].index <= GameProgress.money && ((int)(animTime*2)%2)==0) font = 2;
					drawText(painter, Application.fontSmall.toGlyphIndices("" + upgrades[i].index), centerUpgrades + i * fadingUp + fadingUp / 2, dynamicOffset, 33, font);
				} else if (i == level) {
					painter.drawImage(GameAssets.tuningCurrent, centerUpgrades + i * fadingUp + fadingUp / 2, dynamicOffset, 33);
				}
			}
			
			// The points row shows the label, then the money drawn just after the label's measured
			// width.
			indexLine = indexLine - (GameAssets.tyreImages[0].image.getHeight() - 3);
			
			drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, "ID_CAREER_POINTS"), lineLeft, indexLine, 36, 2);
			
			int textOffset = getStringWidth(Application.texts.getText(OptionsScreen.languageIndex, "ID_CAREER_POINTS"), 2);
			drawText(painter, Application.fontSmall.toGlyphIndices("" + GameProgress.money), lineLeft + textOffset, indexLine, 36, 0);
			
		} else {
			// For a locked kart, the unlock text is built lazily and replaces the upgrade row.
			if (descriptionLines == null) {
				updateDescription();
			}
			
			indexLine = indexLine - (GameAssets.menuSmallImages[0].image.getHeight() + dotsDistance);
	
			drawLines(painter, descriptionLines, Application.screenWidth >> 1, indexLine - (GameAssets.tyreImages[0].image.getHeight() / 2), 33, 2);
			
			indexLine = indexLine - (GameAssets.tyreImages[0].image.getHeight() - 3);
		}
		
		indexLine = indexLine - GameAssets.menuSmallImages[0].image.getHeight();
		
		painter.drawImage(GameAssets.lineImage, Application.screenWidth >> 1, indexLine, 33);		
		indexLine = indexLine - (dotsDistance << 1);
		
		int infoBoxHeight = GameAssets.kartStatsIcon.image.getHeight();		
		int infoBoxWidth = GameAssets.kartStatsIcon.image.getWidth();
		
		painter.drawImage(GameAssets.kartStatsIcon, Application.screenWidth >> 1, indexLine, 40);
		
		// Base stats come from the vector's x, y and z. The next upgrade of the current tab is
		// previewed on top and adds nothing when there is none or the kart is locked.
		Vector3 base = GameProgress.getCar(kartIndex);
		ChannelData upgrade = GameProgress.peekNextUpgrade(kartIndex, tuningTab);
		
		float speedUpgrade = upgrade == null ? 0f : upgrade.data[0];
		float handlingUpgrade = upgrade == null ? 0f : upgrade.data[1];
		float nitroUpgrade = upgrade == null ? 0f : upgrade.data[2];
		
		if (!GameProgress.isUnlocked(kartIndex)) {
			speedUpgrade = handlingUpgrade = nitroUpgrade = 0f;
		}
		// Plus binds tighter than shift, so x is (infoBoxWidth / 2 + screenWidth) >> 1: a 60-pixel
		// icon on a 240-pixel screen gives 135, which is 15 pixels right of centre.
		drawBar(painter,infoBoxWidth / 2 + Application.screenWidth >> 1, indexLine - infoBoxHeight, base.x, base.x + speedUpgrade);
		drawBar(painter,infoBoxWidth / 2 + Application.screenWidth >> 1, indexLine - (infoBoxHeight) / 2 - GameAssets.statBarGrey.image.getHeight() / 2, base.y,  base.y + handlingUpgrade);
		drawBar(painter,infoBoxWidth / 2 + Application.screenWidth >> 1, indexLine - GameAssets.statBarGrey.image.getHeight(), base.z, base.z + nitroUpgrade);
		
		drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, "ID_TUNING_POWER"), (Application.screenWidth >> 1) - infoBoxWidth - infoBoxWidth / 2, indexLine - infoBoxHeight, 24, 2);
		drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, "ID_TUNING_HANDLING"), (Application.screenWidth >> 1) - infoBoxWidth - infoBoxWidth / 2, indexLine - (infoBoxHeight) / 2, 10, 2);
		drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, "ID_TUNING_NITRO"), (Application.screenWidth >> 1) - infoBoxWidth - infoBoxWidth / 2, indexLine, 40, 2);
		
		drawKartInfo(painter);
			
		offset = upDownArrowBounce[(int)(animTime*6.0F) % upDownArrowBounce.length];
		indexLine = Application.screenHeight - 45 - 240;
	
		painter.drawImage(GameAssets.menuScrollUpImage, Application.screenWidth, bounceOffset - offset, 24);
		painter.drawImage(GameAssets.menuScrollDownImage, Application.screenWidth, indexLine - bounceOffset + offset, 40);
	}
	
	/**
	 * A locked kart gets black lines on every second row from two to four line heights down, under
	 * its name and a locked label; an unlocked kart shows the name alone at four line heights.
	 */
	private void drawKartInfo(GraphicsPainter painter) {
		if(!GameProgress.isUnlocked(kartIndex)) {
			int textHeight = Application.fontSmall.getLineHeight() << 1;
			painter.setColor(0);
			// striped band behind the name of a locked kart
			for(int i=textHeight;i<=textHeight << 1;i+=2) {
				painter.drawLine(0, i, Application.screenWidth, i);
			}
				
			drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, kartNamesStrings[kartIndex]), Application.screenWidth >> 1, textHeight, 33, 0);
			drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, "ID_KART_LOCKED"), Application.screenWidth >> 1, 3 * (textHeight / 2), 3, 0);
		} else {
			int textHeight = Application.fontSmall.getLineHeight() << 1;
			drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, kartNamesStrings[kartIndex]), Application.screenWidth >> 1, textHeight << 1, 33, 0);
		}
	}
	
	/**
	 * slideOffset only halves while negative, so it keeps its sign. offset drops by scrollSpeed
	 * times deltaTime, truncated to whole pixels each frame, and returns to the right edge once it
	 * passes resetOffset.
	 */
	public final void update(float deltaTime) {
		animTime += deltaTime;
		if (slideOffset < 0) {
			slideOffset = slideOffset/2;
		}
		
		offset -= (int)(scrollSpeed * deltaTime);
		if (offset < resetOffset) {
			offset = Application.screenWidth;
		}
	}
	
	/**
	 * Drags stop here after the base class sees them. Taps above screenHeight - 285 act as up in
	 * the upper half and as down in the lower half.
	 */
	public final void handlePointer(PointerEvent pe){
		super.handlePointer(pe);
		
		if(pe.dragged){
			return;
		}
		
		int indexLine = Application.screenHeight - 45 - 240;
		
		if(pe.y < indexLine){
			if(pe.y < indexLine / 2) { 
				onKeyReleased(canvas.getKeyCode(canvas.UP));
			} else{
				onKeyReleased(canvas.getKeyCode(canvas.DOWN));
			}
			return;
		}
		
		// This is the same tab-row baseline as in paintContent. A tap strictly within one strip
		// height above it steps left in the left third, steps right in the right third, and buys
		// in the middle.
		indexLine = Application.screenHeight - 45 - dotsDistance;
		
		indexLine = indexLine - (GameAssets.menuWhiteSquare.image.getHeight()  + dotsDistance);
		
		if(pe.y < indexLine && pe.y > indexLine - GameAssets.menuSmallImages[0].image.getHeight()) {
			if(pe.x < Application.screenWidth / 3) {
				onKeyReleased(canvas.getKeyCode(canvas.LEFT));
			} else if(pe.x > Application.screenWidth * 2 / 3){
				onKeyReleased(canvas.getKeyCode(canvas.RIGHT));
			} else{
				onLeftSoftKey();
			}
			return;
		}
		
	}
	
	/**
	 * Builds a one-button message list with this screen passed to it, fills in the text only after
	 * build, and hands the list to the screen stack.
	 */
	private void showDialog(String header, String message) {
  		ScrollingTextList list = new ScrollingTextList(true, this);
  		message = Application.texts.getText(OptionsScreen.languageIndex, message);
  		
  		list.setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex, header)));
  		list.setImages(GameAssets.sbOk, null);
  		list.setTexts(Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_SELECT"), "");
  		
  		list.build();
  		list.setText(message, "+");
  		Application.getScreenStack().setScreen(list);
	}
	
	/**
	 * Draws the grey track, then the upgrade image clipped to ratioUpg of the width, then the
	 * normal bar clipped to ratio on top, so only the span from ratio to ratioUpg shows the
	 * upgrade. With width 100, 0.5 and 0.7 give pixels 50 to 70. The clip then returns to the full
	 * screen.
	 */
	private static void drawBar(GraphicsPainter g, int x, int y, float ratio, float ratioUpg) {
		int width = GameAssets.statBarGrey.image.getWidth();
		int height = GameAssets.statBarGrey.image.getHeight();
		
		g.drawImage(GameAssets.statBarGrey, x, y, 20);
		
		g.setClip(x, y, (int)(width * ratioUpg), height);
		g.drawImage(GameAssets.statBarUpgrade, x , y, 20);
		g.setClip(x, y, (int)(width * ratio), height);
		g.drawImage(GameAssets.statBar, x , y, 20);
		g.setClip(0,0, Application.screenWidth, Application.screenHeight);
	}
	
}
