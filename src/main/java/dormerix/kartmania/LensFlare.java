package dormerix.kartmania;

public final class LensFlare
{
  // Screen position of sun
  private static float[] screenPosition = new float[4];
  // Images
  private static ImageHolder[] flareImages = null;

  /**
   * flareImages stays null unless flare1 loads, and drawFlares then draws nothing. Loading errors
   * are logged, not thrown.
   */
  public static void loadFlareImages()
  {
    try
    {
      ImageHolder img;

      if ( (img = ImageUtils.loadImage("/flare1.png")) != null)
      {
        // OK, create and add flare
        flareImages = new ImageHolder[3];
        flareImages[0] = img;
        flareImages[1] = ImageUtils.loadImage("/flare2.png");
        flareImages[2] = ImageUtils.loadImage("/flare3.png");
      }
    } catch (Exception ignore)
    {
      Logger.log(1, "Lens image loading failed!");
    }
  }

  public static void drawFlares(GraphicsPainter g)
  {
    if (!OptionsScreen.gfxEnabled || MainMenu.nextScreen == 4 || flareImages == null)
    {
      return;
    }

    // Where's the sun?
    screenPosition[0] = GameAssets.startTranslation[0];
    screenPosition[1] = GameAssets.startTranslation[1];
    screenPosition[2] = GameAssets.startTranslation[2];
    // w = 1 marks a point. The projected x and y are read back from this shared buffer, which
    // every call overwrites.
    screenPosition[3] = 1;

    // Is sun on the screen?
    boolean isOnScreen = ImageUtils.projectToScreen(
        CameraController.getCamera(),
        Application.screenWidth, Application.screenHeight,
        screenPosition);

    if (!isOnScreen)
    {
      return;
    }

    // Calculate where to draw stuff
    final float centerMidX = (Application.screenWidth / 2 - screenPosition[0]);
    final float centerMidY = (Application.screenHeight / 2 - screenPosition[1]);

    // Normalize vector
    final float span =
        (float) Math.sqrt(centerMidX * centerMidX + centerMidY * centerMidY);
    // dx * span equals centerMidX, so the first flare mirrors the sun through the centre. On
    // 240x320 with the sun at (60, 200) it lands at (180, 120).
    float dx = centerMidX / span;
    float dy = centerMidY / span;

    // Flares always point upwards
    dy = (dy > 0) ? -dy : dy;

    // Draw flares along the line through the screen centre
    g.drawImage(flareImages[0], (int)(dx * span + Application.screenWidth / 2),
                (int)(dy * span + Application.screenHeight / 2), 3);

    g.drawImage(flareImages[1],
                (int)(dx * span / 2 + Application.screenWidth / 2),
                (int)(dy * span / 2 + Application.screenHeight / 2), 3);

    g.drawImage(flareImages[2],
                (int)(dx * span / 3 + Application.screenWidth / 2),
                (int)(dy * span / 3 + Application.screenHeight / 2), 3);

    g.drawImage(flareImages[0],
                (int)(dx * span / 8 + Application.screenWidth / 2),
                (int)(dy * span / 8 + Application.screenHeight / 2), 3);

    // Negative divisors place the last three flares on the sun's side of the centre.
    g.drawImage(flareImages[2],
                (int)(dx * span / -2 + Application.screenWidth / 2),
                (int)(dy * span / -2 + Application.screenHeight / 2), 3);

    g.drawImage(flareImages[0],
                (int)(dx * span / -4 + Application.screenWidth / 2),
                (int)(dy * span / -4 + Application.screenHeight / 2), 3);

    g.drawImage(flareImages[1],
                (int)(dx * span / -5.5 + Application.screenWidth / 2),
                (int)(dy * span / -5.5 + Application.screenHeight / 2), 3);
  }
}
