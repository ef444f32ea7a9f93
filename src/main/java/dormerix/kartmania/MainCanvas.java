/*
 * Renders into the GameCanvas off-screen buffer and turns canvas callbacks into queued KeyEvent
 * and PointerEvent objects. While a PromptDialog is set, it takes the whole frame and gets presses
 * and taps directly, and nothing is queued. The two event queues are static and are touched only
 * through class-synchronized methods, so the callback thread and the polling side share one lock.
 */
package dormerix.kartmania;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game's canvas: renders the frames (the menus' SceneView or the race),
 * queues key and pointer events for InputDispatcher and GameManager, shows
 * the splashes and the PromptDialog dialogs.
 */
public final class MainCanvas extends GameCanvas
{
  /** Frames per second in the last second */
  public static int fps = 0;
  /** Sum and count of the fps samples */
  public static int frameTotal = 0;
  /**
   * Starts at 1, and each sample adds to both fields, so frameCount stays one above the number of
   * samples summed in frameTotal.
   */
  public static int frameCount = 1;

  private static Vector keyEvents = new Vector();
  private static Vector pointerEvents = new Vector();

  /** 3: menus (SceneView), 4: race (GameManager) */
  public int mode = 3;

  private PromptDialog dialog = null;
  /** The key that answered a dialog: its release is not queued */
  private int dialogKey = 0;
  private Hashtable splashImages = new Hashtable();
  private int frames = 0;
  private long fpsStart = System.currentTimeMillis();

  public MainCanvas()
  {
    super(false);
    setFullScreenMode(true);
  }

  /**
   * Removes and returns the oldest event (first in, first out), or null when the queue is empty.
   */
  public static synchronized KeyEvent pollKeyEvent()
  {
    if (keyEvents.size() == 0)
      return null;
    KeyEvent event = (KeyEvent) keyEvents.elementAt(0);
    keyEvents.removeElementAt(0);
    return event;
  }

  public static synchronized PointerEvent pollPointerEvent()
  {
    if (pointerEvents.size() == 0)
      return null;
    PointerEvent event = (PointerEvent) pointerEvents.elementAt(0);
    pointerEvents.removeElementAt(0);
    return event;
  }

  public static synchronized void clearPointerEvents()
  {
    pointerEvents.removeAllElements();
  }

  /**
   * Takes the same class lock as the poll and clear methods, so an add never interleaves with a
   * removal.
   */
  private static synchronized void queue(Vector events, Object event)
  {
    events.addElement(event);
  }

  public final void setMode(int mode)
  {
    this.mode = mode;
  }

  public final void setDialog(PromptDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * Wraps the off-screen buffer's Graphics in a new painter on each call.
   */
  public final GraphicsPainter getPainter()
  {
    return new GraphicsPainter(getGraphics());
  }

  /**
   * Paints a splash at once: the image centred on the colour, the text at the bottom.
   */
  public final void drawSplash(String imagePath, int color, String text)
  {
    GraphicsPainter painter = getPainter();
    painter.setColor(color);
    painter.fillRect(0, 0, getWidth(), getHeight());
    if (imagePath != null)
    {
      // Images are cached by path, scaled once when fitSplashToView is set; a failed load caches
      // nothing, so a later splash tries again.
      ImageHolder image = (ImageHolder) splashImages.get(imagePath);
      if (image == null && (image = ImageUtils.loadImage(imagePath)) != null)
      {
        if (Application.fitSplashToView)
          image = ImageUtils.scaleImage(image, getWidth(), getHeight(), true);
        splashImages.put(imagePath, image);
      }
      if (image != null)
        painter.drawImage(image, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }
    if (text != null)
      GameScreen.drawText(painter, text, getWidth() >> 1, getHeight() - 4, Graphics.HCENTER | Graphics.BOTTOM, 0);
    flushGraphics();
  }

  /**
   * Renders one frame to the off-screen buffer.
   */
  public final void renderFrame()
  {
    GraphicsPainter painter = getPainter();
    // A dialog replaces the whole frame, and the early return also skips the fps count.
    if (dialog != null)
    {
      dialog.paintMenu(painter);
      return;
    }
    if (mode == 3)
    {
      Application.sceneManager.render(painter);
      // Any exception from the debug overlay is swallowed, so the menu frame is still drawn.
      try
      {
        DebugOverlay.render(painter);
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      Application.gameState.paint(painter);
    }

    frames++;
    long now = System.currentTimeMillis();
    // For example, 37 frames within 1000 ms set fps to 37, add 37 to frameTotal and restart the
    // count.
    if (now - fpsStart >= 1000L)
    {
      fps = frames;
      frameTotal += fps;
      frameCount++;
      frames = 0;
      fpsStart = now;
    }
  }

  protected final void keyPressed(int keyCode)
  {
    // Key state is updated before the dialog check, so it stays current while a dialog is shown.
    Application.setKeyState(keyCode, true);
    if (dialog != null)
    {
      dialogKey = keyCode;
      dialog.dispatchAction(keyCode);
      return;
    }
    DebugOverlay.handleKey(keyCode);
    queue(keyEvents, new KeyEvent(true, keyCode));
  }

  protected final void keyReleased(int keyCode)
  {
    Application.setKeyState(keyCode, false);
    // For example, if FIRE answers a dialog that then closes, FIRE's release is not queued;
    // dialogKey is reset on any release, so only one release is skipped.
    if (dialog == null && keyCode != dialogKey)
      queue(keyEvents, new KeyEvent(false, keyCode));
    dialogKey = 0;
  }

  protected final void pointerPressed(int x, int y)
  {
    // Only presses reach a dialog; drags and releases are dropped while one is shown.
    if (dialog != null)
      dialog.handlePointer(x, y);
    else
      queue(pointerEvents, new PointerEvent(x, y, true, false));
  }

  protected final void pointerDragged(int x, int y)
  {
    if (dialog == null)
      queue(pointerEvents, new PointerEvent(x, y, true, true));
  }

  protected final void pointerReleased(int x, int y)
  {
    if (dialog == null)
      queue(pointerEvents, new PointerEvent(x, y, false, false));
  }
}
