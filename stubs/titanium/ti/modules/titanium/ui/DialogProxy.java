// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;

/** An alert or option dialog: show puts it on screen; a tap on button i fires click with e.index. */
public class DialogProxy extends KrollProxy
{
	public DialogProxy(final UIModule ui, String type, Object dict)
	{
		super(ui.getTiContext(), type, dict);
		method("show", (cx, scope, args) -> {
			// Nothing is drawn: the dialog is only recorded by UIModule.
			ui.shown(this);
			return UNDEFINED;
		});
	}

	public void tapButton(int index)
	{
		Object cancel = property("cancel");
		fireEvent("click", "index", index, "cancel", cancel != null && ((Number) cancel).intValue() == index);
	}
}
