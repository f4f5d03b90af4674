/*
 * For each added entry, the host adds three labels and makes the last one a button whose action is
 * the entry's position. The host listens to its own buttons and pushes the matching entry's
 * target.
 */
package net.brinevio.evac.game;

import java.util.ArrayList;

/**
 * The part of the menu that lists promo entries; an entry's button opens its target screen.
 */
public final class PromoHost extends Panel implements mojo.Listener
{
	private final ArrayList<PromoEntry> entries = new ArrayList<PromoEntry>();
	
	public final void add(PromoEntry entry)
	{
		entries.add(entry);
		Screen.addLabel(this, entry.title, BaseScreen.headerFont, BaseScreen.headerColor, Style.TEXT);
		Screen.addLabel(this, entry.message, BaseScreen.smallFont, BaseScreen.textColor, Style.TEXT);
		Icon button = Screen.addLabel(this, entry.button, BaseScreen.buttonFont, BaseScreen.buttonColor, Style.TEXT);
		// the action is the entry's number, from 1
		button.setAction(entries.size());
		button.setEnabled(true);
		button.setListener(this);
	}
	
	@Override
	public final void onEvent(int code, Object source, Object data)
	{
		Events.playClick();
		// code - 1 turns the 1-based entry number back into a list index. Entries are never
		// removed, so the numbers stay valid.
		mojo.Application.current.pushScreen(entries.get(code - 1).target);
	}
}
