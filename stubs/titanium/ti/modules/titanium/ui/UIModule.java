// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Titanium.UI: makes the widgets, and keeps what is on screen: the tab group, the open windows
 * (the last one opened in the active tab, or in none, is on top) and the dialogs shown.
 */
public class UIModule extends KrollModule
{
	public static final int NOTIFICATION_DURATION_SHORT = 0;
	public static final int NOTIFICATION_DURATION_LONG = 1;

	private final List<WindowProxy> windows = new ArrayList<WindowProxy>();
	private final List<KrollProxy> dialogs = new ArrayList<KrollProxy>();
	private final Map<Integer, KrollProxy> menuItems = new HashMap<Integer, KrollProxy>();
	private TabGroupProxy tabGroup;

	public UIModule(TiContext tiContext)
	{
		super(tiContext);
		put("NOTIFICATION_DURATION_SHORT", this, NOTIFICATION_DURATION_SHORT);
		put("NOTIFICATION_DURATION_LONG", this, NOTIFICATION_DURATION_LONG);
		put("KEYBOARD_NUMBERS_PUNCTUATION", this, 2);
		put("INPUT_BORDERSTYLE_ROUNDED", this, 3);
		NativeObject style = new NativeObject();
		style.put("PLAIN", style, 0);
		NativeObject iPhone = new NativeObject();
		iPhone.put("ActivityIndicatorStyle", iPhone, style);
		put("iPhone", this, iPhone);
		method("createTabGroup", (cx, scope, args) -> tabGroup = new TabGroupProxy(this, arg(args, 0)));
		method("createTab", (cx, scope, args) -> new TabGroupProxy.TabProxy(this, arg(args, 0)));
		method("createWindow", (cx, scope, args) -> new WindowProxy(this, arg(args, 0)));
		// Only these view types are made; createView, createScrollView, createTableViewRow and
		// other Titanium.UI factories are absent.
		for (String type : new String[] { "Label", "TextField", "Button", "ImageView", "TableView", "ActivityIndicator", "SearchBar", "WebView" }) {
			method("create" + type, (cx, scope, args) -> new ViewProxy(this, type, arg(args, 0)));
		}
		for (String type : new String[] { "AlertDialog", "OptionDialog" }) {
			method("create" + type, (cx, scope, args) -> new DialogProxy(this, type, arg(args, 0)));
		}
		method("createNotification", (cx, scope, args) -> new NotificationProxy(getTiContext(), arg(args, 0)));
		method("createEmailDialog", (cx, scope, args) -> new EmailDialogProxy(getTiContext(), arg(args, 0)));
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		// currentTab is the group's active tab here, whichever script asks; in Titanium it is the
		// tab that the asking script's window was opened in.
		if ("currentTab".equals(name) && tabGroup != null) {
			return tabGroup.getActiveTab();
		}
		return super.get(name, start);
	}

	public TabGroupProxy getTabGroup()
	{
		return tabGroup;
	}

	/** The window on top: the last one opened, still open, in the active tab or in none. */
	public WindowProxy getTopWindow()
	{
		Object active = tabGroup == null ? null : tabGroup.getActiveTab();
		for (int i = windows.size() - 1; i >= 0; i--) {
			Object tab = windows.get(i).property("tab");
			if (tab == null || tab == active) {
				return windows.get(i);
			}
		}
		return null;
	}

	/** The dialogs shown so far, the last one shown last. */
	public List<KrollProxy> getDialogs()
	{
		return dialogs;
	}

	void opened(WindowProxy window)
	{
		windows.add(window);
	}

	void closed(WindowProxy window)
	{
		windows.remove(window);
	}

	void shown(KrollProxy dialog)
	{
		dialogs.add(dialog);
	}

	/** The menu key: the top window's script fills the menu through onCreateOptionsMenu. */
	public boolean prepareMenu(final Menu menu)
	{
		menuItems.clear();
		WindowProxy top = getTopWindow();
		Object create = top == null ? null : top.getActivityProxy().property("onCreateOptionsMenu");
		if (!(create instanceof Callable)) {
			return false;
		}
		final KrollProxy menuProxy = new KrollProxy(getTiContext(), "Menu", null);
		menuProxy.method("add", (cx, scope, args) -> {
			KrollProxy item = new KrollProxy(getTiContext(), "MenuItem", arg(args, 0));
			int id = menuItems.size() + 1;
			// Only title reaches the Android menu: ids run 1, 2, 3 in the order of adding, and any
			// itemId, groupId or order given is ignored, unlike Titanium.
			menu.add(Menu.NONE, id, id, string(item.property("title")));
			menuItems.put(id, item);
			return item;
		});
		Context cx = KrollBridge.enter();
		try {
			Scriptable e = cx.newObject(((Scriptable) create).getParentScope());
			e.put("menu", e, menuProxy);
			KrollBridge.call((Callable) create, top.getActivityProxy(), e);
		} finally {
			Context.exit();
		}
		return true;
	}

	public boolean menuItemSelected(MenuItem item)
	{
		KrollProxy proxy = menuItems.get(item.getItemId());
		if (proxy == null) {
			return false;
		}
		proxy.fireEvent("click");
		return true;
	}
}
