package dormerix.kartmania;

/**
 * One best time of a track kept by BestResultsStore.
 */
public final class RecordEntry
{
  /** Player name, glyph form. */
  public String name;
  /** Race time in milliseconds. */
  public long time;
  /** Already uploaded to the world results (SyncScreen). */
  public boolean selected = false;

  /**
   * @param owner the store that keeps the entry
   */
  public RecordEntry(BestResultsStore owner)
  {
  }
}
