/*
 * Game application that sets up display, platform checks and events in create. load runs once to
 * read assets and restore saved settings, flags and progress from the save cache. saveState writes
 * them back on pause. Slot 0 of the cache holds the volumes, the flags, Level data and
 * level-select data, in a fixed order that load reads back in the same order, while slot 4 holds
 * SaveManager2 data. createEntity maps numeric type ids to entity classes.
 */
package net.brinevio.evac.game;

public final class MainGame extends mojo.Application {
  /**
   * Set once load has run; saveState writes nothing before that, so a pause before loading leaves
   * the stored save untouched.
   */
  private static boolean loaded;
  /**
   * Save cache created in load with size 1024; load and saveState share it for slots 0 and 4.
   */
  static SaveManager cache;

  public static MainGame instance;

  static boolean shielded;
  static boolean soundOn;

  private static int musicVolume;
  private static int soundVolume;

  // flags are stored xored with this mask
  private static final int FLAGS_MASK = 0x20;
  /**
   * Held unmasked in memory. Only the stored copy is xored with FLAGS_MASK, on write in saveState
   * and again on read in load.
   */
  private static int flags;

  @Override
  public final void create() {
    super.create();
    // Assigned first so instance is non-null for load, which registers it as a billing listener,
    // and for OptionsScreen.close, which calls updateMusic on it.
    instance = this;

    new HighScoreScreen();
    initDisplay();
    initPlatform();
    Events.init();

    LoadingScreen screen = new LoadingScreen();
    screen.init();
    setLoadingScreen(screen);
  }

  @Override
  public final void initPlatform() {
    // The OR-assignment keeps shielded true once set; a device reporting the name SHIELD turns it
    // on.
    shielded |= "SHIELD".equals(mojo.Platform.getDeviceName());

    Prefs.premium = mojo.Platform.hasFeature(2);

    // Sound starts on and is turned off when feature 2 is present, or when feature 3 is present
    // without feature 4.
    soundOn = true;

    if (mojo.Platform.hasFeature(2)) {
      soundOn = false;
    } else if (mojo.Platform.hasFeature(3)) {
      if (!mojo.Platform.hasFeature(4)) {
        soundOn = false;
      }
    }
  }

  @Override
  public final void initDisplay() {
    setDisplaySize(880, 1440, 580);
  }

  @Override
  public final void playClickSound() {
    Events.playClick();
  }

  private mojo.Music music;

  public final void initMusic() {
    if (music == null) {
      // Music is loaded and set looping only on the first call; later calls only reapply the
      // volume through updateMusic.
      music = mojo.Platform.loadMusic(0, getMusic(0));
      music.setLooping(true);
    }

    updateMusic();
  }

  public final void updateMusic() {
    // Both volumes are saved to slot 0. Music plays only while the music volume is above zero.
    musicVolume = mojo.Platform.getVolume(0);
    soundVolume = mojo.Platform.getVolume(1);

    if (music != null) {
      if (musicVolume > 0) {
        music.play();
      } else {
        music.pause();
      }
    }
  }

  /**
   * Slot 0 gets music volume, sound volume, masked flags, Level and LevelSelectScreen in that
   * order, which must match the read order in load; SaveManager2 data goes separately to slot 4.
   */
  static void saveState() {
    if (loaded) {
      DataStream out = cache.beginWrite();
      out.writeInt(musicVolume);
      out.writeInt(soundVolume);
      out.writeInt(flags ^ FLAGS_MASK);
      Level.instance.save(out);
      LevelSelectScreen.instance.save(out);
      cache.save(0);

      out = cache.beginWrite();
      SaveManager2.instance.write(out);
      cache.save(4);
    }
  }

  @Override
  public final void onPause() {
    super.onPause();

    MainGame.saveState();
  }

  @Override
  public final boolean load() {
    // The body runs only on the first call; every call returns true.
    if (!loaded) {
      Base64.init();
      mojo.Font.loadAll("fonts");
      mojo.Image.loadAll("sprites");
      mojo.Entity.loadAll("game");
      HighScoreScreen.setDefaults();
      loaded = true;

      cache = new SaveManager(1024);
      new SaveManager2("evac");

      // Slot 4 is read before slot 0, whether or not a slot 0 save exists.
      SaveManager2.instance.read(cache.load(4));

      // defaults used when there is no readable save
      flags = ~FLAGS_MASK;
      // flags starts as ~0x20, every bit set except 0x20, so with no save getFlag reports every
      // flag on except 0x20.
      musicVolume = 100;
      soundVolume = 100;

      // A null stream means there is no slot 0 save; progress is reset and the defaults above
      // stay.
      DataStream in = cache.load(0);

      if (in == null) {
        LevelSelectScreen.instance.resetProgress();
      } else {
        try {
          // Values read before a failure are kept: if Level.load throws, the volumes and flags
          // already read stay applied while progress is reset.
          musicVolume = in.readInt();
          soundVolume = in.readInt();

          mojo.Platform.setVolume(0, musicVolume);
          mojo.Platform.setVolume(1, soundVolume);

          // Undoes the mask applied in saveState; for example, a stored 0x25 gives 0x05.
          flags = in.readInt() ^ FLAGS_MASK;

          // saves with an older slot value get flag 0x10 set
          if (cache.slot <= 4) {
            flags |= 0x10;
          }

          Level.instance.load(in);

          // For cache.slot 1 or lower, no level-select data is read from the stream and
          // onCompleted is called instead.
          if (cache.slot <= 1) {
            LevelSelectScreen.instance.onCompleted();
          } else {
            LevelSelectScreen.instance.restore(in);
          }

        } catch (Exception x) {
          // Any exception thrown while reading slot 0 ends in a progress reset.
          LevelSelectScreen.instance.resetProgress();
        }
      }

      // An unfinished game runs in trial mode and connects billing, with this game, Observer and
      // LevelSelectScreen as listeners; when there is no billing service, nothing is connected.
      if (!LevelSelectScreen.instance.isFinished()) {
        mojo.Application.trial = true;
        BillingService billing = mojo.Platform.getBilling();
        if (billing != null) {
          billing.addListener(instance);
          billing.addListener(Observer.instance);
          billing.addListener(LevelSelectScreen.instance);
          billing.connect();
        }
      }
    }

    return true;
  }

  @Override
  public final void start() {
    // Sounds and music are loaded before the first Scene is set.
    Events.loadSound(87);
    Events.loadSound(101);
    Events.loadSound(86);
    initMusic();

    setScreen(new Scene());

  }

  /**
   * Creates an entity for the given type id.
   */
  @Override
  public final mojo.Entity createEntity(int type) {
    // Ids without a case, such as 0 or 8, throw IllegalArgumentException. Every case from 25 to 39
    // also stores its id in the new entity's type field.
    switch (type) {
      case 9:
        return (mojo.Entity) new Hud();
      case 10:
        return (mojo.Entity) new Credits();
      case 11:
        return (mojo.Entity) new Observer();
      case 12:
        return (mojo.Entity) new Splash();

      case 16:
        return (mojo.Entity) new Level();
      case 17:
        return (mojo.Entity) new GameBoard();
      case 18:
        return (mojo.Entity) new BoardHeader();
      case 19:
        return (mojo.Entity) new Title();
      case 20:
        return (mojo.Entity) new IntroScreen();

      case 24:
        return (mojo.Entity) new Pause();

      case 26:
        Button button = new Button();
        button.type = (byte) type;
        return (mojo.Entity) button;

      case 28:
        PlayerPiece view = new PlayerPiece();
        view.type = (byte) type;
        return (mojo.Entity) view;
      case 34:
        Switch s = new Switch();
        s.type = (byte) type;
        return (mojo.Entity) s;

      case 31:
        Key key = new Key();
        key.type = (byte) type;
        return (mojo.Entity) key;
      case 27:
        Wall wall = new Wall();
        wall.type = (byte) type;
        return (mojo.Entity) wall;

      case 39:
        Box box = new Box();
        box.type = (byte) type;
        return (mojo.Entity) box;

      case 29:
        Door door = new Door();
        door.type = (byte) type;
        return (mojo.Entity) door;
      case 30:
        Exit exit = new Exit();
        exit.type = (byte) type;
        return (mojo.Entity) exit;
      case 37:
        ThrottledScreen screen = new ThrottledScreen();
        screen.type = (byte) type;
        return (mojo.Entity) screen;
      case 35:
        Portal portal = new Portal();
        portal.type = (byte) type;
        return (mojo.Entity) portal;

      case 38:
        Pickup pickup = new Pickup();
        pickup.type = (byte) type;
        return (mojo.Entity) pickup;

      case 32:
        Coin coin = new Coin();
        coin.type = (byte) type;
        return (mojo.Entity) coin;
      case 33:
        Spike spike = new Spike();
        spike.type = (byte) type;
        return (mojo.Entity) spike;

      case 25:
        Tile tile = new Tile();
        tile.type = (byte) type;
        return (mojo.Entity) tile;

      case 41:
        return (mojo.Entity) new Sprite();
      case 7:
        return (mojo.Entity) new ProductListReader();
      case 42:
        return (mojo.Entity) new Counter();
      case 3:
        return (mojo.Entity) new mojo.Node();
      case 4:
        return (mojo.Entity) new mojo.Layer();
      case 40:
        return (mojo.Entity) new Stage();
      case 45:
        return (mojo.Entity) new Ticker();
      case 5:
        return (mojo.Entity) new mojo.Marker();
      case 6:
        return (mojo.Entity) new mojo.Region();
      case 43:
        return (mojo.Entity) new ImageSprite();
      case 46:
        return (mojo.Entity) new Pack();
      case 47:
        return (mojo.Entity) new PurchaseScreen();
    }

    throw new IllegalArgumentException("unknown type " + type);
  }

  @Override
  public final boolean getFlag(int flag) {
    // True when any bit of flag is set; for example, getFlag(0x14) is true if either 0x10 or 0x4
    // is on.
    return (flags & flag) != 0;
  }

  @Override
  public final void setFlag(int flag, boolean on) {
    // Clears the given bits, then sets them again if on; for example, flags 0x15 with setFlag(0x4,
    // false) gives 0x11.
    flags = (flags & ~flag) | (on ? flag : 0);
  }

  @Override
  public final void onEvent(int command, Object source, Object data) {
    // Only billing events are handled: command 2 starts a restore, and any other command
    // unregisters this game.
    if (source instanceof BillingService) {
      BillingService billing = mojo.Platform.getBilling();
      if (command == 2) {
        billing.restore();
      } else {
        billing.removeListener(this);
      }
    }
  }

}
