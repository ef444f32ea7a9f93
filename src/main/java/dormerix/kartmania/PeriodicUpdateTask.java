package dormerix.kartmania;

import java.util.TimerTask;

final class PeriodicUpdateTask extends TimerTask {
    private final MenuScreen2 owner;

    public PeriodicUpdateTask(MenuScreen2 owner) {
        this.owner = owner;
    }

    public final void run() {
        if (!MenuScreen2.isBusy(owner)) {
            if (MenuScreen2.advanceFrame(this.owner) == MenuScreen2.getFrameImages(this.owner).length) {
                MenuScreen2.retreatFrame(owner);
                MenuScreen2.setBusy(this.owner, true);
            }
        } else if (MenuScreen2.retreatFrame(this.owner) < 0) {
            MenuScreen2.resetFrame(this.owner, 0);
            MenuScreen2.setBusy(this.owner, false);
        }
        this.owner.paintMenu(Application.display.getGraphics2());
    }
}
