// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

import android.widget.Toast;

/** A notification: an Android toast. */
public class NotificationProxy extends KrollProxy
{
	public NotificationProxy(TiContext tiContext, Object dict)
	{
		super(tiContext, "Notification", dict);
		method("show", (cx, scope, args) -> {
			Object duration = property("duration");
			boolean isLong = duration instanceof Number && ((Number) duration).intValue() == UIModule.NOTIFICATION_DURATION_LONG;
			Toast.makeText(getTiContext().getActivity(), string(property("message")), isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			return UNDEFINED;
		});
	}
}
