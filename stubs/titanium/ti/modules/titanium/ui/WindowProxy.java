// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.kroll.KrollBridge;

/**
 * A window. Opened, it runs the script its url names in a context of its own, where it is
 * Titanium.UI.currentWindow; then its open event fires.
 */
public class WindowProxy extends ViewProxy
{
	private final KrollProxy activity;
	private boolean open;

	public WindowProxy(UIModule ui, Object dict)
	{
		super(ui, "Window", dict);
		activity = new KrollProxy(ui.getTiContext(), "Activity", null);
		method("open", (cx, scope, args) -> {
			open(null);
			return UNDEFINED;
		});
		method("close", (cx, scope, args) -> {
			close();
			return UNDEFINED;
		});
	}

	public KrollProxy getActivityProxy()
	{
		return activity;
	}

	public boolean isOpen()
	{
		return open;
	}

	/** Opens this window, in tab when tab is given. */
	public void open(KrollProxy tab)
	{
		if (open) {
			return;
		}
		open = true;
		if (tab != null) {
			put("tab", this, tab);
		}
		ui.opened(this);
		String url = string(property("url"));
		if (url != null) {
			new KrollBridge(TiApplication.getInstance(), this, tab).evalFile(url);
		}
		// The open event fires synchronously once the script ends; Titanium fires it when the
		// window is on screen.
		fireEvent("open");
	}

	public void close()
	{
		if (open) {
			open = false;
			ui.closed(this);
			fireEvent("close");
		}
	}
}
