/*
 * Loads and holds the game's shared graphics as static fields: 3D scenes from M3G files through
 * the M3G Loader, and 2D images through ImageUtils. The public entry point is loadImages. It calls
 * loadScene first, which loads the pitstop world, optional backgrounds, the three level object
 * sets with bands and flyers, and the kart parts, and then it loads the 2D images. Each level
 * piece found in a file is stored by name in three shared hashtables: its node, an alternate node
 * at its id plus 100, and an Integer type. findNode, findAltNode and getNodeType read those
 * tables, so they only return results after loading has run. Most 3D load steps catch their own
 * exceptions and leave the affected field null or empty instead of failing the whole load.
 */
package dormerix.kartmania;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transformable;
import javax.microedition.m3g.World;

public final class GameAssets {
   public static World[] backgroundWorlds;
   public static World pitstopWorld;
   /**
    * Maps a piece name to the node found at that piece's id plus 100 in the same level file; a
    * name has an entry only when that second node exists.
    */
   private static Hashtable altNodes;
   /**
    * Maps a piece name to its node for all three level sets and the flyers; Hashtable.put replaces
    * any earlier entry with the same name.
    */
   private static Hashtable nodes;
   /**
    * Maps a piece name to an Integer from the matching levelNTypes array; flyers get no entry
    * here.
    */
   private static Hashtable nodeTypes;
   /**
    * Filled from kart.m3g with the nodes whose user ids are 704 to 707.
    */
   public static Node[] kartPartsHigh;
   /**
    * Filled from kart.m3g with the nodes whose user ids are 700 to 703.
    */
   public static Node[] kartParts;
   /**
    * One inner Vector of Vector3 points per band group 500 to 503, in that order; index k here and
    * in rightBandPaths describe the same group.
    */
   public static Vector leftBandPaths;
   public static Vector rightBandPaths;
   /**
    * Names, ids and types for each level are parallel arrays read with the same index, so they
    * must keep equal lengths that match the loop bounds in loadLevelObjects.
    */
   private static String[] level1Names;
   private static int[] level1Ids;
   private static int[] level1Types;
   private static String[] level2Names;
   private static int[] level2Ids;
   private static int[] level2Types;
   private static String[] level3Names;
   private static int[] level3Ids;
   private static int[] level3Types;
   private static String[] flyerNames;
   private static int[] flyerIds;
   /**
    * Receives the translation of marker node 100 from a background world; when several backgrounds
    * have the marker, the last one loaded wins, and it stays at zeros if none has one.
    */
   public static float[] startTranslation;
   /**
    * Pulls left band points back along z and pushes right band points forward by this amount.
    */
   private static float segmentOffset;
   public static ImageHolder gradientImage;
   public static ImageHolder[] mainMenuImages;
   public static ImageHolder kartmania3dLogo;
   public static ImageHolder lineImage;
   public static ImageHolder footerImage;
   public static ImageHolder menuHighlight;
   public static ImageHolder menuRedSquare;
   public static ImageHolder menuWhiteSquare;
   public static ImageHolder sbBack;
   public static ImageHolder sbOk;
   public static ImageHolder sbCancel;
   public static ImageHolder sbPause;
   public static ImageHolder selKartBottomBar;
   public static ImageHolder selTrackBackground;
   public static ImageHolder selTrackLength;
   public static ImageHolder selTrackRecord;
   public static ImageHolder selTrackWeather;
   public static ImageHolder leagueProgress;
   public static ImageHolder[] menuSmallImages;
   public static ImageHolder[] medalImages;
   public static ImageHolder[] trophyImages;
   public static ImageHolder trophyIcon;
   public static ImageHolder trackIcon;
   public static ImageHolder leagueProgressCurrent;
   public static ImageHolder[] menuScrollImages;
   public static ImageHolder[] mainMenuArrows;
   public static ImageHolder tuningCurrent;
   public static ImageHolder kartStatsIcon;
   public static ImageHolder statBarGrey;
   public static ImageHolder statBarUpgrade;
   public static ImageHolder statBar;
   public static ImageHolder[] nitroImages;
   public static ImageHolder[] engineImages;
   public static ImageHolder[] tyreImages;
   public static ImageHolder[] brakeImages;
   public static ImageHolder leftTouchImage;
   public static ImageHolder rightTouchImage;
   public static ImageHolder brakeTouchImage;
   public static ImageHolder nitroTouchImage;
   public static ImageHolder nitroTouchFill;
   public static ImageHolder scrollDownImage;
   public static ImageHolder scrollUpImage;
   public static ImageHolder scrollLeftImage;
   public static ImageHolder scrollRightImage;
   public static ImageHolder[] lapArrowImages;
   public static Image2D smokeParticle;
   public static ImageHolder greenLightsImage;
   public static ImageHolder redLightsImage;
   public static ImageHolder flagDoubleImage;
   public static ImageHolder[] miscFrameImages;
   public static ImageHolder loadingImage;
   /**
    * Holds 18 slots that share three Image2D objects; loadImages assigns which slot gets which.
    */
   public static Image2D[] backgroundImages;
   /**
    * Has 18 entries, the same count as backgroundImages.
    */
   public static int[] darkGrayColors;
   public static ImageHolder map2DBackground;
   public static ImageHolder[] redDotImages;
   public static ImageHolder yellowDotImage;
   public static ImageHolder menuScrollDownImage;
   public static ImageHolder menuScrollUpImage;

   /**
    * Loads object set 0, 1 or 2 into the shared tables and returns false only when that set's file
    * or its lookup loop throws. Any other level returns true with nothing loaded. Level 0 also
    * builds the four band paths and the flyer nodes, and it returns from inside its case.
    */
   private static boolean loadLevelObjects(int level) {
      World levelWorld = null;

      try {
         switch(level) {
         case 0:
            // Loader.load returns the root objects of the file and the first one is cast to World;
            // a load failure or a wrong type reaches the outer catch and gives false.
            levelWorld = (World)Loader.load("/level1_objectsSet.m3g")[0];

            for(int i = 0; i < 11; ++i) {
               Node node;
               // When an id is not found, the piece is skipped entirely, so neither a node nor a
               // type is stored, and getNodeType would then throw for that name.
               if ((node = (Node)levelWorld.find(level1Ids[i])) != null) {
                  nodes.put(level1Names[i], node);
                  nodeTypes.put(level1Names[i], new Integer(level1Types[i]));
                  // The alternate version sits 100 ids above the main one; for example, AA_LONG_3
                  // at 100 has its alternate at 200.
                  if ((node = (Node)levelWorld.find(level1Ids[i] + 100)) != null) {
                     altNodes.put(level1Names[i], node);
                  }
               }
            }

            // If bands.m3g fails to load, bandsWorld stays null and each loadBandPaths call
            // catches the resulting exception. The four empty inner vectors are still added, so
            // both outer vectors keep four entries.
            World bandsWorld = null;

            try {
               bandsWorld = (World)Loader.load("/bands.m3g")[0];
            } catch (Exception e) {
            }

            // Replaces the vectors on each call, so reloading level 0 does not append to older
            // band data.
            leftBandPaths = new Vector();
            rightBandPaths = new Vector();
            Vector leftPoints = new Vector();
            Vector rightPoints = new Vector();
            // Fresh left and right vectors are made for each group so that no two groups share a
            // point list.
            loadBandPaths(bandsWorld, 500, leftPoints, rightPoints);
            leftBandPaths.addElement(leftPoints);
            rightBandPaths.addElement(rightPoints);
            leftPoints = new Vector();
            rightPoints = new Vector();
            loadBandPaths(bandsWorld, 501, leftPoints, rightPoints);
            leftBandPaths.addElement(leftPoints);
            rightBandPaths.addElement(rightPoints);
            leftPoints = new Vector();
            rightPoints = new Vector();
            loadBandPaths(bandsWorld, 502, leftPoints, rightPoints);
            leftBandPaths.addElement(leftPoints);
            rightBandPaths.addElement(rightPoints);
            leftPoints = new Vector();
            rightPoints = new Vector();
            loadBandPaths(bandsWorld, 503, leftPoints, rightPoints);
            leftBandPaths.addElement(leftPoints);
            rightBandPaths.addElement(rightPoints);

            // The flyers load last; either branch returns true, so a flyer failure keeps the
            // pieces and bands that already loaded.
            try {
               World flyersWorld = (World)Loader.load("/flyiers.m3g")[0];

               // Flyers are stored by name only, without a type or an alternate node.
               for(int i = 0; i < 3; ++i) {
                  Node flyer;
                  if ((flyer = (Node)flyersWorld.find(flyerIds[i])) != null) {
                     nodes.put(flyerNames[i], flyer);
                  }
               }

               return true;
            } catch (Exception e) {
               return true;
            }
         case 1:
            levelWorld = (World)Loader.load("/level2_objectsSet.m3g")[0];

            for(int i = 0; i < 13; ++i) {
               Node node;
               if ((node = (Node)levelWorld.find(level2Ids[i])) != null) {
                  nodes.put(level2Names[i], node);
                  nodeTypes.put(level2Names[i], new Integer(level2Types[i]));
                  if ((node = (Node)levelWorld.find(level2Ids[i] + 100)) != null) {
                     altNodes.put(level2Names[i], node);
                  }
               }
            }
            // Levels 1 and 2 fall through to the shared return true below.
            break;
         case 2:
            levelWorld = (World)Loader.load("/level3_objectsSet.m3g")[0];

            for(int i = 0; i < 15; ++i) {
               Node node;
               if ((node = (Node)levelWorld.find(level3Ids[i])) != null) {
                  nodes.put(level3Names[i], node);
                  nodeTypes.put(level3Names[i], new Integer(level3Types[i]));
                  if ((node = (Node)levelWorld.find(level3Ids[i] + 100)) != null) {
                     altNodes.put(level3Names[i], node);
                  }
               }
            }
            break;
         default:
            return true;
         }
      } catch (Exception e) {
         return false;
      }

      return true;
   }

   /**
    * Runs each stage inside its own try, so one failing file leaves the other stages' results in
    * place; it always returns true.
    */
   private static boolean loadScene() {
      try {
         pitstopWorld = (World)Loader.load("/pitstop.m3g")[0];
      } catch (Exception e) {
      }

      // Background worlds are only loaded when backgroundMode is 1; otherwise backgroundWorlds
      // stays all null.
      if (GameConstants.backgroundMode == 1) {
         loadBackground("/background.m3g", 0);
         loadBackground("/background_2.m3g", 1);
         loadBackground("/background_3.m3g", 2);
      }

      // loadLevelObjects catches its own load errors and its results are ignored here, so a level
      // that fails simply leaves its names out of the tables.
      try {
         loadLevelObjects(0);
         loadLevelObjects(1);
         loadLevelObjects(2);
      } catch (Exception e) {
      }

      try {
         World kartWorld = (World)Loader.load("/kart.m3g")[0];

         // If kart.m3g fails, both part arrays stay null. A find result that is not a Node throws
         // ClassCastException and leaves the later slots null.
         for(int i = 0; i < 4; ++i) {
            kartPartsHigh[i] = (Node)kartWorld.find(i + 704);
         }

         for(int i = 0; i < 4; ++i) {
            kartParts[i] = (Node)kartWorld.find(i + 700);
         }
      } catch (Exception e) {
      }

      return true;
   }

   /**
    * Returns null when the piece has no alternate version or was never loaded.
    */
   public static Node findAltNode(String name) {
      return (Node)altNodes.get(name);
   }

   public static Node findNode(String name) {
      return (Node)nodes.get(name);
   }

   /**
    * Throws NullPointerException for a name with no stored type, because the Hashtable returns
    * null before intValue is called.
    */
   public static int getNodeType(String name) {
      return ((Integer)nodeTypes.get(name)).intValue();
   }

   /**
    * Stores the world in the given slot before looking for the marker. A missing file leaves the
    * slot null, and a marker that is not a Mesh throws after the world is already stored.
    */
   private static void loadBackground(String path, int index) {
      try {
         backgroundWorlds[index] = (World)Loader.load(path)[0];
         // node 100 marks the start position; keep its translation and drop it from the scene
         Mesh marker;
         if ((marker = (Mesh)backgroundWorlds[index].find(100)) != null) {
            marker.getTranslation(startTranslation);
            backgroundWorlds[index].removeChild(marker);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Collects marker positions from one band group into the two point lists, with y flattened to 0
    * and z shifted by segmentOffset. A missing world or group throws inside the try, which leaves
    * both lists as they were.
    */
   private static void loadBandPaths(World world, int groupId, Vector leftPoints, Vector rightPoints) {
      try {
         Object3D group = (Group)world.find(groupId);
         // Reused for every marker because getTranslation overwrites all three components.
         float[] position = new float[3];
         int index = 0;

         // markers 300+ lie on the left band, 400+ on the right; stop at the first gap
         while(true) {
            Node rightMarker;
            Transformable leftMarker;
            if ((leftMarker = (Node)group.find(index + 300)) != null) {
               leftMarker.getTranslation(position);
               // For example, a left marker at z 5.0 gives a point at z 4.3, while a right marker
               // at z 5.0 gives z 5.7.
               leftPoints.addElement(new Vector3(position[0], 0.0F, position[2] - segmentOffset));
            }

            if ((rightMarker = (Node)group.find(index + 400)) != null) {
               rightMarker.getTranslation(position);
               rightPoints.addElement(new Vector3(position[0], 0.0F, position[2] + segmentOffset));
            }

            // Points from the failing index are already added, so the lists can differ in length
            // by one. For example, markers 300 to 304 with 400 to 403 yield five left points and
            // four right points.
            if (leftMarker == null || rightMarker == null) {
               return;
            }

            ++index;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Loads the whole 3D scene, then the 2D images in a fixed sequence. The first exception returns
    * false and leaves every later image field null; the scene part cannot cause false here because
    * loadScene catches its own errors.
    */
   public static boolean loadImages() {
      try {
         loadScene();
         HudPainter.loadRightHud();
         GameEntity.loadShadow();
         Image2D[] backgrounds = new Image2D[3];
         // Background modes 3 and 4 use the bg*.png files and other modes use background_*.png. In
         // both sets the second file goes into index 2 and the third into index 1.
         if (GameConstants.backgroundMode != 4 && GameConstants.backgroundMode != 3) {
            // Format 99 is Image2D.RGB in M3G, so the background textures carry no alpha.
            backgrounds[0] = new Image2D(99, ImageUtils.loadImage("/background_1.png").image);
            backgrounds[2] = new Image2D(99, ImageUtils.loadImage("/background_2.png").image);
            backgrounds[1] = new Image2D(99, ImageUtils.loadImage("/background_3.png").image);
         } else {
            backgrounds[0] = new Image2D(99, ImageUtils.loadImage("/bg1.png").image);
            backgrounds[2] = new Image2D(99, ImageUtils.loadImage("/bg2.png").image);
            backgrounds[1] = new Image2D(99, ImageUtils.loadImage("/bg3.png").image);
         }

         // Slots 0 to 4 get the first file, slots 5 to 10 get index 2 (the second file), and slots
         // 11 to 17 get index 1 (the third file); for example, slot 7 shows the second file.
         for(int i = 0; i < 5; ++i) {
            backgroundImages[i] = backgrounds[0];
         }

         for(int i = 5; i < 11; ++i) {
            backgroundImages[i] = backgrounds[2];
         }

         for(int i = 11; i < 18; ++i) {
            backgroundImages[i] = backgrounds[1];
         }

         map2DBackground = ImageUtils.loadImage("/map2Dbackground.png");
         miscFrameImages[0] = ImageUtils.loadImage("/misc_frame_01.png");
         miscFrameImages[1] = ImageUtils.loadImage("/misc_frame_02.png");
         scrollUpImage = ImageUtils.loadImage("/scrollUp.png");
         scrollDownImage = ImageUtils.loadImage("/scrollDown.png");
         loadingImage = ImageUtils.loadImage("/loading.png");
         ImageUtils.loadImage("/options_arrows.png");
         scrollLeftImage = ImageUtils.loadImage("/scroll_left.png");
         scrollRightImage = ImageUtils.loadImage("/scroll_right.png");
         ImageUtils.loadImage("/scroll_leftW.png");
         ImageUtils.loadImage("/scroll_rightW.png");
         leftTouchImage = ImageUtils.loadImage("/leftTS.png");
         rightTouchImage = ImageUtils.loadImage("/rightTS.png");
         brakeTouchImage = ImageUtils.loadImage("/brakeTS.png");
         nitroTouchImage = ImageUtils.loadImage("/nitroTS.png");
         nitroTouchFill = ImageUtils.loadImage("/nitroTSFill.png");
         flagDoubleImage = ImageUtils.loadImage("/flag_double.png");
         greenLightsImage = ImageUtils.loadImage("/green_lights.png");
         redLightsImage = ImageUtils.loadImage("/red_lights.png");
         ImageUtils.loadImage("/lock.png");
         // Format 100 is Image2D.RGBA, so the particle keeps the PNG's alpha.
         smokeParticle = new Image2D(100, ImageUtils.loadImage("/smoke_particle.png").image);
         GameEntity.loadResources();
         HudPainter.loadLeftHud();
         gradientImage = ImageUtils.loadImage("/gradient.png");

         int i;
         // Array index i holds file number i plus 1, so main_menu_1 lands in slot 0.
         for(i = 0; i < 6; ++i) {
            mainMenuImages[i] = ImageUtils.loadImage("/main_menu_" + (i + 1) + ".png");
         }

         kartmania3dLogo = ImageUtils.loadImage("/kartmania3d.png");
         lineImage = ImageUtils.loadImage("/line.png");
         footerImage = ImageUtils.loadImage("/footerImage.png");
         menuHighlight = ImageUtils.loadImage("/menu_highlight.png");
         ImageUtils.loadImage("/menu_mask.png");
         leagueProgress = ImageUtils.loadImage("/league_progress.png");
         ImageUtils.loadImage("/track_progress.png");

         for(i = 0; i < 6; ++i) {
            menuSmallImages[i] = ImageUtils.loadImage("/menuSmall_" + (i + 1) + ".png");
         }

         medalImages[0] = ImageUtils.loadImage("/gold_medal.png");
         medalImages[1] = ImageUtils.loadImage("/silver_medal.png");
         medalImages[2] = ImageUtils.loadImage("/bronze_medal.png");
         trophyImages[0] = ImageUtils.loadImage("/gold_trophy.png");
         trophyImages[1] = ImageUtils.loadImage("/silver_trophy.png");
         trophyImages[2] = ImageUtils.loadImage("/bronze_trophy.png");
         trophyIcon = ImageUtils.loadImage("/trophy_ico.png");
         trackIcon = ImageUtils.loadImage("/track_ico.png");
         leagueProgressCurrent = ImageUtils.loadImage("/league_progress_current.png");
         ImageUtils.loadImage("/track_progress_current.png");
         menuScrollImages[0] = ImageUtils.loadImage("/menu_scroll_left.png");
         menuScrollImages[1] = ImageUtils.loadImage("/menu_scroll_right.png");
         mainMenuArrows[0] = ImageUtils.loadImage("/main_menu_left.png");
         mainMenuArrows[1] = ImageUtils.loadImage("/main_menu_right.png");
         tuningCurrent = ImageUtils.loadImage("/tuningCurrent.png");
         kartStatsIcon = ImageUtils.loadImage("/kart_stats_ico.png");
         statBarGrey = ImageUtils.loadImage("/selKart_statBarGrey.png");
         statBarUpgrade = ImageUtils.loadImage("/selKart_statBar_upgrade.png");
         statBar = ImageUtils.loadImage("/selKart_statBar.png");

         // These upgrade images are numbered from 0 in their file names, unlike the menu images.
         for(i = 0; i < 4; ++i) {
            nitroImages[i] = ImageUtils.loadImage("/nitro_" + i + ".png");
         }

         for(i = 0; i < 4; ++i) {
            engineImages[i] = ImageUtils.loadImage("/engine" + i + ".png");
         }

         for(i = 0; i < 4; ++i) {
            tyreImages[i] = ImageUtils.loadImage("/tyre" + i + ".png");
         }

         for(i = 0; i < 4; ++i) {
            brakeImages[i] = ImageUtils.loadImage("/brake" + i + ".png");
         }

         menuRedSquare = ImageUtils.loadImage("/menu_redSquare.png");
         menuWhiteSquare = ImageUtils.loadImage("/menu_whiteSquare.png");
         sbBack = ImageUtils.loadImage("/sb_back.png");
         sbOk = ImageUtils.loadImage("/sb_ok.png");
         sbCancel = ImageUtils.loadImage("/sb_cancel.png");
         sbPause = ImageUtils.loadImage("/sb_pause.png");
         selKartBottomBar = ImageUtils.loadImage("/selKart_bottomBar.png");
         ImageUtils.loadImage("/selKart_statBar.png");
         ImageUtils.loadImage("/selKart_statBarGrey.png");
         ImageUtils.loadImage("/selKart_handling.png");
         ImageUtils.loadImage("/selKart_topSpeed.png");
         ImageUtils.loadImage("/selKart_acceleration.png");
         selTrackBackground = ImageUtils.loadImage("/selTrack_bckg.png");
         ImageUtils.loadImage("/selTrack_laps.png");
         selTrackLength = ImageUtils.loadImage("/selTrack_length.png");
         selTrackRecord = ImageUtils.loadImage("/selTrack_record.png");
         selTrackWeather = ImageUtils.loadImage("/selTrack_weather.png");
         lapArrowImages[0] = ImageUtils.loadImage("/selTrack_lapArrows1.png");
         lapArrowImages[1] = ImageUtils.loadImage("/selTrack_lapArrows2.png");
         redDotImages[0] = ImageUtils.loadImage("/redDot_1.png");
         redDotImages[1] = ImageUtils.loadImage("/redDot_2.png");
         redDotImages[2] = ImageUtils.loadImage("/redDot_3.png");
         // Slot 3 shares slot 1's holder, so the four dot slots show files 1, 2, 3, 2.
         redDotImages[3] = redDotImages[1];
         yellowDotImage = ImageUtils.loadImage("/yellowDot.png");
         menuScrollDownImage = ImageUtils.loadImage("/menu_scroll_Down.png");
         menuScrollUpImage = ImageUtils.loadImage("/menu_scroll_Up.png");
      } catch (Exception e) {
         return false;
      }

      return true;
   }

   static {
      // The arrays allocated here have the fixed sizes that the loaders index into; changing a
      // loop bound without changing the size here overflows or leaves slots null.
      backgroundWorlds = new World[3];
      pitstopWorld = null;
      altNodes = new Hashtable();
      nodes = new Hashtable();
      nodeTypes = new Hashtable();
      kartPartsHigh = new Node[4];
      kartParts = new Node[4];
      leftBandPaths = new Vector();
      rightBandPaths = new Vector();
      level1Names = new String[]{"AA_LONG_3", "AA_LONG_4", "AA_LONG_5", "AA_LONG_6", "AA_LONG_7", "AA_LONG_SIDE", "AA_LONG_SIDE_1", "AA_LONG_SIDE_2", "AA_TURN_LONG", "AA_TURN_SHORT", "AA_START_1"};
      // The ids do not follow the order of the names; for example, AA_START_1 uses 105 and
      // AA_LONG_SIDE uses 108.
      level1Ids = new int[]{100, 101, 102, 103, 104, 108, 109, 107, 106, 110, 105};
      // Each type lines up with the name at the same index; for example, AA_TURN_LONG gets 0 and
      // AA_TURN_SHORT gets 1.
      level1Types = new int[]{2, 2, 2, 2, 2, 3, 2, 2, 0, 1, 2};
      level2Names = new String[]{"AA_W2_LONG_1", "AA_W2_LONG_2", "AA_W2_LONG_B_3", "AA_W2_LONG_B_4", "AA_W2_LONG_B_5", "AA_W2_LONG_B_6", "AA_W2_LONG_B_7", "AA_W2_LONG_SIDE", "AA_W2_LONG_SIDE_1", "AA_W2_LONG_SIDE_2", "AA_W2_TURN_LONG", "AA_W2_TURN_SHORT", "AA_W2_START"};
      level2Ids = new int[]{100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112};
      level2Types = new int[]{2, 2, 2, 2, 2, 2, 2, 3, 2, 2, 0, 1, 0};
      level3Names = new String[]{"AA_W3_LONG_1", "AA_W3_LONG_2", "AA_W3_LONG_3", "AA_W3_LONG_4", "AA_W3_LONG_5", "AA_W3_LONG_6", "AA_W3_LONG_7", "AA_W3_LONG_8", "AA_W3_LONG_SIDE", "AA_W3_LONG_SIDE_1", "AA_W3_LONG_SIDE_2", "AA_W3_TURN_LONG", "AA_W3_TURN_SHORT", "AA_LATACZ_W3_1", "AA_W3_START"};
      level3Ids = new int[]{100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114};
      level3Types = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 3, 2, 2, 0, 1, 0, 0};
      flyerNames = new String[]{"AA_LATACZ_1", "AA_LATACZ_2", "AA_LATACZ_3"};
      flyerIds = new int[]{100, 101, 102};
      // Allocated once so that getTranslation can fill it in place.
      startTranslation = new float[3];
      segmentOffset = 0.7F;
      gradientImage = null;
      mainMenuImages = new ImageHolder[6];
      kartmania3dLogo = null;
      lineImage = null;
      footerImage = null;
      menuHighlight = null;
      menuRedSquare = null;
      menuWhiteSquare = null;
      sbBack = null;
      sbOk = null;
      sbCancel = null;
      sbPause = null;
      selKartBottomBar = null;
      selTrackBackground = null;
      selTrackLength = null;
      selTrackRecord = null;
      selTrackWeather = null;
      leagueProgress = null;
      menuSmallImages = new ImageHolder[6];
      medalImages = new ImageHolder[3];
      trophyImages = new ImageHolder[3];
      trophyIcon = null;
      trackIcon = null;
      leagueProgressCurrent = null;
      menuScrollImages = new ImageHolder[2];
      mainMenuArrows = new ImageHolder[2];
      tuningCurrent = null;
      kartStatsIcon = null;
      statBarGrey = null;
      statBarUpgrade = null;
      statBar = null;
      nitroImages = new ImageHolder[4];
      engineImages = new ImageHolder[4];
      tyreImages = new ImageHolder[4];
      brakeImages = new ImageHolder[4];
      leftTouchImage = null;
      rightTouchImage = null;
      brakeTouchImage = null;
      nitroTouchImage = null;
      nitroTouchFill = null;
      scrollDownImage = null;
      scrollUpImage = null;
      scrollLeftImage = null;
      scrollRightImage = null;
      lapArrowImages = new ImageHolder[2];
      smokeParticle = null;
      greenLightsImage = null;
      redLightsImage = null;
      flagDoubleImage = null;
      miscFrameImages = new ImageHolder[2];
      loadingImage = null;
      backgroundImages = new Image2D[18];
      // The color value is repeated 18 times, one entry for each background slot.
      darkGrayColors = new int[]{4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752, 4210752};
      map2DBackground = null;
      redDotImages = new ImageHolder[4];
      yellowDotImage = null;
      menuScrollDownImage = null;
      menuScrollUpImage = null;
   }
}
