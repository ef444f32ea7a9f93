/*
 * Result state after a time-attack race. onShow takes the player's total time and keeps the best
 * time in static fields that outlive each instance until resetTimes is called. While the game
 * state is pending, drawing and key input are skipped. The first soft key restarts the same track
 * with a countdown, the second returns to the menu, and pointer taps on the corner images map to
 * those same keys.
 */
package dormerix.kartmania;

public final class TimeAttackResultState implements GameEventListener {
   private TimeAttackResultScreen resultScreen;
   private static long raceTime = 0L;
   private static long bestRaceTime = 0L;

   public static void resetTimes() {
      raceTime = 0L;
      bestRaceTime = 0L;
   }

   public final void onShow() {
      GameEntity player = GameManager.getPlayer();
      raceTime = player.totalTime;
      // A best time of 0 means no run yet, so the first race always becomes the best. Later, a
      // best of 62000 is replaced by 61000, but an equal time keeps the old best and its replay.
      if (bestRaceTime == 0L || bestRaceTime > raceTime) {
         bestRaceTime = player.totalTime;
         ReplayRecorder.commitRecording();
      }

      CameraController.setMode(2);
      this.resultScreen = new TimeAttackResultScreen(raceTime, bestRaceTime);
   }

   public final void onMessage(SerializableMessage message) {
   }

   public final void onDraw(GraphicsPainter painter) {
      if (!Application.getGameState().isPending()) {
         if (this.resultScreen != null) {
            this.resultScreen.render(painter);
         }

         CornerLayout.drawCornerImages(painter, GameAssets.sbOk, GameAssets.sbCancel);
      }
   }

   public final void onUpdate(float delta) {
      if (this.resultScreen != null) {
         this.resultScreen.update(delta);
      }

   }

   public final void onKeyPressed(int keyCode) {
      int softButton1 = Application.softButton1Code;
      int softButton1a = Application.softButton1aCode;
      int softButton2 = Application.softButton2Code;
      int softButton2a = Application.softButton2aCode;
      if (!Application.getGameState().isPending()) {
         if (keyCode == softButton1 || keyCode == softButton1a) {
            Application.getGameState().startTrack(GameManager.trackIndex);
            Application.getGameState().setScreen(new CountdownScreen());
            return;
         }

         if (keyCode == softButton2 || keyCode == softButton2a) {
            Application.getInstance().returnToMenu();
            return;
         }
      }

   }

   public final void onHide() {
   }

   public final boolean onPointer(int x, int y) {
      int corner;
      // Corner 0 is sent as the second soft key and corner 1 as the first; any other result is
      // reported as not handled.
      if ((corner = CornerLayout.hitTestCorner(x, y, GameAssets.sbOk, GameAssets.sbCancel)) == 0) {
         this.onKeyPressed(Application.softButton2Code);
         return true;
      } else if (corner != 1) {
         return false;
      } else {
         this.onKeyPressed(Application.softButton1Code);
         return true;
      }
   }
}
