/*
 * Shows a ranked results table of place, nickname and either total time or points. The constructor
 * sets three weighted columns with titles, a heading panel and the soft-key texts. fillResults
 * rebuilds the rows from parallel vectors. showCredits switches the third column to points.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class ResultsMenu extends MenuScreen {
    private boolean showingCredits = false;

    public ResultsMenu() {
        this.columns = new Vector();
        this.columns.addElement(new WeightedGroup(0.1f, 4));
        this.columns.addElement(new WeightedGroup(0.4f, 4));
        this.columns.addElement(new WeightedGroup(0.45f, 1));
        this.titles.addElement(Application.fontSmall.toGlyphIndices(""));
        this.titles.addElement(Application.texts.getText(OptionsScreen.languageIndex, "ID_RESULTS_NICK"));
        this.titles.addElement(Application.texts.getText(OptionsScreen.languageIndex, "ID_RESULTS_TOTALTIME"));
        this.hasTitle = true;
        this.showArrows2 = false;
        this.showArrows = false;
        this.setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex, "ID_COMPETITION_RESULTS")));
        this.setImages(GameAssets.sbOk, GameAssets.sbCancel);
        this.setTexts(Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_EXIT"), Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_NEXT"));
    }

    /**
     * Row i gets "i+1. ", then nicks[i], then times[i] or, after showCredits, POINTS_BY_PLACE[i].
     * That source therefore needs at least nicks.size() entries, and an empty nicks vector leaves
     * the table empty.
     */
    public final void fillResults(Vector nicks, Vector times) {
        this.clearRows();
        int i = 0;
        while (i < nicks.size()) {
            this.addItem(new TextLabel(Application.fontSmall.toGlyphIndices(new StringBuffer().append(i + 1).append(". ").toString())), 0);
            this.addItem(new TextLabel((String)nicks.elementAt(i)), 1);
            if (!this.showingCredits) {
                this.addItem(new TextLabel((String)times.elementAt(i)), 2);
            } else {
                this.addItem(new TextLabel(Application.fontSmall.toGlyphIndices(new StringBuffer().append("").append(PlacePoints.POINTS_BY_PLACE[i]).toString())), 2);
            }
            ++i;
        }
    }

    public final void showCredits() {
        this.showingCredits = true;
        // Expects exactly three titles, so index 2 is the time title; a second call swaps the
        // credits title for itself.
        this.titles.removeElementAt(2);
        this.titles.addElement(Application.texts.getText(OptionsScreen.languageIndex, "ID_RESULTS_CREDITS"));
    }

    public final boolean isShowingCredits() {
        return this.showingCredits;
    }

    public final void onItemSelected(int selected) {
    }

    protected final void onLeftSoftKey() {
    }

    protected final void onRightSoftKey() {
    }
}
