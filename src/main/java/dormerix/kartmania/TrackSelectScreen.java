/*
 * Picks the track, lap count or player count before a race, or shows fixed track info in career
 * mode. The mode comes from MainMenu.nextScreen. In 3 (career) the track comes from the progress
 * slot and cannot change, 5 adjusts players, 4 leads to hosting, and other values adjust laps.
 * Keys and touches both end in onKeyReleased, which changes trackIndex, lapCount or playerCount.
 * paintContent draws those fields with the cached icon, and confirming copies the choice into
 * GameManager.saveSlot and chosenTrack.
 */
package dormerix.kartmania;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/////////////////////////////////////////////////////////////////////
/**
 * Shows track selection or career track info
 */
public final class TrackSelectScreen extends GameScreen { public TrackSelectScreen()

{
  // Career mode fixes laps at 2 and takes the track from the progress slot. weatherIndex is a
  // random index into weatherIds, used only for display.
  setImages(GameAssets.sbOk,GameAssets.sbBack);
  setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,MainMenu.nextScreen==3 ? "TRACK_INFO" : "ID_TRACK_SELECTION")));

  if (MainMenu.nextScreen==3)
  {
    lapCount=2;
    trackIndex=GameProgress.currentSlotId();
  }

  weatherIndex=random.nextInt(3);

  loadTrackIcon();
}

private static Random random=new Random();

private int weatherIndex;
private ImageHolder trackIcon=null;

/**
 * Vertical offsets in pixels for the bobbing arrows. animTime grows by 3 per second, so each entry
 * lasts a third of a second and a full cycle four thirds.
 */
private int[] animSeq={0,1,2,1};

public final void update(float deltaTime)
{
  animTime += deltaTime * 3.0f;
}

/////////////////////////////////////////////////////////////////////
// paint

public final void paintContent(GraphicsPainter g)
{        
    boolean keyboard=!canvas.hasPointerEvents();    

    // Counts only whole tiles that fit across the width. Anchor 36 is Graphics.LEFT|BOTTOM, so
    // each tile's bottom sits 45 pixels above the screen bottom.
    int numBackFrames=Application.screenWidth / GameAssets.selKartBottomBar.image.getWidth();

    int i;

    // bottom bar background

    for(i=0;i<numBackFrames;i++)
    {
        g.drawImage(GameAssets.selKartBottomBar,i*GameAssets.selKartBottomBar.image.getWidth(), Application.screenHeight-45, 36);
    }

    // draw bottom bar
    // [ length ]  [       weather ] [ best time ]

    int stripY=Application.screenHeight-45-GameAssets.selKartBottomBar.image.getHeight()/2;

    // Three background tiles span a centred band as wide as lineImage. They are left-aligned at
    // its left edge, centred, and right-aligned at its right edge, giving the length, weather and
    // best time columns.
    int vsx=GameAssets.lineImage.image.getWidth();

    int tileWidth=GameAssets.selTrackBackground.image.getWidth();

    int centerX=Application.screenWidth>>1;

    int secondColSize=Application.screenWidth >> 2;

    g.drawImage(GameAssets.selTrackBackground,(Application.screenWidth-vsx)>>1,stripY,Graphics.LEFT | Graphics.VCENTER);    
    g.drawImage(GameAssets.selTrackBackground,Application.screenWidth>>1,stripY,Graphics.HCENTER | Graphics.VCENTER);    
    g.drawImage(GameAssets.selTrackBackground,(Application.screenWidth+vsx)>>1,stripY,Graphics.RIGHT | Graphics.VCENTER);    


    // length

    drawText(g,Application.fontSmall.toGlyphIndices(""+trackLengths[trackIndex]),((Application.screenWidth-vsx)>>1) + tileWidth/2,stripY,Graphics.HCENTER|Graphics.VCENTER,2);

    // weather

    drawText(g,Application.texts.getText(OptionsScreen.languageIndex,weatherIds[weatherIndex]),Application.screenWidth >> 1,stripY,Graphics.HCENTER|Graphics.VCENTER,2);

    // best time

    drawText(g,Application.fontSmall.toGlyphIndices(HudPainter.formatTime(Application.bestResults.getBestTime(trackIndex))),((Application.screenWidth+vsx)>>1)-tileWidth/2,stripY,Graphics.HCENTER|Graphics.VCENTER,2);


    // stripY becomes the top of the bottom bar. The labels, the line and the track icon stack
    // upward from it, each anchored at its bottom.
    stripY=Application.screenHeight-45-GameAssets.selKartBottomBar.image.getHeight();

    // draw length,weather and best time

    g.drawImage(GameAssets.selTrackLength,((Application.screenWidth-vsx)>>1) + tileWidth/2,stripY,Graphics.HCENTER|Graphics.BOTTOM);
    g.drawImage(GameAssets.selTrackWeather,Application.screenWidth >> 1,stripY,Graphics.HCENTER|Graphics.BOTTOM);
    g.drawImage(GameAssets.selTrackRecord,((Application.screenWidth+vsx)>>1)-tileWidth/2,stripY,Graphics.HCENTER|Graphics.BOTTOM);    

    stripY-=GameAssets.selTrackLength.image.getHeight();

    g.drawImage(GameAssets.lineImage,centerX,stripY,Graphics.HCENTER|Graphics.BOTTOM);
    stripY-=GameAssets.lineImage.image.getHeight();

    // draw track picture, track number (1.) , name

    g.drawImage(trackIcon,secondColSize,stripY,Graphics.HCENTER|Graphics.BOTTOM);
    drawText(g,Application.texts.getText(OptionsScreen.languageIndex,BestResultsStore.trackIds[trackIndex]),secondColSize,stripY-trackIcon.image.getHeight(),Graphics.HCENTER|Graphics.BOTTOM,0);

    // The trackLaps value is drawn right-aligned against the icon's left edge.
    drawText(g,Application.fontSmall.toGlyphIndices(""+trackLaps[trackIndex]),secondColSize - (trackIcon.image.getWidth()>>1),stripY,Graphics.RIGHT|Graphics.BOTTOM,0);

    // draw laps

    int halfSplitX=centerX + secondColSize;
    // The right column is centred at three quarters of the width, 180 on a 240 pixel screen; vsp
    // lowers its texts by two thirds of a line.
    int vsp=2*Application.fontSmall.getLineHeight()/3;

    // Mode 5 shows the player count and other non-career modes the lap count. Key devices get
    // alternating lap arrows; touch devices get scroll arrows at the right edge to tap.
    if (MainMenu.nextScreen==5)
    {
        drawText(g,Application.texts.getText(OptionsScreen.languageIndex,"EDIT_PLAYERS_NUM_PLAYERS"),halfSplitX,stripY-trackIcon.image.getHeight() + vsp,Graphics.HCENTER|Graphics.BOTTOM,0);
        drawText(g,Application.fontSmall.toGlyphIndices(""+playerCount),halfSplitX,stripY-trackIcon.image.getHeight()/2-Application.fontSmall.getLineHeight()/2 + vsp,Graphics.HCENTER|Graphics.VCENTER,0);

        // draw arrows

        if (keyboard)
        {
          g.drawImage(GameAssets.lapArrowImages[(int)animTime % 2],halfSplitX,stripY-trackIcon.image.getHeight()/2+Application.fontSmall.getLineHeight(),Graphics.HCENTER|Graphics.BOTTOM);
        }
        else
        {
          int diff=animSeq[(int)(animTime) % 4];

          int midHeight=stripY-(trackIcon.image.getHeight()>>1);

          g.drawImage(GameAssets.scrollUpImage, Application.screenWidth, midHeight - diff - trackIcon.image.getHeight(), Graphics.RIGHT|Graphics.TOP);
          g.drawImage(GameAssets.scrollDownImage,Application.screenWidth, midHeight + diff + trackIcon.image.getHeight() / 4, Graphics.RIGHT|Graphics.BOTTOM);
        }
    }
    else if (MainMenu.nextScreen!=3)
    {
        drawText(g,Application.texts.getText(OptionsScreen.languageIndex,"EDIT_PLAYERS_NUM_LAPS"),halfSplitX,stripY-trackIcon.image.getHeight() + vsp,Graphics.HCENTER|Graphics.BOTTOM,0);

        drawText(g,Application.fontSmall.toGlyphIndices(""+lapCount),halfSplitX,stripY-trackIcon.image.getHeight()/2-Application.fontSmall.getLineHeight()/2 + vsp,Graphics.HCENTER|Graphics.VCENTER,0);

        if (keyboard)
          g.drawImage(GameAssets.lapArrowImages[(int)animTime % 2],halfSplitX,stripY-trackIcon.image.getHeight()/2+Application.fontSmall.getLineHeight(),Graphics.HCENTER|Graphics.BOTTOM);
        else
        {
          int diff=animSeq[(int)(animTime) % 4];

          int midHeight=stripY-(trackIcon.image.getHeight()>>1);

          g.drawImage(GameAssets.scrollUpImage, Application.screenWidth, midHeight - diff - trackIcon.image.getHeight(), Graphics.RIGHT|Graphics.TOP);
          g.drawImage(GameAssets.scrollDownImage,Application.screenWidth, midHeight + diff + trackIcon.image.getHeight() / 4, Graphics.RIGHT|Graphics.BOTTOM);
        }
    }  

    // Track arrows sit in the centre column and are hidden in career mode, where the track is
    // fixed.
    if (MainMenu.nextScreen!=3)
    {
        //draw arrows

        int diff=animSeq[(int)(animTime) % 4];

        int midHeight=stripY-(trackIcon.image.getHeight()>>1);

        g.drawImage(GameAssets.scrollUpImage, centerX,midHeight - diff - trackIcon.image.getHeight(), Graphics.HCENTER|Graphics.TOP);
        g.drawImage(GameAssets.scrollDownImage,centerX,midHeight + diff + trackIcon.image.getHeight() / 4, Graphics.HCENTER|Graphics.BOTTOM);
    }    
}

/**
 * Touches between 240 pixels above the bar and the top of the labels become key events. number is
 * 1 in the half nearer the top and 0 nearer the bottom. track is 0 when x is nearer the centre
 * than the right edge, i.e. left of three quarters width. On a 240 wide screen, x 100 compares 20
 * with 140, giving UP or DOWN; x 200 compares 80 with 40, giving RIGHT or LEFT.
 */
public final void handlePointer(PointerEvent event)
{
    super.handlePointer(event);

    if (event.consumed)
      return;

    int areaTop=Application.screenHeight-45-240;
    int areaBottom=Application.screenHeight-45-GameAssets.selKartBottomBar.image.getHeight()-GameAssets.selTrackLength.image.getHeight();

    if (event.y<areaBottom && event.y>areaTop )
    {
        int number=(areaBottom-event.y<event.y-areaTop) ? 0 : 1;
        int track=(Math.abs(Application.screenWidth/2-event.x)<Math.abs(Application.screenWidth-event.x)) ? 0 : 1;

        if (track==0)
        {
            if (number==1)
            {
                onKeyReleased( canvas.getKeyCode(Canvas.UP) );
            }
            else
            {
                onKeyReleased( canvas.getKeyCode(Canvas.DOWN) );
            }
        }
        else
        {
            if (number==1)
            {
                onKeyReleased( canvas.getKeyCode(Canvas.RIGHT) );
            }
            else
            {
                onKeyReleased( canvas.getKeyCode(Canvas.LEFT) );
            }
        }
    }
}

/**
 * Back returns to the career screen in career mode, otherwise to the main menu.
 */
protected final void onRightSoftKey()
{
    if (MainMenu.nextScreen==3)
      Application.getScreenStack().setScreen(new CareerScreen());
    else
      Application.getScreenStack().setScreen(new MainMenu());
}

protected final void onLeftSoftKey()
{
    // Locked tracks start only in career mode. The lap count goes into GameManager.saveSlot, which
    // AI cars compare their lapCount against.
    if (BestResultsStore.unlockedTracks[trackIndex] || MainMenu.nextScreen==3)
    {
        GameManager.saveSlot=lapCount;
        chosenTrack=trackIndex;

        if (MainMenu.nextScreen==4)
          Application.getScreenStack().setScreen(new HostGameScreen());
        else
          Application.getInstance().loadGame();
    }
}

public final void build()
{
}

/**
 * Loads only when trackIndex differs from the last request. lastTrackIndex is set before loading,
 * so a failed load is not retried for that track and the previous icon stays. Unlocked tracks, or
 * any track in career mode, use trackIconPaths, and locked ones the _b images, both picked by the
 * track's icon group.
 */
private void loadTrackIcon()
{
  try
  {
    if (lastTrackIndex==trackIndex)
      return;

    lastTrackIndex=trackIndex;

    if (BestResultsStore.unlockedTracks[trackIndex] || MainMenu.nextScreen==3)
      trackIcon=ImageUtils.loadImage(trackIconPaths[trackGroups[trackIndex]] );
    else
      trackIcon=ImageUtils.loadImage(trackIconSelectedPaths[trackGroups[trackIndex]] );
  }
  catch (Exception ex)
  {
  }
}

protected final void onKeyPressed(int keyCode)
{
}

/**
 * Keypad 2, 4, 5, 6 and 8 act as up, left, fire, right and down; other keys use the canvas game
 * action mapping. FIRE confirms like the left soft key.
 */
protected final void onKeyReleased(int keyCode)
{    
    int ga;
  
    // number keys act as directions and fire
    switch (keyCode)
    {
        case Canvas.KEY_NUM2: ga=Canvas.UP; break;
        case Canvas.KEY_NUM4: ga=Canvas.LEFT; break;
        case Canvas.KEY_NUM5: ga=Canvas.FIRE; break;
        case Canvas.KEY_NUM6: ga=Canvas.RIGHT; break;
        case Canvas.KEY_NUM8: ga=Canvas.DOWN; break;
        default: ga=canvas.getGameAction(keyCode); break;
    }

    switch (ga)
    {
        case Canvas.FIRE: onLeftSoftKey(); break;
 
        case Canvas.UP:
           
              if (MainMenu.nextScreen!=3)
              {
                 // UP and DOWN cycle through all 18 tracks with wrap-around, 17 to 0 and 0 to 17,
                 // and are ignored in career mode.
                 trackIndex++;

                 if (trackIndex>=trackCount)
                   trackIndex=0;

                 loadTrackIcon();
              }

          break;

        case Canvas.DOWN:
              if (MainMenu.nextScreen!=3)
              {
                 trackIndex--;
                 
                 if (trackIndex<0)
                   trackIndex=trackCount-1;

                 loadTrackIcon();
              }
          break;

    }

    // scrolling

    if (MainMenu.nextScreen!=3)
    {
        // RIGHT and LEFT keep laps within 1 to 4, or players within 2 to 4 in mode 5; at a limit
        // the key does nothing.
        if (ga==Canvas.RIGHT)
        {
            if (lapCount<4 && MainMenu.nextScreen!=5)
              ++lapCount;
            else if (MainMenu.nextScreen==5 && playerCount<4)
              ++playerCount;
        }
        else if (ga==Canvas.LEFT)
        {
            if (lapCount>1 && MainMenu.nextScreen!=5)
              --lapCount;
            else if (MainMenu.nextScreen==5 && playerCount>2)
              --playerCount;
        }
    }
}

/**
 * Three entries, one per value of random.nextInt(3).
 */
private String[] weatherIds=
{
  "ID_WEATHER_SUNNY",
  "ID_WEATHER_WINDY",
  "ID_WEATHER_CLOUDY",
};

private int trackIndex=0;

public static int chosenTrack=0;

private String[] trackIconPaths=
{
"/safari_ico.png",
"/haloween_ico.png",
"/factory_ico.png",
};

private String[] trackIconSelectedPaths=
{
"/safari_ico_b.png",
"/haloween_ico_b.png",
"/factory_ico_b.png",
};

/**
 * trackLengths, trackGroups and trackLaps each hold 18 entries, one per track.
 */
private static final int trackCount=18;

private int[] trackLengths=
{
800,
620,
910,
480,320,600,
700,
450,
600,
500,
800,
500,
700,
450,
600,
500,
800,
500,
};

/**
 * -1 makes the first loadTrackIcon call load.
 */
private int lastTrackIndex=-1;

// icon group of each track

private int[] trackGroups=
{
0,0,0,
0,0,
1,1,1,
1,1,1,
2,2,2,
2,2,2,2
};

private int[] trackLaps=
{
1,2,3,
4,5,
1,2,3,4,5,6,
1,2,3,4,5,6,7,
};

/**
 * Static, so the laps and players chosen here persist between visits to this screen.
 */
public static int lapCount=2;
public static int playerCount=2;
}
