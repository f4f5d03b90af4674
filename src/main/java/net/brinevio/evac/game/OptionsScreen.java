/*
 * Options screen that builds rows for the music and sound volume sliders, the dialog and vibration
 * checkboxes, an optional restore-purchases row and a menu button. Events from all of these reach
 * onEvent, which dispatches them by widget id. Slider values run from 0 to 10 and map to platform
 * volumes from 0 to 100 in steps of 10. The menu list and the billing service also report to
 * onEvent, and close reapplies the music volume through MainGame.updateMusic.
 */
package net.brinevio.evac.game;

public final class OptionsScreen extends Screen {
  private Slider soundsSlider;
  private Slider musicSlider;
  /**
   * Shared single instance, created when the class loads.
   */
  static OptionsScreen instance = new OptionsScreen();
  private ScrollList menu;

  @Override
  protected final void onCreate() {
    Pack pack = (Pack) mojo.Entity.lookup(124);
    // Menu events 0 and 1 come back to onEvent with this list as the source.
    menu = new ScrollList(3, pack.entries);
    menu.setListener(this);

    super.onCreate();
  }

  @Override
  protected final void buildContent(Panel panel) {
    addHeader(panel, 0x10, 0, 0);
    panel.setPadding(new Padding(8, 2));

    // Slider positions are the volume divided by 10 and rounded down, so a volume of 75 shows as 7
    // and becomes 70 once the slider is moved.
    int musicLevel = mojo.Platform.getVolume(0);
    int soundLevel = mojo.Platform.getVolume(1);

    mojo.Font font = HighScoreScreen.bodyFont;
    mojo.Image sliderClickIcon = Base64.sharedImage(37);
    mojo.Image barSprite = Base64.sharedImage(36);
    mojo.Image uncheckedIcon = Base64.sharedImage(34);
    mojo.Image checkedIcon = Base64.sharedImage(33);
    Base64.sharedImage(22);

    Padding sliderPad = new Padding(0, 2);
    Style sliderStyle = new Style();
    sliderStyle.paddingLeft = 8;
    sliderStyle.paddingRight = 8;
    sliderStyle.align = 5;

    Style arStyle = new Style();
    arStyle.paddingLeft = 0;
    arStyle.paddingRight = 0;

    Border disc = new Border(0x10, 1);
    Style discStyle = new Style();
    discStyle.setWidth(90, 1);
    discStyle.paddingLeft = 8;
    discStyle.paddingRight = 8;
    Style discLabel = new Style();
    discLabel.align = 2;
    Style discIcon = new Style();
    discIcon.align = 1;

    Panel panel1;

    panel1 = addRow(panel, sliderPad, sliderStyle);
    addLabel(panel1, "MUSIC", font, 0xFF000000, arStyle);
    // The music slider has id 4 and writes volume channel 0; its side buttons have ids 7 and 8.
    musicSlider = addSlider(panel1, 4, 0x10, musicLevel / 10, barSprite, sliderClickIcon, 7, 8);
    registerFocus(musicSlider);

    panel1 = addRow(panel, sliderPad, sliderStyle);
    addLabel(panel1, "SOUNDS", font, 0xFF000000, arStyle);
    // The sound slider has id 3 and writes volume channel 1; its side buttons have ids 5 and 6.
    soundsSlider = addSlider(panel1, 3, 0x10, soundLevel / 10, barSprite, sliderClickIcon, 5, 6);
    registerFocus(soundsSlider);

    panel1 = addRow(panel, disc, discStyle);
    addLabel(panel1, "DIALOGS", font, 0xFF000000, discLabel);
    // Checkbox id 11 shows application flag 4, which onEvent sets when the checkbox changes.
    addCheckbox(panel1, discIcon, 11, mojo.Application.current.getFlag(4), uncheckedIcon, checkedIcon);
    registerFocus(panel1);
    bindToggle(panel1);

    // The vibration row exists only with platform feature 6; its checkbox id 9 maps to flag 1.
    if (mojo.Platform.hasFeature(6)) {
      panel1 = addRow(panel, disc, discStyle);
      addLabel(panel1, "VIBRATIONS", font, 0xFF000000, discLabel);
      addCheckbox(panel1, discIcon, 9, mojo.Application.current.getFlag(1), uncheckedIcon, checkedIcon);
      registerFocus(panel1);
      bindToggle(panel1);
    }

    BillingService billing = mojo.Platform.getBilling();
    // The restore row appears only when a billing service exists and is already connected when the
    // content is built.
    if (billing != null) {
      if (billing.isConnected()) {
        mojo.Image propIcon = Base64.sharedImage(35);
        panel1 = addRow(panel, disc, discStyle);
        addLabel(panel1, "RESTORE PURCHASES", font, 0xFF000000, discLabel);
        addCheckbox(panel1, discIcon, 13, true, propIcon, propIcon);
        registerFocus(panel1);
        bindToggle(panel1);
      }
    }

    // Button id 12 pushes the menu list built in onCreate.
    registerFocus(addButton(panel, 12, ((Pack) mojo.Entity.lookup(124)).strings[0], null, 0xFFFFFFFF));
  }

  /**
   * Builds a padded panel holding a button, the slider and another button; flagOff and flagOn are
   * widget ids handled in onEvent, not application flags.
   */
  private Slider addSlider(Panel panel, int optionNumber, int height, int value, mojo.Image barArt, mojo.Image handleArt, int flagOff, int flagOn) {
    mojo.Image offIcon = Base64.sharedImage(39);
    mojo.Image onIcon = Base64.sharedImage(38);

    // slider
    Slider slider = new Slider();
    slider.setId(optionNumber);
    slider.setSize(0x10, 0x10);
    slider.setMax(10);
    slider.setValue(value);
    slider.setGraphics(barArt, handleArt);
    slider.setListener(this);

    Panel sliderAr = new Panel();
    sliderAr.setPadding(new Padding(0x10, 1));

    Toggle offButton = new Toggle();
    offButton.setId(flagOff);
    offButton.setIcon(offIcon);
    offButton.setClickable(true);
    offButton.setListener(this);

    Toggle onButton = new Toggle();
    onButton.setId(flagOn);
    onButton.setIcon(onIcon);
    onButton.setClickable(true);
    onButton.setListener(this);

    sliderAr.add(onButton);
    sliderAr.add(slider);
    sliderAr.add(offButton);
    panel.add(sliderAr);

    return slider;
  }

  @Override
  protected final void buildHeader(Panel panel) {
    addBackButton(panel, 1);
    addButton(panel, 2, "Profile", null, 0xFFFFFFFF);
  }

  @Override
  public final void onEvent(int command, Object src, Object data) {
    // Menu event 1 resets progress, sets flag 4 and moves to the scene; event 0 sets this screen
    // again.
    if (src == menu) {
      switch (command) {
        case 0:
          mojo.Application.current.setScreen(this);
          break;
        case 1:
          LevelSelectScreen.instance.resetProgress();
          mojo.Application.current.setFlag(0x4, true);
          mojo.Application.current.setScreen(Scene.instance);
      }
    }
    else if (src instanceof BillingService) {
      // Billing commands 3 and 4 end a restore started by id 13 by removing this listener and
      // hiding the message; command 4 also clears flag 0x10.
      BillingService billing = mojo.Platform.getBilling();
      switch (command) {
        case 3:
          billing.removeListener(this);
          hideMessage();
          break;
        case 4:
          mojo.Application.current.setFlag(0x10, false);
          billing.removeListener(this);
          hideMessage();
      }
    }
    else {
      // Every other source is a widget and is dispatched by its id; for the sliders and
      // checkboxes, command carries the new value.
      switch (((Widget) src).getId()) {
        case 12:
          Events.playClick();
          mojo.Application.current.pushScreen(menu);
          break;
        case 3:
          // A slider value from 0 to 10, multiplied by 10, gives a volume from 0 to 100; for
          // example, 7 becomes 70.
          mojo.Platform.setVolume(1, command * 10);
          break;
        case 4:
          mojo.Platform.setVolume(0, command * 10);
          break;
        case 5:
          // Ids 5 and 7 move a slider to its maximum of 10; ids 6 and 8 move it to 0.
          soundsSlider.setValue(10);
          break;
        case 6:
          soundsSlider.setValue(0);
          break;
        case 7:
          musicSlider.setValue(10);
          break;
        case 8:
          musicSlider.setValue(0);
          break;
        case 1:
          close();
          break;
        case 11:
          Events.playClick();
          // Any nonzero command turns flag 4 on, and zero turns it off.
          mojo.Application.current.setFlag(0x4, command != 0);
          break;
        case 2:
          mojo.Application.current.playClickSound();
          mojo.Application.current.pushScreen(Profiles.instance);
          break;
        case 10:
          Events.playClick();
          mojo.Application.current.setFlag(2, command != 0);
          break;
        case 9:
          Events.playClick();
          mojo.Application.current.setFlag(1, command != 0);
          break;
        case 13:
          mojo.Application.current.playClickSound();
          BillingService bs = mojo.Platform.getBilling();
          if ((bs == null) || !bs.isConnected()) {
            close();
          }
          // The message stays shown until billing command 3 or 4 reaches onEvent.
          showMessage("Restoring Purchases...", true);
          bs.addListener(this);
          bs.restore();
          break;
      }
    }
  }

  @Override
  public final void close() {
    // Music starts or pauses to match the volume chosen here before the screen closes.
    MainGame.instance.updateMusic();
    super.close();
  }

}
