package dormerix.kartmania;

/**
 * The header bar of a screen with its title (glyph form). Its height is
 * returned by getHeight(): GameScreen places its panel below it.
 */
public final class TextStrip
    implements Screen
{
  private String title;

  public TextStrip(String title)
  {
    this.title = title;
  }

  public final void update(float deltaTime)
  {
  }

  public final void onPointer(PointerEvent event)
  {
  }

  public final int getHeight()
  {
    // The bar's height plus three quarters of the shadow's. For example, a bar of 30 and a
    // gradient of 20 give 30 + 15 = 45.
    return GameAssets.mainMenuImages[4].image.getHeight()
        + ((3 * GameAssets.gradientImage.image.getHeight()) / 4);
  }

  public final void paint(GraphicsPainter g)
  {
    // The strip draws outside the panel, so the clip is reset to the full screen.
    g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
    // The top is fixed relative to the bottom edge. For example, screenHeight 320 gives 320 - 45 -
    // 240 = 35.
    int top = Application.screenHeight - 45 - 240;

    // bar: tiled middle, both ends
    int width = GameAssets.mainMenuImages[4].image.getWidth();
    // i runs up to and including screenWidth / width, so a last partial tile reaches the right
    // edge. For example, width 240 and a tile of 50 give tiles 0..4, covering 0..250.
    for (int i = 0; i <= Application.screenWidth / width; i++)
    {
      g.drawImage(GameAssets.mainMenuImages[4], i * width, top, 20);
    }
    // The ends are drawn after the tiles, so they cover them.
    g.drawImage(GameAssets.mainMenuImages[2], 0, top, 20);
    g.drawImage(GameAssets.mainMenuImages[3], Application.screenWidth, top, 24);

    // shadow under the bar
    int barHeight = GameAssets.mainMenuImages[4].image.getHeight();
    width = GameAssets.gradientImage.image.getWidth();
    for (int i = 0; i <= Application.screenWidth / width; i++)
    {
      g.drawImage(GameAssets.gradientImage, i * width, top + barHeight, 20);
    }
    g.drawImage(GameAssets.lineImage, Application.screenWidth >> 1,
                top + barHeight + 5, 17);

    if (title != null)
    {
      GameScreen.drawText(g, title, Application.screenWidth >> 1,
                          top + (barHeight / 2), 3, 0);
    }
  }
}
