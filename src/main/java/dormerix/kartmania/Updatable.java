package dormerix.kartmania;

/**
 * Callback of the Bluetooth connection threads.
 */
public interface Updatable
{
  public void update();
  public void onFailed();
}
