/*
 * Hosts a Bluetooth game. On creation it installs a server-side BluetoothDiscovery on the
 * application and searches for clients, then shows either the found list or a no-clients message.
 * The left soft key repeats the search or, when a list exists, connects and waits for the
 * connection before loading the race. The right soft key cancels the search and returns to the
 * main menu.
 */
package dormerix.kartmania;

public final class HostGameScreen extends ScrollingTextList implements Updatable
{
	private boolean searching = false;
	private String clientList;
	/**
	 * Volatile because onFailed can set it from another thread while onLeftSoftKey polls it.
	 */
	private volatile boolean unavailable = false;

	public HostGameScreen()
	{
		super(false);
		build();

		setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex, "ID_HOST_GAME_SCREEN")));
		setText(Application.texts.getText(OptionsScreen.languageIndex, "BLUETOOTH_SEARCHING_CLIENTS"), "+");

		setImages(null, GameAssets.sbBack);
		setTexts(null, Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_BACK"));

		Application.getInstance().setBluetooth(new BluetoothDiscovery("7B801165D7A711DB9705005056C00008", true));
		Application.getInstance().getBluetooth().startDiscovery(this);

		searching = true;
	}

	/**
	 * A null list means no clients were found; in either case searching ends, which re-enables the
	 * left key.
	 */
	public final void onClientsFound(String clientsFound)
	{
		searching = false;
		clientList = clientsFound;
		if(clientList == null)
		{
			setText(Application.texts.getText(OptionsScreen.languageIndex, "BLUETOOTH_NO_CLIENTS"), "+");
			setImages(GameAssets.sbOk, GameAssets.sbBack);
			setTexts(Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_REPEAT"),
				Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_BACK"));
		}
		else
		{
			setText(clientList, "+");
			setImages(GameAssets.sbOk, GameAssets.sbBack);
			setTexts(Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_SELECT"),
				Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_BACK"));
		}
	}

	public final void onFailed()
	{
		GameManager.firstRun = false;
		unavailable = true;

		setText(Application.texts.getText(OptionsScreen.languageIndex, "BLUETOOTH_UNAVAILABLE_SERVER"), "+");
		setImages(GameAssets.sbOk, GameAssets.sbBack);
		setTexts(Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_BACK"),
			Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_REPEAT"));
	}

	public final void update()
	{
	}

	protected final void onRightSoftKey()
	{
		Application.getInstance().getBluetooth().cancelInquiry();
		Application.getInstance().setBluetooth(null);
		Application.getScreenStack().setScreen(new MainMenu());
	}

	protected final void onLeftSoftKey()
	{
		// Ignored while a search is running.
		if(!searching)
		{
			if(clientList == null)
			{
				setText(Application.texts.getText(OptionsScreen.languageIndex, "BLUETOOTH_SEARCHING_CLIENTS"), "+");
				setTexts(Application.texts.getText(OptionsScreen.languageIndex, "SOFT_BUTTON_BACK"), null);
				setImages(GameAssets.sbOk, GameAssets.sbBack);
				Application.getInstance().getBluetooth().startDiscovery(this);
				searching = true;
			}
			else
			{
				GameManager.firstRun = true;
				unavailable = false;
				Application.getInstance().getBluetooth().connect(this);

				// Blocks the caller, polling every 50 ms until a connection exists or onFailed
				// sets unavailable; in the second case the game is not loaded.
				while(Application.getInstance().getBluetooth().getConnection() == null)
				{
					if(unavailable)
					{
						return;
					}
					try
					{
						Thread.sleep(50);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}

				Application.getInstance().loadGame();
			}
		}
	}
}
