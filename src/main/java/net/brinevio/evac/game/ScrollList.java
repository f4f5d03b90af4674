/*
 * Shows entries as a column of focusable buttons, one per entry, each carrying its index as id.
 * The screen forwards a tapped row's id and a back (as code 0) to the listener given by
 * setListener, which must be set before either happens.
 */
package net.brinevio.evac.game;

/**
 * A list of choices shown as a screen: choosing row i reports onEvent(i, list, null) to the
 * listener, and back reports 0.
 */
public final class ScrollList extends Screen
{
	/** The rows' alignment (Style.align). */
	private final int mode;
	private final String[] entries;
	private mojo.Listener listener;
	
	public ScrollList(int mode, String[] entries)
	{
		this.mode = mode;
		this.entries = entries;
	}
	
	public final void setListener(mojo.Listener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected final void buildContent(Panel panel)
	{
		panel.setPadding(new Padding(BaseScreen.listSpacing, 2));
		for (int i = 0; i < entries.length; i++)
		{
			// The id is i, which onEvent reads back from the tapped row.
			Indicator row = addButton(panel, i, entries[i], null, BaseScreen.listColor);
			row.setStyle(Style.create(mode, 3));
			registerFocus(row);
		}
	}
	
	@Override
	public final void onEvent(int code, Object source, Object data)
	{
		// The incoming code is ignored; the listener gets the tapped row's id.
		listener.onEvent(((Widget) source).getId(), this, null);
	}
	
	@Override
	public final void close()
	{
		listener.onEvent(0, this, null);
	}
}
