/*
 * Holds the race session as static state: the racers, the loaded track scene and the track map,
 * plus the per-frame loop and rendering. A GameManager instance is built for each race. Its
 * constructors set up the camera, and loadTrack loads the track resource and creates racers
 * according to MainMenu.nextScreen. Each frame, updateFrame passes network packets, key events and
 * pointer events to the current screen listener, ticks every entity, updates the camera and sends
 * the player's state to a Bluetooth peer; paint then draws the 3D scene and the 2D overlays. The
 * busy flag, set by startTrack and pauseGame, stops updates and dims the picture, and racer lists
 * and progress are saved to and restored from the "GameState" record store.
 */
package dormerix.kartmania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameManager {
    /**
     * Chooses renderScene's path: 0 draws the race, and any other value draws the garage view.
     */
    private static int mode = 0;
    /**
     * One Background is shared by loading and by every render path; each path sets only some of
     * colour, image and crop before clearing, so settings a path leaves unset carry over from the
     * previous one.
     */
    private static Background background = new Background();
    /**
     * Racers in place order, sorted by a PositionComparator on each simulation step except when
     * nextScreen is 1; an entity's index here is the place used for league points.
     */
    public static SortedResultVector objects = null;
    /**
     * The same racers ordered by ScoreComparator for league standings; setupLeagueRace uses an
     * entity's index here as its start slot.
     */
    public static SortedResultVector layerObjects = null;
    /**
     * The local racer, and the source of the state sent to the peer.
     */
    public static GameEntity playerObject = null;
    /**
     * Remote racer in the two-device race; set only when nextScreen is 4.
     */
    private static ReplayRacer peerObject = null;
    public static SceneLoader level = null;
    public static TrackMapRenderer trackMap = null;
    /**
     * Cleared on every track load; while it is false, updateFrame neither adds time to racers nor
     * sends packets.
     */
    public static boolean loaded = false;
    /**
     * Set from TrackSelectScreen.lapCount after local setup, or from the host's PlayerListMessage,
     * and passed to each new PositionComparator.
     */
    public static int saveSlot = 0;
    public static int trackIndex;
    private boolean busy = false;
    public static boolean firstRun = false;
    /**
     * The number of simulation steps per frame is the smallest integer not below this value: 1.0
     * gives one step, 1.5 gives two.
     */
    public static float speedScale = 1.0F;
    private GameEventListener screen = null;
    public static float minSpeed = 0.0F;
    public static float maxSpeed = 0.0F;
    public static float accelRate = 0.0F;
    public static float brakeRate = 0.0F;
    public static double timeA = 0.0D;
    public static double timeB = 0.0D;
    public static double timeC = 0.0D;
    public static double timeD = 0.0D;
    public static float lapScale = 0.0F;
    public static boolean showHud = false;
    public static boolean showDebug = false;
    public static boolean showSmokes = false;
    public static boolean showShadows = false;
    public static boolean touchLeft = false;
    public static boolean touchRight = false;
    public static boolean touchUp = false;
    public static boolean touchDown = false;
    // accelerometer readings and the tilt steering they give (AccelerometerReader)
    public static float accelX, accelY, calX, calY, minX, minY, maxX, maxY, scale;
    public static float steerTarget, steerCurrent, throttleTarget, throttleCurrent;
    /**
     * Maps each track index to an entry of GameAssets.backgroundWorlds for background mode 1, so
     * it must be as long as trackFiles.
     */
    private static int[] backgroundWorldIndex = new int[]{0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Scene resources indexed by track; the same index selects the background image and colour in
     * GameAssets.
     */
    private static String[] trackFiles = new String[]{"/desert_5.be", "/desert_4.be", "/desert_3.be", "/desert_2.be", "/desert_1.be", "/haloween_0.be", "/haloween_1.be", "/haloween_2.be", "/haloween_3.be", "/haloween_4.be", "/haloween_5.be", "/factory_3.be", "/factory_2.be", "/factory_1.be", "/factory_0.be", "/factory_4.be", "/factory_5.be", "/factory_3.be"};
    private Transform matrix;
    /**
     * One TrackRecord reused for every state packet and filled in place before each send.
     */
    private TrackRecord keyPacket;
    /**
     * Time of the last state packet in ms, used for the 100 ms send throttle.
     */
    private long lastPacketTime;

    public static GameEntity getPlayer() {
        return playerObject;
    }

    public static ReplayRacer getPeer() {
        return peerObject;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    /**
     * Finds an entity by reference identity, not equals, and returns -1 when it is not in objects.
     */
    public static int indexInObjects(GameEntity target) {
        for (int index = 0; index < objects.size(); ++index) {
            GameEntity entity;
            if ((entity = (GameEntity) objects.elementAt(index)) == target) {
                return index;
            }
        }

        return -1;
    }

    /**
     * The same identity search over the standings list; setupLeagueRace uses it to turn a
     * standings rank into a start slot.
     */
    public static int indexInLayer(GameEntity target) {
        for (int index = 0; index < layerObjects.size(); ++index) {
            GameEntity entity;
            if ((entity = (GameEntity) layerObjects.elementAt(index)) == target) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Awards league points by current place: the entity at index i of objects gets
     * PlacePoints.POINTS_BY_PLACE[i], so objects must already be in finishing order and must not
     * hold more racers than that table has entries. The standings list is then re-sorted to
     * reflect the new totals.
     */
    public static void updateObjects() {
        for (int index = 0; index < objects.size(); index++) {
            GameEntity entity;
            (entity = (GameEntity) objects.elementAt(index)).leaguePoints += PlacePoints.POINTS_BY_PLACE[index];
        }

        layerObjects.sort();
    }

    /**
     * Clears league points on all racers; the standings are not re-sorted here.
     */
    public static void resetObjects() {
        for (int index = 0; index < objects.size(); ++index) {
            GameEntity entity;
            (entity = (GameEntity) objects.elementAt(index)).leaguePoints = 0;
        }

    }

    /**
     * Reads record 1 of "GameState" and creates the store if it is absent; when the store has no
     * records nothing is restored and the current racers stay.
     */
    public static void loadState() throws RecordStoreException {
        RecordStore store;
        if ((store = RecordStore.openRecordStore("GameState", true)) != null && store.getNumRecords() != 0) {
            Logger.log(2, "Num records:" + store.getNumRecords());
            ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
            DataInputStream input = new DataInputStream(bytes);
            restoreObjects(input);
        }

        store.closeRecordStore();
    }

    /**
     * Writes the racer count, then each racer's own save data, then GameProgress; restoreObjects
     * reads them back in the same order.
     */
    private static void saveObjects(DataOutputStream output) throws IOException {
        output.writeInt(objects.size());

        int index;
        for (index = 0; index < objects.size(); ++index) {
            ((GameEntity) objects.elementAt(index)).save(output);
        }

        GameProgress.save(output);

    }

    /**
     * Rebuilds objects from a saved stream. Each racer's data starts with an int read here: 0
     * makes an AiRacer and sets it as playerObject, and any other value makes an AiCarSprite. The
     * standings list is rebuilt only when nextScreen is 3, and any failure is rethrown unchecked
     * through sneakyThrow.
     */
    private static void restoreObjects(DataInputStream input) {
        try {
            // The comparator gets the fixed argument 2 here, while the setup paths pass saveSlot.
            objects = new SortedResultVector(new PositionComparator(2));
            int count = input.readInt();

            int index;
            for (index = 0; index < count; ++index) {
                GameEntity entity;
                if (input.readInt() == 0) {
                    entity = playerObject = new AiRacer();
                } else {
                    (entity = new AiCarSprite()).setSpeed(-0.5F);
                }

                entity.load(input);
                objects.addElement(entity);
            }

            GameProgress.load(input);

            if (MainMenu.nextScreen == 3) {
                layerObjects = new SortedResultVector(new ScoreComparator());

                for (index = 0; index < objects.size(); ++index) {
                    layerObjects.addElement(objects.elementAt(index));
                }

                layerObjects.sort();
            }

            // The map is sized by the restored racer count.
            trackMap = new TrackMapRenderer(count, Track.centerLine);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Loads the scene for a track index and builds the racers for the current nextScreen, with
     * background image and colour taken from the same index. Any exception is swallowed, so a
     * failed load keeps whatever level and objects held before the failing step; the image mode is
     * set either way.
     */
    private void loadTrack(int index) {
        try {
            trackIndex = index;
            background.setImage(GameAssets.backgroundImages[index]);
            background.setColor(GameAssets.darkGrayColors[index]);
            InputStream resource = Application.instance.getClass().getResourceAsStream(trackFiles[index]);
            DataInputStream input = new DataInputStream(resource);
            level = SceneLoader.load(input);
            input.close();
            // Reset here so racer timing and packet sending stay off until loaded is set true
            // again.
            loaded = false;
            Application.fastLoad = false;
            switch(MainMenu.nextScreen) {
                case 1:
                    setupSingleRace();
                    break;
                case 2:
                    setupPairRace();
                    break;
                case 3:
                    setupLeagueRace();
                    break;
                case 4:
                    // Two-device race in which the two sides use different poses. The host places
                    // its player on end pose 0 and the peer on end pose 1. The client places its
                    // player on start pose 1 and the peer on start pose 0, and each side reads
                    // deviceNames in the opposite order.
                    float[] pose = new float[3];
                    objects = new SortedResultVector(new PositionComparator(saveSlot));
                    playerObject = new AiRacer();
                    playerObject.id = 0;
                    objects.addElement(playerObject);
                    peerObject = new ReplayRacer();
                    peerObject.id = 1;
                    objects.addElement(peerObject);
                    if (!Application.isBluetoothClient()) {
                        SceneLoader.setEndPose(pose, 0);
                        playerObject.setPosition(pose[0], 0.0F, pose[1]);
                        SceneLoader.setEndPose(pose, 1);
                        peerObject.setPosition(pose[0], 0.0F, pose[1]);
                    } else {
                        SceneLoader.setStartPose(pose, 1);
                        playerObject.setPosition(pose[0], 0.0F, pose[1]);
                        SceneLoader.setStartPose(pose, 0);
                        peerObject.setPosition(pose[0], 0.0F, pose[1]);
                    }
                    playerObject.setVariant(0);
                    peerObject.setVariant(0);
                    peerObject.recordPosition();
                    trackMap = new TrackMapRenderer(2, Track.centerLine);
                    if (!Application.isBluetoothClient()) {
                        peerObject.setName(Application.fontSmall.toGlyphIndices((String) Application.getInstance().getBluetooth().deviceNames.elementAt(1)));
                        playerObject.setName(Application.fontSmall.toGlyphIndices((String) Application.getInstance().getBluetooth().deviceNames.elementAt(0)));
                    } else {
                        peerObject.setName(Application.fontSmall.toGlyphIndices((String) Application.getInstance().getBluetooth().deviceNames.elementAt(0)));
                        playerObject.setName(Application.fontSmall.toGlyphIndices((String) Application.getInstance().getBluetooth().deviceNames.elementAt(1)));
                    }
                    break;
                case 5:
                    // A lone racer with no opponents, named with the localized default player text
                    // followed by the glyph indices of a space.
                    objects = new SortedResultVector(new PositionComparator(saveSlot));
                    playerObject = new AiRacer();
                    playerObject.id = 0;
                    playerObject.setPosition(-2.0F, 0.0F, 0.0F);
                    playerObject.setName(Application.texts.getText(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER") + Application.fontSmall.toGlyphIndices(" "));
                    playerObject.setVariant(GameProgress.score);
                    objects.addElement(playerObject);
                    trackMap = new TrackMapRenderer(1, Track.centerLine);
                    saveSlot = TrackSelectScreen.lapCount;
                    break;
                default:
                    setupSingleRace();
            }
        } catch (Exception e) {
        }

        background.setImageMode(Background.REPEAT, Background.BORDER);
    }

    /**
     * Mode 0 draws the race; other modes show the garage world, with the kart model moved along z
     * by GarageScreen.slideOffset.
     */
    public final void renderScene(Graphics3D g3d) {
        if (mode == 0) {
            renderRace(g3d);
        } else {
            g3d.clear(background);
            // Reset before each render because the postTranslate below accumulates into the same
            // Transform.
            matrix.setIdentity();
            g3d.render(GameAssets.pitstopWorld, matrix);
            matrix.postTranslate(0.0F, 0.0F, GarageScreen.slideOffset);
            g3d.render(GameAssets.kartParts[GarageScreen.kartIndex], matrix);
        }
    }

    /**
     * Clears the frame in one of four background styles chosen by GameConstants.backgroundMode: 0
     * is a flat colour, 2 a tiled image, 1 a tiled image plus a 3D backdrop world, and 3 colour
     * plus an image cropped by camera yaw. Any other value clears nothing. The level and racers
     * are drawn only when DebugOverlay.optionA is on.
     */
    private void renderRace(Graphics3D g3d) {
        if (GameConstants.backgroundMode == 0) {
            background.setColor(GameAssets.darkGrayColors[trackIndex]);
            // The image is removed so the colour alone fills the frame.
            background.setImage(null);
            g3d.clear(background);
        } else if (GameConstants.backgroundMode == 2) {
            background.setImage(GameAssets.backgroundImages[trackIndex]);
            background.setImageMode(Background.REPEAT, Background.BORDER);
            g3d.clear(background);
        } else if (GameConstants.backgroundMode == 1) {
            background.setImage(GameAssets.backgroundImages[trackIndex]);
            background.setImageMode(Background.REPEAT, Background.BORDER);
            g3d.clear(background);
            matrix.setIdentity();
            g3d.render(GameAssets.backgroundWorlds[backgroundWorldIndex[trackIndex]], matrix);
        } else if (GameConstants.backgroundMode == 3) {
            background.setColor(GameAssets.darkGrayColors[trackIndex]);
            background.setImage(GameAssets.backgroundImages[trackIndex]);
            background.setImageMode(Background.REPEAT, Background.BORDER);
            // Crop x is yaw times 4, so yaw 10 gives x 40 and the image scrolls as the camera
            // turns; the crop is one screen wide and 320 pixels tall.
            background.setCrop((int)(4.0F * CameraController.getYaw()), 0, Application.screenWidth, 320);
            g3d.clear(background);
        }

        // Sets a full-screen viewport except when the display is in mode 3.
        if (Application.display.mode != 3) {
            g3d.setViewport(0, 0, Application.screenWidth, Application.screenHeight);
        }

        if (DebugOverlay.optionA) {
            GameManager.level.render(g3d);

            for (int index = 0; index < objects.size(); ++index) {
                GameEntity entity;
                // The player's own kart is skipped when the camera is in mode 1.
                if ((entity = (GameEntity) objects.elementAt(index)) != playerObject || CameraController.getMode() != 1) {
                    entity.render(g3d);
                }
            }

        }
    }

    /**
     * Sets every racer's speed to zero; lap and race times are not touched.
     */
    public static void resetObjectsTimers() {
        for (int index = 0; index < objects.size(); ++index) {
            GameEntity entity;
            (entity = (GameEntity) objects.elementAt(index)).setSpeed(0.0F);
        }

    }

    /**
     * Puts each racer on the start pose that matches its current index in objects, sets its
     * heading to 0 and turns off its trail; pose[2] is not used here.
     */
    public static void placeObjects() {
        float[] pose = new float[3];

        for (int index = 0; index < objects.size(); ++index) {
            GameEntity entity = (GameEntity) objects.elementAt(index);
            SceneLoader.setStartPose(pose, index);
            entity.heading = 0.0F;
            entity.setPosition(pose[0], 0.0F, pose[1]);
            if (entity.getTrail() != null) {
                entity.getTrail().deactivateAll();
            }
        }

    }

    /**
     * The player races alone against a ReplayRecorder placed on the same spot, (-2, 0, 0). The
     * comparator is built with the value saveSlot held before lapCount is copied into it below.
     */
    private static void setupSingleRace() {
        objects = new SortedResultVector(new PositionComparator(saveSlot));
        playerObject = new AiRacer();
        playerObject.id = 0;
        playerObject.setPosition(-2.0F, 0.0F, 0.0F);
        playerObject.setName(NameInputScreen.playerName);
        playerObject.setVariant(GameProgress.score);
        objects.addElement(playerObject);
        saveSlot = TrackSelectScreen.lapCount;
        GameEntity recorder;
        (recorder = new ReplayRecorder()).setPosition(-2.0F, 0.0F, 0.0F);
        recorder.setVariant(1);
        recorder.id = 1;
        objects.addElement(recorder);
        ReplayRecorder.clearPending();
        trackMap = new TrackMapRenderer(2, Track.centerLine);
    }

    /**
     * The player starts on pose 3 and three AI opponents start on poses 0 to 2. Opponents take car
     * variants in order, skipping the player's: with GameProgress.score 1, the riders get variants
     * 0, 2 and 3. Each later rider is 0.05 lower in car value, so rider 2 uses carValue - 0.1 for
     * both top speed and acceleration.
     */
    private static void setupPairRace() {
        float[] pose = new float[3];
        objects = new SortedResultVector(new PositionComparator(saveSlot));
        playerObject = new AiRacer();
        SceneLoader.setStartPose(pose, 3);
        playerObject.setPosition(pose[0], 0.0F, pose[1]);
        playerObject.id = 0;
        playerObject.setName(NameInputScreen.playerName);
        objects.addElement(playerObject);
        playerObject.setVariant(GameProgress.score);
        float carValue = (GameProgress.getCar(GameProgress.score)).x;
        int variant = 0;

        for (int rider = 0; rider < 3; ++rider) {
            AiCarSprite opponent;
            if (variant == GameProgress.score) {
                ++variant;
            }

            (opponent = new AiCarSprite()).id = rider + 1;
            opponent.setName(Application.texts.getText(OptionsScreen.languageIndex, "RIDER_NAME_" + rider));
            opponent.setVariant(variant++);
            // Top speed is passed negated, as in every setup path here.
            opponent.setTopSpeed(-GameProgress.topSpeedFor(carValue - (float) rider * 0.05F));
            opponent.setAcceleration(GameProgress.accelerationFor(carValue - (float) rider * 0.05F));
            SceneLoader.setStartPose(pose, rider);
            // The third pose value becomes the opponent's target speed.
            opponent.setTargetSpeed(pose[2]);
            opponent.setPosition(pose[0], 0.0F, pose[1]);
            objects.addElement(opponent);
        }

        trackMap = new TrackMapRenderer(4, Track.centerLine);
        saveSlot = TrackSelectScreen.lapCount;
    }

    /**
     * The first league race (GameProgress.offset 0) builds the field as setupPairRace does, but
     * takes AI strength from GameProgress.getCurveValue and creates the standings list. Later
     * races keep the same racer objects, reset their lap state and put each racer on the start
     * pose given by its standings rank.
     */
    private static void setupLeagueRace() {
        float[] pose = new float[3];
        int index;
        if (GameProgress.offset == 0) {
            objects = new SortedResultVector(new PositionComparator(saveSlot));
            playerObject = new AiRacer();
            SceneLoader.setStartPose(pose, 3);
            playerObject.setPosition(pose[0], 0.0F, pose[1]);
            playerObject.id = 0;
            playerObject.setName(NameInputScreen.playerName);
            objects.addElement(playerObject);
            playerObject.setVariant(GameProgress.score);
            index = 0;

            for (int rider = 0; rider < 3; ++rider) {
                AiCarSprite opponent;
                if (index == GameProgress.score) {
                    ++index;
                }

                (opponent = new AiCarSprite()).id = rider + 1;
                opponent.setName(Application.texts.getText(OptionsScreen.languageIndex, "RIDER_NAME_" + rider));
                opponent.setVariant(index++);
                opponent.setAcceleration(GameProgress.accelerationFor(GameProgress.getCurveValue(rider, GameProgress.offset)));
                // Top speed always uses curve value 0 for the offset, while acceleration above
                // uses the rider's own index.
                opponent.setTopSpeed(-GameProgress.topSpeedFor(GameProgress.getCurveValue(0, GameProgress.offset)));
                SceneLoader.setStartPose(pose, rider);
                opponent.setTargetSpeed(pose[2]);
                opponent.setPosition(pose[0], 0.0F, pose[1]);
                objects.addElement(opponent);
            }

            trackMap = new TrackMapRenderer(4, Track.centerLine);
            saveSlot = TrackSelectScreen.lapCount;
            layerObjects = new SortedResultVector(new ScoreComparator());

            for (index = 0; index < objects.size(); ++index) {
                layerObjects.addElement(objects.elementAt(index));
            }

        } else {
            for (index = 0; index < objects.size(); ++index) {
                GameEntity entity = (GameEntity) objects.elementAt(index);
                // The racer's standings rank from layerObjects picks its start pose.
                int slot = indexInLayer(entity);
                SceneLoader.setStartPose(pose, slot);
                entity.setPosition(pose[0], 0.0F, pose[1]);
                entity.lapCount = 0;
                entity.heading = 0.0F;
                entity.section = 0;
                // The best lap starts at 600000 ms, which is ten minutes.
                entity.bestTime = 600000L;
                entity.lapTime = 0L;
                entity.totalTime = 0L;
                if (entity != playerObject) {
                    // AI strength is read again for the new offset, with acceleration taken from
                    // the racer's rank.
                    entity.setAcceleration(GameProgress.accelerationFor(GameProgress.getCurveValue(slot, GameProgress.offset)));
                    entity.setTopSpeed(-GameProgress.topSpeedFor(GameProgress.getCurveValue(0, GameProgress.offset)));
                    ((AiCarSprite) entity).setTargetSpeed(pose[2]);
                } else {
                    playerObject.setVariant(GameProgress.score);
                    ((AiRacer) entity).resetBoost();
                }

                entity.pointsLimit = 5;
            }

            trackMap = new TrackMapRenderer(4, Track.centerLine);
        }
    }

    public final void clearPendingFlag() {
        busy = false;
    }

    public final boolean isPending() {
        return busy;
    }

    /**
     * Picks the pre-race screen: ServerWaitScreen when nextScreen is 4, ReadyScreen when it is 5,
     * and CountdownScreen otherwise.
     */
    public final void showNextScreen() {
        if (MainMenu.nextScreen == 4) {
            setScreen(new ServerWaitScreen(trackIndex));
        } else if (MainMenu.nextScreen == 5) {
            setScreen(new ReadyScreen(trackIndex, 1));
        } else {
            setScreen(new CountdownScreen(trackIndex));
        }
    }

    /**
     * Local or host start: initTrack sets up networking if this device is the Bluetooth server,
     * then loads the track.
     */
    public GameManager(int index) {
        matrix = new Transform();
        keyPacket = new TrackRecord();
        lastPacketTime = 0L;
        this.initTrack(index);
    }

    /**
     * Client start, with no track loaded yet. Message types are registered and hosting is started
     * only when a Bluetooth link exists and this side is not the server. firstRun makes
     * updateFrame pass incoming packets on, and onLoaded later loads the track the host names.
     */
    public GameManager() {
        matrix = new Transform();
        keyPacket = new TrackRecord();
        lastPacketTime = 0L;
        firstRun = true;
        BluetoothDiscovery dialog;
        if ((dialog = Application.getInstance().getBluetooth()) != null && !dialog.isServer()) {
            dialog.registerPrototype(new TrackRecord());
            dialog.registerPrototype(new LongSaveData());
            dialog.registerPrototype(new IntMessage());
            dialog.registerPrototype(new PlayerListMessage());
            dialog.registerPrototype(new EmptyStateData());
            dialog.registerPrototype(new KeepAliveMessage());
            dialog.startHosting(this);
        }

    }

    /**
     * On the server, registers the same message prototypes as the client side and sends a
     * PlayerListMessage carrying the track index, the lap count and the connection's host and
     * address, so the client can load the same track. Camera creation and track loading then run
     * on every device, and their exceptions are only printed.
     */
    private void initTrack(int index) {
        BluetoothDiscovery dialog;
        if ((dialog = Application.getInstance().getBluetooth()) != null && dialog.isServer()) {
            dialog.registerPrototype(new TrackRecord());
            dialog.registerPrototype(new LongSaveData());
            dialog.registerPrototype(new IntMessage());
            dialog.registerPrototype(new PlayerListMessage());
            dialog.registerPrototype(new EmptyStateData());
            dialog.registerPrototype(new KeepAliveMessage());
            dialog.startHosting(this);
            PlayerListMessage players;
            (players = new PlayerListMessage()).trackIndex = index;
            players.lapCount = TrackSelectScreen.lapCount;
            players.keys = new Vector();
            players.values = new Vector();
            players.keys.addElement(dialog.getConnection().host);
            players.values.addElement(dialog.getConnection().address);
            dialog.send(players);
            saveSlot = TrackSelectScreen.lapCount;
        }

        try {
            CameraController.createCamera();
            CameraController.setMode(2);
            this.loadTrack(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * busy stays true while loading, so updateFrame returns false and paint shows the dimmed
     * overlay; the screen stack is emptied afterwards.
     */
    public final void startTrack(int index) {
        trackIndex = index;

        try {
            busy = true;
            loadTrack(index);
            Application.getScreenStack().setScreen((GameScreen) null);
            busy = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onHide on the old listener and onShow on the new one before switching, so listener
     * must not be null.
     */
    public final void setScreen(GameEventListener listener) {
        if (this.screen != null) {
            this.screen.onHide();
        }

        listener.onShow();
        this.screen = listener;
    }

    /**
     * Runs one frame and returns false only while busy; with DebugOverlay.optionC off it returns
     * true without updating anything. Otherwise it passes packets (only when firstRun is set), key
     * events whose pressed flag is false and unconsumed pointer events to the current screen. It
     * then steps the simulation, updates the camera and may send a state packet.
     */
    public final boolean updateFrame(float delta) {
        if (busy) {
            return false;
        } else if (!DebugOverlay.optionC) {
            return true;
        } else {
            if (firstRun) {
                while (Application.getInstance().getBluetooth().peekPacket() != null) {
                    if (screen != null) {
                        screen.onMessage(Application.getInstance().getBluetooth().pollPacket());
                    }
                }
            }

            try {
                KeyEvent command;
                // Exceptions raised while reading input are swallowed so the frame still ticks.
                while ((command = MainCanvas.pollKeyEvent()) != null) {
                    if (!command.pressed) {
                        if (screen != null) {
                            screen.onKeyPressed(command.keyCode);
                        }
                    } else if (screen != null) {
                    }
                }
            } catch (Exception e) {
            }

            try {
                PointerEvent pointer;
                while ((pointer = MainCanvas.pollPointerEvent()) != null) {
                    if (!pointer.consumed) {
                        screen.onPointer(pointer.x, pointer.y);
                    }
                }
            } catch (Exception e) {
            }

            // The step count rounds speedScale up; each step re-sorts places (except when
            // nextScreen is 1) and ticks every racer by the full delta.
            for (int step = 0; (float) step < speedScale; ++step) {
                if (MainMenu.nextScreen != 1) {
                    objects.sort();
                }

                for (int index = 0; index < objects.size(); ++index) {
                    GameEntity entity = (GameEntity) objects.elementAt(index);
                    if (loaded) {
                        // Race time grows by delta in ms, truncated: a delta of 0.0333 adds 33.
                        entity.addTime((long) (delta * 1000.0F));
                    }

                    entity.tick(delta);
                }
            }

            if (screen != null) {
                screen.onUpdate(delta);
            }

            CameraController.update();
            // Sends the local player's state to the peer at most every 100 ms.
            BluetoothDiscovery dialog;
            long now;
            if ((dialog = Application.getInstance().getBluetooth()) != null && loaded && (now = System.currentTimeMillis()) - lastPacketTime > 100L) {
                lastPacketTime = now;
                GameEntity player;
                // No packet is sent once the player has finished and its speed is above -0.5;
                // lastPacketTime is already updated, so the next attempt waits another 100 ms.
                if ((player = playerObject).hasFinishedRace() && player.speed > -0.5F) {
                    return true;
                }

                TrackRecord packet = keyPacket;
                float posX = player.position[0];
                float posY = player.position[1];
                float posZ = player.position[2];
                float heading = player.heading;
                // The time sent covers the whole race: completed laps plus the current lap.
                long raceTime = player.totalTime + player.lapTime;
                float speed = player.speed;
                int keyStates = Application.display.getKeyStates();
                packet.x = posX;
                packet.y = posY;
                packet.z = posZ;
                packet.heading = heading;
                packet.timeMillis = raceTime;
                packet.speed = speed;
                packet.keyStates = keyStates;
                dialog.send(keyPacket);
            }

            return true;
        }
    }

    /**
     * Sets busy on the shared GameManager so updateFrame stops stepping, then shows the pause
     * menu; clearPendingFlag clears the flag again.
     */
    public static void pauseGame() {
        GameManager manager;
        (manager = Application.gameState).busy = true;
        Application.getScreenStack().setScreen(new PauseMenu());
    }

    /**
     * Overwrites record 1, or adds it when the store is empty; any failure is ignored, so a failed
     * save goes unreported.
     */
    public static void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);
            saveObjects(output);
            RecordStore store = RecordStore.openRecordStore("GameState", true);
            byte[] data = bytes.toByteArray();
            if (store.getNumRecords() != 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }

    }

    /**
     * Opens the store without creating it; a missing store makes openRecordStore throw, which is
     * caught and reported as false.
     */
    public static boolean hasSavedGame() {
        boolean found = false;

        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("GameState", false)) != null && store.getNumRecords() != 0) {
                found = true;
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }

        return found;
    }

    public static void deleteSavedGame() {
        try {
            RecordStore.deleteRecordStore("GameState");
        } catch (Exception e) {
        }

    }

    /**
     * Client path, called with the host's PlayerListMessage: copies its lap count, loads the track
     * it names, switches the display mode and shows the pre-race screen.
     */
    public final void onLoaded(SerializableMessage message) {
        Application.display.drawSplash(null, 0, Application.texts.getText(OptionsScreen.languageIndex, "ID_GAME_LOADING"));
        PlayerListMessage players;
        saveSlot = (players = (PlayerListMessage) message).lapCount;
        this.initTrack(players.trackIndex);
        Application.display.setMode(4);
        this.showNextScreen();
    }

    /**
     * Draws the 3D race and then the 2D layers: the track map and lens flares while not busy,
     * scanline dimming and a 23-pixel bottom bar while busy, then the screen listener, the screen
     * stack and the debug overlay. Any exception drops the rest of the frame.
     */
    public final void paint(GraphicsPainter painter) {
        try {
            Graphics3D g3d;
            (g3d = Graphics3D.getInstance()).setCamera(CameraController.getCamera(), CameraController.getTransform());
            g3d.bindTarget(painter.graphics, true, 0);
            try {
                this.renderRace(g3d);
            } finally {
                // Released in finally so the Graphics3D target is freed even if rendering throws,
                // since M3G rejects a new bindTarget while a target is still bound.
                g3d.releaseTarget();
            }
            if (DebugOverlay.optionB) {
                GameManager manager;
                if (!(manager = Application.getGameState()).busy) {
                    if (trackMap != null && DebugOverlay.optionF) {
                        trackMap.draw(painter);
                    }

                    GameEntity player;
                    // Flares appear only during the first lap, before section 8.
                    if ((player = playerObject).lapCount == 0 && player.section < 8) {
                        LensFlare.drawFlares(painter);
                    }
                }

                if ((manager = Application.getGameState()).busy) {
                    painter.setColor(0);

                    // Blackens every second row, darkening half the picture.
                    for (int line = 0; line < Application.screenHeight; line += 2) {
                        painter.drawLine(0, line, Application.screenWidth, line);
                    }
                }

                if ((manager = Application.getGameState()).busy) {
                    painter.setColor(0);
                    painter.fillRect(0, Application.screenHeight - 23, Application.screenWidth, 23);
                }
            }

            if (this.screen != null && DebugOverlay.optionB) {
                this.screen.onDraw(painter);
            }

            Application.getScreenStack().paint(painter);
            DebugOverlay.render(painter);
        } catch (Exception e) {
        }

    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the original throwable pass without wrapping, and the
        // RuntimeException return type lets callers write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
