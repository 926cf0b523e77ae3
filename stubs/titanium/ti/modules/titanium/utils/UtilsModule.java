// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

/** Titanium.Utils. */
public class UtilsModule extends KrollModule
{
	public UtilsModule(TiContext tiContext)
	{
		super(tiContext);
		// Titanium.Utils' base64encode and base64decode are absent here.
		method("md5HexDigest", (cx, scope, args) -> {
			byte[] digest = MessageDigest.getInstance("MD5").digest(string(arg(args, 0)).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		});
	}
}
