/*
 * Sends a note as a plain-text ACTION_SEND intent, with the title as subject and the body as text,
 * started from the activity given at construction.
 */
package ti.modules.titanium.threebanana;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands a note to a notes app with an Android intent, from the activity it was made with.
 */
public class IntentIntegrator
{
	private final Activity activity;

	public IntentIntegrator(Activity activity) {
		this.activity = activity;
	}

	public void createNote(String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(intent);
	}
}
