package dormerix.kartmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartupTest {
    @Test
    public void answeringTheStartPromptsLeadsToTheMainMenu() throws Exception {
        // Splashes for some seconds, then the start prompts: the player answers each with the
        // left soft key (YES) once it has been on screen for a moment.
        Phone.toMenus();
        Thread.sleep(1000);
        assertTrue("main menu stays up", Phone.screen() instanceof MainMenu);

        assertEquals("language from the JAD", 0, OptionsScreen.languageIndex);
        String title = Application.fontSmall.fromGlyphIndices(Application.texts.getText(0, "GAME_TITLE"));
        assertFalse("texts loaded", title.length() == 0 || title.equals("GAME_TITLE"));

        // a splash fitted to the screen keeps its transparent pixels
        ImageHolder clear = new ImageHolder(Image.createRGBImage(new int[4], 2, 2, true));
        int[] pixels = new int[16];
        ImageUtils.scaleImage(clear, 4, 4, true).image.getRGB(pixels, 0, 4, 0, 0, 4, 4);
        assertEquals(0, pixels[5] >>> 24);
    }
}
