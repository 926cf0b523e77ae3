// Stand-in for the Facebook sign-in service of the Titanium 1.x runtime: a plain stand-in that signs a
// stand-in account in and out, answers the status query for it and keeps feed posts; it reaches no server.
package ti.modules.titanium.facebook;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import ti.modules.titanium.ui.UIModule;
import ti.modules.titanium.ui.ViewProxy;

/** Titanium.Facebook. */
public class FacebookModule extends KrollModule
{
	public static final String ACCOUNT_UID = "100000000000001";
	public static final String ACCOUNT_NAME = "Cocinero de Prueba";

	private final List<Scriptable> posts = new ArrayList<Scriptable>();

	public FacebookModule(TiContext tiContext)
	{
		super(tiContext);
		put("loggedIn", this, false);
		method("createLoginButton", (cx, scope, args) -> new ViewProxy(TiApplication.getInstance().getModule(UIModule.class), "LoginButton", arg(args, 0)) {
			@Override
			public void tap()
			{
				boolean in = !Boolean.TRUE.equals(FacebookModule.this.property("loggedIn"));
				FacebookModule.this.put("loggedIn", FacebookModule.this, in);
				FacebookModule.this.put("uid", FacebookModule.this, in ? ACCOUNT_UID : null);
				super.tap();
				FacebookModule.this.fireEvent(in ? "login" : "logout", "success", true, "uid", in ? ACCOUNT_UID : null);
			}
		});
		// The first two arguments are ignored: every request gets the status query's answer.
		method("request", (cx, scope, args) -> {
			// the status query: the signed-in account's uid and name
			String result = Boolean.TRUE.equals(property("loggedIn"))
				? "[{\"uid\":\"" + ACCOUNT_UID + "\",\"name\":\"" + ACCOUNT_NAME + "\"}]" : "[]";
			callback(cx, scope, args[2], result);
			return UNDEFINED;
		});
		// The dialog's name in args[0] is ignored: every dialog is taken as a feed post.
		method("dialog", (cx, scope, args) -> {
			posts.add((Scriptable) args[1]);
			callback(cx, scope, args[2], "post" + posts.size());
			return UNDEFINED;
		});
	}

	private void callback(Context cx, Scriptable scope, Object callback, String result)
	{
		Scriptable r = cx.newObject(scope);
		r.put("success", r, true);
		r.put("result", r, result);
		KrollBridge.call((Callable) callback, null, r);
	}

	/** The feed posts made, the last one last. */
	public List<Scriptable> getPosts()
	{
		return posts;
	}
}
