/*
 * Drives the menu backdrop. update advances the screen stack, a scrolling logo and the camera, and
 * on first run it hands a type-66 message to the game state. render draws the 3D scene above the
 * menu band, then a striped strip with the logo, the footer, and finally the screen stack on top.
 */
package dormerix.kartmania;

import javax.microedition.m3g.Graphics3D;

public final class SceneView {
    private float scroll;
    public static boolean showBackdrop = true;

    public SceneView() {
        this.scroll = 0.0f;
        CameraController.setMode(4);
    }

    public final void update(float deltaTime) {
        Application.getScreenStack().update(deltaTime);
        this.scroll -= 25.0f * deltaTime;
        // Once the logo has moved fully past the left edge it jumps right by one screen width; the
        // two copies drawn a screen width apart keep the strip filled.
        if (this.scroll < ((float) (-GameAssets.kartmania3dLogo.image.getWidth()))) {
            this.scroll += (float) Application.screenWidth;
        }
        if (Application.gameState != null) {
            CameraController.update();
        }
        if (GameManager.firstRun) {
            // The packet is only peeked at first, so messages of other types stay queued for
            // whatever reads them.
            SerializableMessage msg = Application.getInstance().getBluetooth().peekPacket();
            if (msg != null && msg.messageType == 66) {
                Application.gameState.onLoaded(Application.getInstance().getBluetooth().pollPacket());
            }
        }
    }

    public final void render(GraphicsPainter g) {
        Graphics3D g3d = Graphics3D.getInstance();
        g3d.setCamera(CameraController.getCamera(), CameraController.getTransform());
        g3d.bindTarget(g.graphics, true, 0);
        g3d.setViewport(0, 0, Application.screenWidth, (Application.screenHeight - 45) - 240);
        // Exceptions from scene rendering are dropped, so releaseTarget still runs and the 2D
        // overlay is still drawn.
        try {
            if (Application.gameState != null) {
                Application.gameState.renderScene(g3d);
            }
        } catch (Exception e) {
        }
        g3d.releaseTarget();
        g.setColor(-11842741);
        g.fillRect(0, Application.screenHeight - 45, Application.screenWidth, 45);
        int topY = (Application.screenHeight - 45) - 240;
        if (showBackdrop) {
            g.setColor(-11842741);
            // 21 lines two pixels apart cover the 42 pixels above the band where the logo is
            // drawn.
            for (int row = 1; row <= 21; row++) {
                g.drawLine(0, topY - (row << 1), Application.screenWidth, topY - (row << 1));
            }
            g.drawImage(GameAssets.kartmania3dLogo, (int) this.scroll, topY - 42, 20);
            g.drawImage(GameAssets.kartmania3dLogo, (int) (((float) Application.screenWidth) + this.scroll), topY - 42, 20);
        }
        g.drawImage(GameAssets.footerImage, Application.screenWidth / 2, Application.screenHeight, 33);
        Application.getScreenStack().paint(g);
    }
}
