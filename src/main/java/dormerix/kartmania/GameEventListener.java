package dormerix.kartmania;

/**
 * A race-time state driven by GameManager: shown, updated, drawn and given
 * the peer's messages, the released keys and the pointer.
 */
public interface GameEventListener
{
  public void onShow();
  public void onHide();
  public void onUpdate(float deltaTime);
  public void onDraw(GraphicsPainter g);
  public void onMessage(SerializableMessage message);
  /**
   * Called for released keys, as the interface doc and CountdownScreen use it.
   */
  public void onKeyPressed(int keyCode);
  /**
   * True when the state used the tap.
   */
  public boolean onPointer(int x, int y);
}
