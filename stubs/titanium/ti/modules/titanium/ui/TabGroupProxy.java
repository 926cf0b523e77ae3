// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.ui;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollProxy;
import org.mozilla.javascript.Context;

/** The tab group: a tab's window opens when the tab first becomes active. */
public class TabGroupProxy extends KrollProxy
{
	private final List<TabProxy> tabs = new ArrayList<TabProxy>();
	private TabProxy activeTab;

	public TabGroupProxy(UIModule ui, Object dict)
	{
		super(ui.getTiContext(), "TabGroup", dict);
		// removeTab and close are absent here, unlike Titanium's TabGroup.
		method("addTab", (cx, scope, args) -> tabs.add((TabProxy) args[0]));
		method("open", (cx, scope, args) -> {
			setActiveTab(activeTab != null ? activeTab : tabs.get(0));
			return UNDEFINED;
		});
		method("setActiveTab", (cx, scope, args) -> {
			setActiveTab(args[0] instanceof TabProxy ? (TabProxy) args[0] : tabs.get((int) Context.toNumber(args[0])));
			return UNDEFINED;
		});
	}

	public List<TabProxy> getTabs()
	{
		return tabs;
	}

	public TabProxy getActiveTab()
	{
		return activeTab;
	}

	public void setActiveTab(TabProxy tab)
	{
		// No focus event fires on a tab change, unlike Titanium's tab group.
		activeTab = tab;
		WindowProxy window = tab.getWindow();
		if (window != null && !window.isOpen()) {
			window.open(tab);
		}
	}

	/** A tab: its window, and the windows opened in it. */
	public static class TabProxy extends KrollProxy
	{
		public TabProxy(UIModule ui, Object dict)
		{
			super(ui.getTiContext(), "Tab", dict);
			method("open", (cx, scope, args) -> {
				((WindowProxy) args[0]).open(this);
				return UNDEFINED;
			});
		}

		public WindowProxy getWindow()
		{
			return (WindowProxy) property("window");
		}
	}
}
