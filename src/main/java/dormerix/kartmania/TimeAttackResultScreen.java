/*
 * Shows a time-attack result: the total time, the best lap or a blinking new-record label, and a
 * wrapped info text between two lines. The constructor converts the times to glyph strings once,
 * so painting only places them, and the key and soft-key handlers do nothing. update advances
 * elapsed, which drives the blink, and scrolls a marquee offset.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class TimeAttackResultScreen extends GameScreen {

	private boolean newRecord = false;
	private Vector wrappedRepeatText;
	
	private String totalTime;
	private String bestLap;
	
	private float elapsed;	
	private static int scrollSpeed = 40;
	private int offset = 0;
	private int resetOffset = 0;

	public TimeAttackResultScreen(long totalTime, long bestLap) {
		// A run counts as a new record when the best lap equals the total time.
		if (bestLap == totalTime) {
			newRecord = true;
		}
		
		setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex, "ID_TIMEATTACK_RESULTS")));
		String infoText = Application.texts.getText(OptionsScreen.languageIndex, "ID_TIMEATTACK_INFO_REPEAT");
		wrappedRepeatText = ImageUtils.wrapText(infoText, "+", GameAssets.lineImage.image.getWidth(), 2);
		
		this.bestLap = Application.fontSmall.toGlyphIndices(HudPainter.formatTime(bestLap));
		if (bestLap == totalTime) {
			this.bestLap = Application.texts.getText(OptionsScreen.languageIndex, "ID_TIME_ATTACK_NEW_RECORD");
		} else {
			this.bestLap = Application.fontSmall.toGlyphIndices(HudPainter.formatTime(bestLap));
		}
		this.totalTime = Application.fontSmall.toGlyphIndices(HudPainter.formatTime(totalTime));

		offset = Application.screenWidth;
		// The marquee restarts from the right edge once it has scrolled past minus the info text's
		// width.
		resetOffset = -getStringWidth(infoText, 0);
		
		setImages(GameAssets.sbOk, GameAssets.sbBack);
	}

	protected final void onKeyReleased(int keyCode) {
		// do nothing
	}
	
	protected final void onKeyPressed(int keyCode) {		
	}
	
	protected final void onRightSoftKey() {
	}
	
	protected final void onLeftSoftKey() {
	}
	
	public final void build() {
	}
	
	public final void paintContent(GraphicsPainter painter) {
		int lineHeight = Application.fontSmall.getLineHeight();
		// Rows sit around the panel's vertical centre: the repeat label between two lines, the
		// wrapped text below, and best lap and total time 1.5 and 2.5 line heights above. With
		// lineHeight 12, panelTop 40 and panelHeight 200, the line is at 134, best lap at 116 and
		// total time at 104.
		int line = panelTop + panelHeight / 2 - lineHeight / 2;
		
		int newLine = line - lineHeight;
		int lineLine1 = line + lineHeight + (GameAssets.lineImage.image.getHeight() << 2);
		newLine = newLine - (lineHeight / 2);
		int totalTimeLine = newLine - lineHeight;	
		// Labels sit a sixteenth of the screen width left of centre, and values the same distance
		// right of it.
		int boxOffset = Application.screenWidth >> 4;
		
		drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, "ID_TIMEATTACK_REPEAT"), Application.screenWidth >> 1, line, 3, 0);
		painter.drawImage(GameAssets.lineImage, (Application.screenWidth >> 1), line - lineHeight, 33);
		painter.drawImage(GameAssets.lineImage, (Application.screenWidth >> 1), line + lineHeight, 33);
		
		drawLines(painter, wrappedRepeatText, (Application.screenWidth >> 1), lineLine1, 17, 2);

		//draw records
		drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, "ID_TIME_ATTACK_TOTAL_TIME"), (Application.screenWidth >> 1) - boxOffset, totalTimeLine, 40, 0);
		drawText(painter, Application.texts.getText(OptionsScreen.languageIndex, "ID_TIME_ATTACK_BEST_LAP"), (Application.screenWidth >> 1) - boxOffset, newLine, 40, 0);
		
		drawText(painter, totalTime, (Application.screenWidth >> 1) + boxOffset, totalTimeLine, 36, 0);	
		
		if (!newRecord) {
			drawText(painter, bestLap, (Application.screenWidth >> 1) + boxOffset, newLine, 36, 0);
		} else {
			// a new record blinks once per second
			if ((int)elapsed%2 == 1) {
				drawText(painter, bestLap, (Application.screenWidth >> 1) + boxOffset, newLine, 36, 0);
			}
		}
		
	}

	public final void update(float deltaTime) {
		elapsed += deltaTime;
		offset -= (int)(scrollSpeed * deltaTime);
		if (offset < resetOffset) {
			offset = Application.screenWidth;
		}
	}

}
