/*
 * A base screen that ties mojo.State's calls to overridable hooks. show creates the widgets once,
 * runs onEnter and onShow, then lays out. rebuild makes a fresh bar and body through the build
 * hooks, and relayout sizes and centres them against the device on every paint. Touches become
 * taps on the widget both pressed and released under the finger, keys move a focus list or become
 * commands, and a message box takes all input while it shows. Widgets report back through onEvent,
 * which passes their command via onCommand to onAction.
 */
package net.brinevio.evac.game;

import java.util.ArrayList;

/**
 * Base of the game's screens: a bar of buttons at the top and a centred body of widgets, built by
 * the hooks; touches and keys go to the widgets, and a message box can cover them.
 */
public abstract class Screen extends mojo.State implements mojo.Listener, Runnable
{
	/** True once a key, trackball or joystick was used; the focused widget is then framed. */
	static boolean controllerMode;
	/** True once a menu screen has set up the theme's backdrop, which every screen then draws. */
	static boolean backdrop;
	/** The message box while one shows; it is tappable unless busy. */
	Icon message;
	/**
	 * Both stay null until the first rebuild. relayout, draw and hit test only bar, because
	 * rebuild always sets both together.
	 */
	private Panel bar, body;
	private final ArrayList<Widget> focus = new ArrayList<Widget>();
	/**
	 * The index into focus of the widget that keys act on; each rebuild resets it to 0.
	 */
	private int focusIndex;
	/**
	 * The widget under the finger at press, so a release elsewhere taps nothing.
	 */
	private Widget pressed;
	/**
	 * Guards onCreate so it runs at most once per Screen object, whichever of show or layout comes
	 * first.
	 */
	private boolean created;
	
	@Override
	public void show()
	{
		create();
		onEnter();
		onShow();
		// Lays out last, so widgets rebuilt by onShow are sized before the next paint.
		relayout();
	}
	
	/** The first layout or show builds the screen (layout comes first, and may need the widgets). */
	private void create()
	{
		if (!created)
		{
			created = true;
			onCreate();
		}
	}
	
	@Override
	public void hide()
	{
		onHide();
	}
	
	@Override
	public void tick()
	{
		onTick();
		advanceAnim();
	}
	
	@Override
	public void paint()
	{
		// Lays out every frame, so a device size change or a new message box is picked up before
		// drawing.
		relayout();
		onPaint();
	}
	
	@Override
	public void touch(int action, int x, int y)
	{
		// Action 0 is a press, 1 is a hold, and any other value is a release.
		if (action == 0)
		{
			onPress(x, y);
		}
		else if (action == 1)
		{
			onHold(x, y);
		}
		else
		{
			onRelease(x, y);
		}
	}
	
	@Override
	public void key(int code)
	{
		onKeyPressed(code);
	}
	
	@Override
	public void keyInput()
	{
		// Once set, touch input never clears it, so the focus frame keeps showing.
		controllerMode = true;
		BaseScreen.inputMode = InputMode.KEYS;
	}
	
	@Override
	public void layout(int width, int height)
	{
		create();
		if (backdrop)
		{
			// The theme is resized only after a menu has turned the backdrop on.
			BaseScreen.theme.onResize();
		}
		relayout();
	}
	
	/** Builds the widgets and hands the body to setScene. */
	protected void onCreate()
	{
		// By default, rebuilds and passes the body to setScene, which does nothing unless
		// overridden.
		setScene(getContent());
	}
	
	public void onEnter()
	{
	}
	
	public void onShow()
	{
	}
	
	public void onHide()
	{
	}
	
	public void onTick()
	{
	}
	
	public void advanceAnim()
	{
	}
	
	protected void buildHeader(Panel bar)
	{
	}
	
	protected void buildFooter(Panel bar)
	{
	}
	
	protected void onSceneStart(Panel bar)
	{
	}
	
	protected void buildContent(Panel body)
	{
	}
	
	protected void buildUI(Panel body)
	{
	}
	
	protected void setScene(Panel body)
	{
	}
	
	/** Work posted with Platform.post; none by default. */
	public void run()
	{
	}
	
	/** Builds the widgets afresh and returns the body. */
	protected Panel getContent()
	{
		// rebuild replaces bar and body, so the widgets of the previous build are dropped along
		// with the focus list.
		rebuild();
		return body;
	}
	
	protected void rebuild()
	{
		bar = new Panel();
		bar.setPadding(new Padding(8, 1));
		body = new Panel();
		focus.clear();
		focusIndex = 0;
		// The header and footer hooks both fill the one bar, in that order, followed by
		// onSceneStart. The body gets buildContent, then buildUI.
		buildHeader(bar);
		buildFooter(bar);
		onSceneStart(bar);
		buildContent(body);
		buildUI(body);
		relayout();
	}
	
	private void relayout()
	{
		int w = mojo.Device.width;
		int h = mojo.Device.height;
		if (bar != null)
		{
			bar.resize(w, h);
			bar.place(8, 8);
			body.resize(w, h);
			// The bar goes at (8, 8) and the body is centred; for example, a 200-wide body on a
			// 480-wide device starts at x 140.
			body.place((w - body.width) / 2, (h - body.height) / 2);
		}
		if (message != null)
		{
			// The message is sized to two thirds of the width and centred, after the bar and body.
			message.resize(w * 2 / 3, h);
			message.place((w - message.width) / 2, (h - message.height) / 2);
		}
	}
	
	public void onPaint()
	{
		onDraw();
	}
	
	public void onDraw()
	{
		paintBackground();
		if (bar != null)
		{
			bar.draw();
			body.draw();
		}
		drawControls();
		if (message != null)
		{
			Icon m = message;
			// Drawn over everything else, with a dark margin of 16 pixels and a frame around the
			// message.
			mojo.Device.fillRect(0xE0000000, m.x - 16, m.y - 16, m.width + 32, m.height + 32);
			Ring.box(BaseScreen.highlightColor, m.x - 16, m.y - 16, m.width + 32, m.height + 32, 2);
			m.draw();
		}
	}
	
	protected void paintBackground()
	{
		if (backdrop)
		{
			BaseScreen.theme.drawParticles();
		}
		else
		{
			mojo.Device.clear(0xFFC0C0C0);
		}
	}
	
	/** Frames the focused widget in controller mode. */
	public void drawControls()
	{
		// The bound check covers an empty focus list as well as an index left over from a larger
		// list.
		if (controllerMode && focusIndex < focus.size())
		{
			Widget f = focus.get(focusIndex);
			Ring.box(BaseScreen.highlightColor, f.x - 6, f.y - 6, f.width + 12, f.height + 12, 2);
		}
	}
	
	public void onPress(int x, int y)
	{
		pressed = hit(x, y);
	}
	
	public void onHold(int x, int y)
	{
		// Only sliders follow a drag; other widgets wait for the release.
		if (pressed instanceof Slider)
		{
			pressed.onTap(x, y);
		}
	}
	
	public void onRelease(int x, int y)
	{
		onTouch(x, y);
		// pressed is cleared after the tap, so a later release with no press taps nothing.
		pressed = null;
	}
	
	/** Taps the widget under the point if the press began on it. */
	public void onTouch(int x, int y)
	{
		Widget w = hit(x, y);
		if (w != null && w == pressed)
		{
			w.onTap(x, y);
		}
	}
	
	private Widget hit(int x, int y)
	{
		if (message != null)
		{
			// While a message shows, only it can be hit, which blocks the bar and body.
			return message.hit(x, y);
		}
		if (bar == null)
		{
			return null;
		}
		Widget w = bar.hit(x, y);
		// Where the bar and body overlap, the bar takes priority.
		return w != null ? w : body.hit(x, y);
	}
	
	/** Back closes; up/left and down/right move the focus (left/right step a focused slider); select taps it. */
	public void onKeyPressed(int code)
	{
		if (message != null)
		{
			// Back (1) and select (7) dismiss an enabled message; a busy message swallows every
			// key.
			if (message.enabled && (code == 1 || code == 7))
			{
				message.onTap(0, 0);
			}
		}
		else if (code == 1)
		{
			// Back closes directly, without going through onAction.
			close();
		}
		else if (code < 3 || code > 7)
		{
			// Codes 3 to 7 are navigation and select; any other code, such as 2 or 8, is a
			// command.
			onCommand(code);
		}
		else if (focus.isEmpty())
		{
			// Directions only move a focus; select is a command too.
			if (code == 7)
			{
				onCommand(code);
			}
		}
		else
		{
			Widget f = focus.get(focusIndex);
			if (code == 7)
			{
				// Select taps the focused widget at its centre.
				f.onTap(f.x + f.width / 2, f.y + f.height / 2);
			}
			else if (f instanceof Slider && code > 4)
			{
				((Slider) f).setValue(((Slider) f).value + (code == 5 ? -1 : 1));
			}
			else
			{
				// Up and down (3, 4) always move the focus. Left and right (5, 6) also move it,
				// unless a slider has the focus, in which case they change the slider's value by
				// one.
				f.focused = false;
				// Adding size - 1 steps back with wraparound; for example, with 3 widgets at index
				// 0, up gives (0 + 2) % 3 = 2.
				focusIndex = (focusIndex + (code == 3 || code == 5 ? focus.size() - 1 : 1)) % focus.size();
				focus.get(focusIndex).focused = true;
			}
		}
	}
	
	protected void onCommand(int command)
	{
		// Commands go to onAction by default; a subclass can override this to intercept a command
		// first.
		onAction(command);
	}
	
	protected void onAction(int action)
	{
		if (action == 1)
		{
			// By default, action 1 means back.
			close();
		}
	}
	
	/** A widget with a command reports it to onCommand; a tap on the message box hides it. */
	public void onEvent(int code, Object source, Object data)
	{
		if (source == message)
		{
			hideMessage();
		}
		else if (source instanceof Widget && ((Widget) source).command != 0)
		{
			// Widgets with command 0 report nothing.
			onCommand(((Widget) source).command);
		}
	}
	
	/** Back to the screen below, or to the main menu. */
	public void close()
	{
		if (!mojo.Application.current.popScreen())
		{
			// Scene.instance is set only by Scene's constructor, so a Scene must exist before this
			// fallback.
			mojo.Application.current.setScreen(Scene.instance);
		}
	}
	
	protected void showMessage(String text, boolean busy)
	{
		mojo.Font font = BaseScreen.bodyFont;
		// The text is wrapped to two thirds of the device width, the same width relayout gives the
		// box.
		message = new Icon(font.wrap(mojo.Device.width * 2 / 3, text), font, BaseScreen.highlightColor);
		message.setListener(this);
		// A busy message is disabled, so keys cannot dismiss it, and isBusy reports true.
		message.setEnabled(!busy);
		relayout();
	}
	
	protected void hideMessage()
	{
		// Input goes back to the bar and body at once, and the next paint stops drawing the box.
		message = null;
	}
	
	protected boolean isBusy()
	{
		return message != null && !message.enabled;
	}
	
	static Icon addLabel(Panel panel, String text, mojo.Font font, int color, Style style)
	{
		// Static, so PromoHost can add labels to its own panel without a screen.
		Icon label = new Icon(text, font, color);
		label.setStyle(style);
		panel.add(label);
		return label;
	}
	
	protected Panel addRow(Panel panel, Padding padding, Style style)
	{
		Panel row = new Panel();
		row.setPadding(padding);
		row.setStyle(style);
		panel.add(row);
		return row;
	}
	
	/** An empty space of the given size at the top of a body. */
	protected void addHeader(Panel panel, int height, int width, int align)
	{
		Style s = Style.create(align, 0);
		s.setWidth(width, 0);
		s.setHeight(height, 0);
		// A Toggle with no listener or images serves as the empty space, and its size comes from
		// the style.
		Toggle space = new Toggle();
		space.setStyle(s);
		panel.add(space);
	}
	
	protected Indicator addButton(Panel panel, int id, String label, mojo.Image icon, int color)
	{
		Indicator button = Indicator.create(panel, this, id, label, icon, color, BaseScreen.buttonFont);
		button.setId(id);
		button.setPadding(new Border(8, 1));
		return button;
	}
	
	protected void addBackButton(Panel panel, int id)
	{
		addButton(panel, id, "BACK", null, BaseScreen.buttonColor);
	}
	
	protected Toggle addCheckbox(Panel panel, Style style, int id, boolean checked, mojo.Image unchecked, mojo.Image checkedImage)
	{
		Toggle box = new Toggle();
		box.setStyle(style);
		box.setId(id);
		box.checked = checked;
		box.image = unchecked;
		box.checkedImage = checkedImage;
		box.setEnabled(true);
		// The checkbox reports through this screen's onEvent.
		box.setListener(this);
		panel.add(box);
		return box;
	}
	
	/** A tap anywhere on the row toggles its checkbox. */
	protected void bindToggle(Panel row)
	{
		for (int i = 0; i < row.count(); i++)
		{
			if (row.get(i) instanceof Toggle)
			{
				// If a row holds several Toggles, the last one found is bound.
				row.toggle = (Toggle) row.get(i);
			}
		}
		// Enables the row so that taps reach it and are passed on to the toggle.
		row.setEnabled(true);
	}
	
	protected void registerFocus(Widget w)
	{
		// The first registered widget starts focused, which matches focusIndex being 0 after
		// rebuild.
		w.focused = focus.isEmpty();
		focus.add(w);
	}
}
