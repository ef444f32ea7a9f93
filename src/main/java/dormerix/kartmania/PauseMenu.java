/*
 * Pause menu shown during a race, with the five entries Resume, Restart, Help, Options and Main
 * menu in that order. onItemSelected maps each index to its action by position, so the addTitle
 * order must match the switch. onRightSoftKey closes the menu by clearing the game state's pending
 * flag and setting a null screen on the screen stack, and Resume and Restart close the menu the
 * same way.
 */
package dormerix.kartmania;

public final class PauseMenu extends MenuScreen {
   public PauseMenu() {
      this.addTitle(Application.texts.getText(OptionsScreen.languageIndex, "ID_MENU_RESUME"));
      this.addTitle(Application.texts.getText(OptionsScreen.languageIndex, "ID_MENU_RESTART"));
      this.addTitle(Application.texts.getText(OptionsScreen.languageIndex, "ID_HELP"));
      this.addTitle(Application.texts.getText(OptionsScreen.languageIndex, "ID_OPTIONS"));
      this.addTitle(Application.texts.getText(OptionsScreen.languageIndex, "ID_MAIN_MENU"));
      this.setImages(GameAssets.sbOk, GameAssets.sbBack);
      this.setTexts(Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_SELECT"), Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_EXIT"));
      this.setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex, "ID_PAUSE_MENU")));
   }

   /**
    * Runs each time the menu is entered and swaps the back image set by the constructor for the
    * cancel image.
    */
   protected final void onEnter() {
      this.setImages(GameAssets.sbOk, GameAssets.sbCancel);
      this.setTexts(Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_SELECT"), Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_EXIT"));
   }

   public final void onItemSelected(int index) {
      switch(index) {
      case 0:
         this.onRightSoftKey();
         return;
      case 1:
         // Restarts the current track, shows a fresh countdown and resets object timers, then
         // closes the menu through onRightSoftKey so the pending flag is cleared there too.
         Application.getGameState().startTrack(GameManager.trackIndex);
         Application.getGameState().setScreen(new CountdownScreen(GameManager.trackIndex));
         GameManager.resetObjectsTimers();
         this.onRightSoftKey();
         return;
      case 2:
         Application.getScreenStack().setScreen(new HelpMenuScreen());
         return;
      case 3:
         Application.getScreenStack().setScreen(new OptionsScreen());
         return;
      case 4:
         Application.getScreenStack().setScreen(new AbortGameDialog());
         return;
      default:
      }
   }

   protected final void onRightSoftKey() {
      BluetoothDiscovery dialog;
      // Sends an IntMessage of 2 over Bluetooth only when MainMenu.nextScreen is 4 and a Bluetooth
      // instance exists.
      if (MainMenu.nextScreen == 4 && (dialog = Application.getInstance().getBluetooth()) != null) {
         dialog.send(new IntMessage(2));
      }

      Application.getGameState().clearPendingFlag();
      Application.getScreenStack().setScreen((GameScreen)null);
   }

   protected final void onLeftSoftKey() {
      // The left soft key acts like choosing the highlighted entry.
      this.onItemSelected(this.selectedIndex);
   }
}
