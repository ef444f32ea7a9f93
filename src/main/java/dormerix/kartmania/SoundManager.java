/*
 * Plays looping MIDI music through one player and short effects through one player per slot,
 * driven by event codes passed to handleEvent. Music needs musicOn and midiOn. Effects also need
 * sfxOn and mixingSupported, which stays false until detectMixing reads a supports.mixing property
 * equal to "true". Effect players are created on first use or by preloadSounds, first as WAV and,
 * after any exception, as MPEG. They are kept for reuse until releaseSounds closes them along with
 * the music.
 */
package dormerix.kartmania;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

	/**
	 * Levels for VolumeControl.setLevel, which takes 0 to 100.
	 */
	private static int musicVolume = 50;
	private static int sfxVolume = 40;

	public final void enableMusic() {
		musicOn = true;
	}

	public final void disableMusic() {
		musicOn = false;
	}

	public final boolean isMusicOn() {
		return musicOn;
	}

  	/**
  	 * Starts the resource looping forever, then sets its volume; any failure is printed and
  	 * logged, and the music stays silent.
  	 */
  	private void playMidi(String midPath, int volume) {
		if (musicOn && midiOn) {
		  try {
		  	currentMidi = Manager.createPlayer(this.getClass().getResourceAsStream(midPath), "audio/midi");
		  	currentMidi.setLoopCount(-1);
		  	currentMidi.start();

		  	VolumeControl v = (VolumeControl)((Controllable)currentMidi).getControl("VolumeControl");
		  	if (v != null) {
		  		v.setLevel(volume);
		  	}
		  } catch (Exception e) {
		    e.printStackTrace();
		    Logger.log(2, "Playing mid failed");
		  }
	  }
  	}

	/**
	 * stop pauses without releasing the player, so resumeMusic starts it again; both methods
	 * ignore errors.
	 */
	public final void stopMusic() {
		try {
			if (currentMidi != null) {
				currentMidi.stop();
			}
		} catch (Exception e) {
		}
	}

  	public final void resumeMusic() {
		try {
			if (currentMidi != null) {
				currentMidi.start();
			}
		} catch (Exception e) {
		}
	}

  private void closeMidi() {
	try {
		if (currentMidi != null) {
			currentMidi.stop();
			currentMidi.close();
			currentMidi = null;
		}
	} catch (Exception e) {
	}
  }

	public final void stopSound(int soundIndex) {
		try {
			if (sfxPlayers[soundIndex] != null) {
				sfxPlayers[soundIndex].stop();
			}
		} catch (Exception e) {
		}
	}

  /**
   * Nulls each slot after closing it, so later playback creates new players.
   */
  public final void releaseSounds() {
  	closeMidi();

	for (int i=0; i<sfxPlayers.length; ++i) {
		try {
			if (sfxPlayers[i] != null) {
			sfxPlayers[i].stop();
			sfxPlayers[i].close();
			sfxPlayers[i] = null;
			}
		} catch (Exception e) {
		}
	}
  }

  /**
   * Realizes and prefetches each effect flagged in sfxPreload so that its first start needs no
   * loading; it does nothing unless music, effects and mixing are all enabled.
   */
  private void preloadSounds() {
  	for (int i=0; i<sfxFiles.length;++i) {
  		if (sfxPreload[i] && musicOn && sfxOn && mixingSupported) {
  			try {
  				if (sfxPlayers[i] == null) {
  				sfxPlayers[i] = Manager.createPlayer(this.getClass().getResourceAsStream(sfxFiles[i]), "audio/x-wav");
  				}
  				sfxPlayers[i].realize();
  				sfxPlayers[i].prefetch();
  			} catch (Exception e) {
  			try {
					if (sfxPlayers[i] == null) {
					sfxPlayers[i] = Manager.createPlayer(this.getClass().getResourceAsStream(sfxFiles[i]), "audio/mpeg");
					}
					sfxPlayers[i].realize();
					sfxPlayers[i].prefetch();
				} catch (Exception e2) {
				}
  			}
  		}
  	}
  }

  /**
   * Returns true when the property was read and compared, whatever its value. If the property is
   * missing, compareTo throws on null, the catch returns false, and mixingSupported keeps its old
   * value.
   */
  public final boolean detectMixing() {
		try {
			String supportsMix = System.getProperty("supports.mixing");

			mixingSupported = supportsMix.compareTo("true") == 0;
			return true;
		} catch (Exception e) {
		}
		return false;
  }

  /**
   * An effect already in the STARTED state is left playing rather than restarted. If any step of
   * the WAV attempt throws, the same steps run again, creating an MPEG player only when the slot
   * is still empty.
   */
  private void playSound(int soundIndex) {
	if (musicOn && sfxOn && mixingSupported) {
	  try {
	  	if (sfxPlayers[soundIndex] == null) {
	  		sfxPlayers[soundIndex] = Manager.createPlayer(this.getClass().getResourceAsStream(sfxFiles[soundIndex]), "audio/x-wav");
	  	}

	  	if (sfxPlayers[soundIndex] != null) {
	  		VolumeControl v = (VolumeControl)((Controllable)sfxPlayers[soundIndex]).getControl("VolumeControl");
	  		if (v != null) {
	  			v.setLevel(sfxVolume);
	  		}
	  	}


	  	if (sfxPlayers[soundIndex].getState() != Player.STARTED) {
	  		sfxPlayers[soundIndex].start();
	  	}
	  } catch (Exception e) {

		try {
			if (sfxPlayers[soundIndex] == null) {
				sfxPlayers[soundIndex] = Manager.createPlayer(this.getClass().getResourceAsStream(sfxFiles[soundIndex]), "audio/mpeg");
			}

			if (sfxPlayers[soundIndex] != null) {
				VolumeControl v = (VolumeControl)((Controllable)sfxPlayers[soundIndex]).getControl("VolumeControl");
				if (v != null) {
					v.setLevel(sfxVolume);
				}
			}


			if (sfxPlayers[soundIndex].getState() != Player.STARTED) {
				sfxPlayers[soundIndex].start();
			}
		} catch (Exception e2) {
		}

	}
  }
  }

	/**
	 * Event 0 plays the menu music, and event 2 swaps to the track numbered by data, which must be
	 * an Integer. Effects follow sfxFiles order: 3 and 4 beep, 7 and 8 bump, 10 break, 13 and 14
	 * nitro. Event 1 and unlisted codes do nothing.
	 */
	public final void handleEvent(int eventCode, Object data) {
		switch (eventCode) {
			case 0:
			playMidi(mainMenuTrack, musicVolume);
			break;
			case 1:
			break;
			case 2:
			closeMidi();
			int trackIndex = ((Integer)data).intValue();
			playMidi(gameTracks[trackIndex], musicVolume);
			preloadSounds();
			break;
			case 3:
			playSound(3);
			break;
			case 4:
			playSound(3);
			break;
			case 7:
			playSound(0);
			break;
			case 8:
			playSound(0);
			break;
			case 10:
			playSound(2);
			break;
			case 13:
			playSound(1);
			break;
			case 14:
			playSound(1);
			break;
			case 15:
			// Music goes back on, and data 3 restarts the menu track; any other value preloads
			// effects and plays the current race track.
			musicOn = true;
			int id = ((Integer)data).intValue();
			if (id == 3) {
				playMidi(mainMenuTrack, musicVolume);
			} else {
				preloadSounds();
				playMidi(gameTracks[GameManager.trackIndex], musicVolume);		
			}
			break;
			case 16:
				Application.audioPlayer.releaseSounds();
			musicOn = false;
			break;
		}
	}

  private Player currentMidi;
  private Player[] sfxPlayers = new Player[17];

  private boolean mixingSupported = false;

  private boolean musicOn = true;
  private boolean sfxOn = true;
  private boolean midiOn = true;
  
  private boolean[] sfxPreload = {true,true,true,true};

  private static String mainMenuTrack = "/mainMenu.mid";
  /**
   * Eighteen entries cycle through three tunes, so every track index from 0 to 17 has music.
   */
  private static String[] gameTracks = {"/antigravity.mid", "/breakneck.mid", "/skiJump.mid", "/antigravity.mid", "/breakneck.mid", "/skiJump.mid", "/antigravity.mid", "/breakneck.mid", "/skiJump.mid", "/antigravity.mid", "/breakneck.mid", "/skiJump.mid", "/antigravity.mid", "/breakneck.mid", "/skiJump.mid", "/antigravity.mid", "/breakneck.mid", "/skiJump.mid"};
  private static String[] sfxFiles = {"/bump.wav", "/nitro.wav", "/break.wav", "/beep.wav"};
}
