/*
 * Exposes one script call, newnote, which builds an IntentIntegrator from the current activity and
 * passes it the title and message, each turned into a string first.
 */
package ti.modules.titanium.threebanana;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.TiConfig;

public class ThreebananaModule extends KrollModule
{
	// Standard Debugging variables
	private static final String LCAT = "threebanana";
	private static final boolean DBG = TiConfig.LOGD;

	 public ThreebananaModule(TiContext tiContext) {
		 super(tiContext);
	}
	 
	 public void newnote(Object title, Object msg){
		 IntentIntegrator notesIntent = new IntentIntegrator(getTiContext().getActivity());
		 notesIntent.createNote(toString(title),toString(msg));
	}
	private String toString(Object msg) {
		// A null argument becomes the text "null", so createNote still gets a string for a missing
		// title or message.
		return msg == null ? "null" : msg.toString();
	}
}
