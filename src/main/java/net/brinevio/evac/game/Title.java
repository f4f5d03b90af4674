/*
 * Loads an image id and a text, builds the card as a picture above a wrapped label, and switches
 * the application screen on touch, action or back. returnScreen and nextScreen must be set before
 * any of these, since the screen is switched to whatever they hold.
 */
package net.brinevio.evac.game;

/**
 * A title card before a level, a picture and a text: a tap or a key goes on to nextScreen, back
 * returns to returnScreen.
 */
public final class Title extends Screen
{
	mojo.State returnScreen;
	mojo.State nextScreen;
	private int imageId;
	private String text;
	
	@Override
	public final void load(mojo.DataReader in)
	{
		imageId = in.readShort();
		text = in.readString();
	}
	
	@Override
	protected final void buildContent(Panel panel)
	{
		Toggle picture = new Toggle();
		picture.setImage(Base64.sharedImage(imageId));
		panel.add(picture);
		mojo.Font font = BaseScreen.bodyFont;
		// Lines wrap at three quarters of the device width, e.g. 870 pixels on a 1160-pixel
		// display.
		addLabel(panel, font.wrap(mojo.Device.width * 3 / 4, text), font, BaseScreen.textColor, Style.TEXT);
	}
	
	@Override
	public final void onTouch(int x, int y)
	{
		// Every touch counts as action 7, wherever it lands.
		onAction(7);
	}
	
	@Override
	protected final void onAction(int action)
	{
		mojo.Application.current.setScreen(nextScreen);
	}
	
	@Override
	public final void close()
	{
		mojo.Application.current.setScreen(returnScreen);
	}
}
