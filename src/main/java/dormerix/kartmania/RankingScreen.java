/*
 * Shows a three-column league table (place, name, points) built from GameManager.layerObjects.
 * initialize must run before drawing to fill the rows and pick the highlighted row. draw rebuilds
 * the layout each frame.
 */
package dormerix.kartmania;

import java.util.Vector;

/**
 * League standings after a career race (GameScreenState): place, name and
 * points of every racer of GameManager.layerObjects, the player's row
 * highlighted.
 */
public final class RankingScreen
    extends MenuScreen
{
  public RankingScreen()
  {
    columns = new Vector();
    // Weights add up to 0.95, so getTableLeft leaves 2.5% of the panel width on each side;
    // alignment 1 centres the points column, 4 left-aligns.
    columns.addElement(new WeightedGroup(0.15f, 4));
    columns.addElement(new WeightedGroup(0.5f, 4));
    columns.addElement(new WeightedGroup(0.3f, 1));
    titles.addElement(Application.fontSmall.toGlyphIndices(""));
    titles.addElement(Application.texts.getText(OptionsScreen.languageIndex,
                                                "ID_RESULTS_NICK"));
    titles.addElement(Application.texts.getText(OptionsScreen.languageIndex,
                                                "ID_RESULTS_CREDITS"));
    hasTitle = true;
    setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,
        "ID_LEAGUE_STANDINGS")));
  }

  /** Fills the rows from the sorted league standings. */
  public final void initialize()
  {
    clearRows();
    Vector racers = GameManager.layerObjects;
    for (int i = 0; i < racers.size(); i++)
    {
      GameEntity racer = (GameEntity) racers.elementAt(i);
      // Column 0 starts a new row; the place comes from list order, not from the points.
      addItem(new TextLabel(Application.fontSmall.toGlyphIndices((i + 1) + ".")), 0);
      addItem(new TextLabel(racer.getName()), 1);
      addItem(new TextLabel(Application.fontSmall.toGlyphIndices("" + racer.leaguePoints)), 2);
    }
    selectedIndex = GameManager.indexInLayer(GameManager.getPlayer());
    // A player not in the layer gives no highlight and turns the rows into a plain list with no
    // selection moves.
    showArrows2 = selectedIndex >= 0;
    build();
  }

  public final void draw(GraphicsPainter g)
  {
    // The layout is rebuilt on each frame, so the visible rows follow the current panel size.
    build();
    render(g);
  }

  public final void onItemSelected(int index)
  {
  }

  protected final void onLeftSoftKey()
  {
  }

  protected final void onRightSoftKey()
  {
  }
}
