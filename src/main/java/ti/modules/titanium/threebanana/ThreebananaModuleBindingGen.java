/*
 * Binds the script-side newnote method to ThreebananaModule. The constructor registers the name
 * with a null placeholder, and getBinding builds the KrollMethod on first lookup and stores it in
 * bindings so later lookups reuse it. The method checks the argument count, converts both
 * arguments and records them on the invocation. It then calls the module's newnote and returns
 * undefined, while other names go to the superclass.
 */
package ti.modules.titanium.threebanana;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleBindingGen;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class ThreebananaModuleBindingGen extends KrollModuleBindingGen {

	private static final String TAG = "ThreebananaModuleBindingGen";

	private static final String SHORT_API_NAME = "Threebanana";
	private static final String FULL_API_NAME = "Threebanana";
	private static final String ID = "ti.modules.titanium.threebanana.ThreebananaModule";
	private static final String METHOD_newnote = "newnote";

	public ThreebananaModuleBindingGen() {
		super();

		bindings.put(METHOD_newnote, null);

	}

	@Override
	public void bindContextSpecific(KrollBridge context, KrollProxy module) {
	}

	@Override
	public Object getBinding(String name) {
		Object binding = bindings.get(name);
		if (binding == null) {
			if (name.equals(METHOD_newnote)) {
				KrollMethod newnote = new KrollMethod(METHOD_newnote) {
					@Override
					public Object invoke(KrollInvocation __invocation,
							Object[] __args) throws Exception {

						// Checks the count against 2 before __args[0] and __args[1] are read
						// below.
						KrollBindingUtils.assertRequiredArgs(__args, 2,
								METHOD_newnote);

						KrollArgument __title_argument = new KrollArgument(
								"title");
						__title_argument.setOptional(false);
						// Conversion targets Object, so no type is enforced here;
						// ThreebananaModule turns each value into a string later.
						Object __newnote_tmp = KrollConverter.getInstance()
								.convertJavascript(__invocation, __args[0],
										Object.class);

						Object title = __newnote_tmp;
						__title_argument.setValue(title);
						__invocation.addArgument(__title_argument);

						KrollArgument __msg_argument = new KrollArgument("msg");
						__msg_argument.setOptional(false);
						__newnote_tmp = KrollConverter.getInstance()
								.convertJavascript(__invocation, __args[1],
										Object.class);

						Object msg = __newnote_tmp;
						__msg_argument.setValue(msg);
						__invocation.addArgument(__msg_argument);

						((ThreebananaModule) __invocation.getProxy()).newnote(
								title, msg);

						// newnote returns nothing, so script callers always receive undefined.
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_newnote, newnote);
				binding = newnote;
			} else {
				binding = super.getBinding(name);
			}
		}
		return binding;
	}

	@Override
	public String getAPIName() {
		return FULL_API_NAME;
	}

	@Override
	public String getShortAPIName() {
		return SHORT_API_NAME;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public KrollModule newInstance(TiContext context) {
		// Each call makes a new module bound to the given context.
		return new ThreebananaModule(context);
	}

	@Override
	public Class<? extends KrollProxy> getProxyClass() {
		return ThreebananaModule.class;
	}

	@Override
	public boolean isModule() {
		return true;
	}

}
