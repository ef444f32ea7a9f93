/*
 * Timer tick that plays a PromptDialog's frames forward and then backward in a loop, repainting
 * the dialog's menu on every tick.
 */
package dormerix.kartmania;

import java.util.TimerTask;

final class PeriodicUpdateTask extends TimerTask {
    private final PromptDialog owner;

    public PeriodicUpdateTask(PromptDialog owner) {
        this.owner = owner;
    }

    /**
     * Going forward, when advanceFrame returns the image count, it steps back once and flips
     * direction. Going backward, when retreatFrame returns a value below 0, the frame resets to 0
     * and the direction flips back.
     */
    public final void run() {
        if (!PromptDialog.isReversing(owner)) {
            if (PromptDialog.advanceFrame(this.owner) == PromptDialog.getFrameImages(this.owner).length) {
                PromptDialog.retreatFrame(owner);
                PromptDialog.setReversing(this.owner, true);
            }
        } else if (PromptDialog.retreatFrame(this.owner) < 0) {
            PromptDialog.resetFrame(this.owner, 0);
            PromptDialog.setReversing(this.owner, false);
        }
        this.owner.paintMenu(Application.display.getPainter());
    }
}
