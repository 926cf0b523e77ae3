// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

import ti.modules.titanium.app.AppModule;

/**
 * A view (label, text field, button, table, web view, ...): it keeps its properties, the views
 * added to it and its events; nothing is drawn. The tap methods are the touches of a person.
 */
public class ViewProxy extends KrollProxy
{
	private static final Pattern INPUT = Pattern.compile("<input\\b[^>]*>");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	protected final UIModule ui;
	private final List<ViewProxy> children = new ArrayList<ViewProxy>();

	public ViewProxy(UIModule ui, String type, Object dict)
	{
		super(ui.getTiContext(), type, dict);
		this.ui = ui;
		if ("TextField".equals(type) && property("value") == null) {
			put("value", this, "");
		}
		method("add", (cx, scope, args) -> children.add((ViewProxy) args[0]));
		method("remove", (cx, scope, args) -> children.remove(args[0]));
		// blur here sets visible to true and moves no focus; in Titanium it only takes the focus
		// away.
		for (String name : new String[] { "show", "hide", "blur" }) {
			method(name, (cx, scope, args) -> {
				put("visible", this, !"hide".equals(name));
				return UNDEFINED;
			});
		}
	}

	public List<ViewProxy> getChildren()
	{
		return children;
	}

	/** A tap on a button or any view. */
	public void tap()
	{
		fireEvent("click");
	}

	/** A tap on row i of a table: e.index and e.rowData, the row given to setData. */
	public void tapRow(int i)
	{
		Object row = ScriptableObject.getProperty((org.mozilla.javascript.Scriptable) property("data"), i);
		// row and rowData are one object here; in Titanium row is the row's view.
		fireEvent("click", "index", i, "rowData", row, "row", row);
	}

	/** A tap on the input of a web view's page whose value or name is given: runs its onclick. */
	public void tapInput(String label)
	{
		Matcher input = INPUT.matcher(String.valueOf(property("html")));
		while (input.find()) {
			String onclick = null;
			boolean match = false;
			Matcher attribute = ATTRIBUTE.matcher(input.group());
			while (attribute.find()) {
				match |= (attribute.group(1).equals("value") || attribute.group(1).equals("name")) && attribute.group(2).equals(label);
				onclick = attribute.group(1).equals("onclick") ? attribute.group(2) : onclick;
			}
			if (match && onclick != null) {
				// the page's Ti reaches the app-wide events
				Context cx = KrollBridge.enter();
				try {
					ScriptableObject page = cx.initStandardObjects();
					ScriptableObject titanium = (ScriptableObject) cx.newObject(page);
					// Only Ti.App reaches the page here; Titanium also gives web pages Ti.API.
					titanium.put("App", titanium, TiApplication.getInstance().getModule(AppModule.class));
					page.put("Ti", page, titanium);
					page.put("Titanium", page, titanium);
					cx.evaluateString(page, onclick.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&"), "onclick", 1, null);
				} finally {
					Context.exit();
				}
				return;
			}
		}
		throw new IllegalArgumentException("no input " + label);
	}
}
