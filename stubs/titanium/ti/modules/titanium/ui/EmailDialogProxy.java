// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

import android.content.Intent;

/** An email dialog: open hands subject and body to a mail app with a SEND intent. */
public class EmailDialogProxy extends KrollProxy
{
	public static final int SENT = 2;

	public EmailDialogProxy(TiContext tiContext, Object dict)
	{
		super(tiContext, "EmailDialog", dict);
		put("SENT", this, SENT);
		method("open", (cx, scope, args) -> {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("message/rfc822");
			// Only subject and messageBody are passed; toRecipients, ccRecipients, bccRecipients
			// and attachments are ignored.
			send.putExtra(Intent.EXTRA_SUBJECT, string(property("subject")));
			send.putExtra(Intent.EXTRA_TEXT, string(property("messageBody")));
			getTiContext().getActivity().startActivity(send);
			fireEvent("complete", "result", SENT, "success", true);
			return UNDEFINED;
		});
	}
}
