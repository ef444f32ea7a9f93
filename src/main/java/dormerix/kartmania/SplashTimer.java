/*
 * Shows two splash images in turn on a 100 ms timer that starts immediately on construction, then
 * calls showSoundPrompt. Each tick adds 100 ms to a running total that is never reset, so each
 * stage limit is a total time, not a per-image length.
 */
package dormerix.kartmania;

import java.util.Timer;
import java.util.TimerTask;

public final class SplashTimer extends TimerTask {
   private int stage;
   private Timer timer;
   private String[] splashNames = new String[]{"/128x128_published.png", "/128x128_developed.png"};
   private int[] splashColors = new int[]{0, 16777215};
   private long[] splashDurations = new long[]{3000L, 6000L};
   private long elapsed = 0L;

   public SplashTimer() {
      this.timer = new Timer();
      this.timer.schedule(this, 0L, 100L);
   }

   public final void run() {
      this.elapsed += 100L;
      if (this.stage >= this.splashNames.length) {
         this.timer.cancel();
         this.timer = null;
         Application.getInstance().showSoundPrompt();
      } else {
         Application.display.drawSplash(this.splashNames[this.stage], this.splashColors[this.stage], null);
         // The first image advances once the total exceeds 3000, at 3100 ms, and the second at
         // 6100 ms; on the next tick the stage is past the end, so the timer is cancelled.
         if (this.splashDurations[this.stage] < this.elapsed) {
            ++this.stage;
         }
      }
   }
}
