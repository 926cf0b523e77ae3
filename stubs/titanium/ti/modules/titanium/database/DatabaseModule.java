// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Titanium.Database: the app's SQLite databases. */
public class DatabaseModule extends KrollModule
{
	public DatabaseModule(TiContext tiContext)
	{
		super(tiContext);
		// Titanium.Database's install is absent; only open exists.
		method("open", (cx, scope, args) -> database(getTiContext().getActivity().getApplicationContext()
			.openOrCreateDatabase(string(arg(args, 0)), Context.MODE_PRIVATE, null)));
	}

	private KrollProxy database(final SQLiteDatabase db)
	{
		final List<Cursor> cursors = new ArrayList<Cursor>();
		KrollProxy proxy = new KrollProxy(getTiContext(), "DB", null) {
			@Override
			public Object get(String name, Scriptable start)
			{
				if ("lastInsertRowId".equals(name)) {
					try (Cursor c = db.rawQuery("SELECT last_insert_rowid()", null)) {
						c.moveToFirst();
						return (double) c.getLong(0);
					}
				}
				return super.get(name, start);
			}
		};
		// The DB object has no rowsAffected or remove, unlike Titanium's.
		proxy.method("execute", (cx, scope, args) -> {
			String sql = string(arg(args, 0));
			List<Object> values = new ArrayList<Object>();
			for (int i = 1; i < args.length; i++) {
				if (args[i] instanceof NativeArray) {
					for (Object v : ((NativeArray) args[i]).toArray()) {
						values.add(v);
					}
				} else {
					values.add(args[i]);
				}
			}
			String verb = sql.trim().toUpperCase(Locale.ROOT);
			if (verb.startsWith("SELECT") || verb.startsWith("PRAGMA")) {
				String[] bind = new String[values.size()];
				for (int i = 0; i < bind.length; i++) {
					bind[i] = bindable(values.get(i)) == null ? null : bindable(values.get(i)).toString();
				}
				Cursor cursor = db.rawQuery(sql, bind);
				cursors.add(cursor);
				return resultSet(cursor);
			}
			Object[] bind = new Object[values.size()];
			for (int i = 0; i < bind.length; i++) {
				bind[i] = bindable(values.get(i));
			}
			db.execSQL(sql, bind);
			return null;
		});
		proxy.method("close", (cx, scope, args) -> {
			// a script may leave its result sets open: they end with the database
			for (Cursor cursor : cursors) {
				cursor.close();
			}
			db.close();
			return UNDEFINED;
		});
		return proxy;
	}

	/** A script value as SQLite takes it: whole numbers as integers. */
	private static Object bindable(Object value)
	{
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		}
		return string(value);
	}

	private KrollProxy resultSet(final Cursor cursor)
	{
		cursor.moveToFirst();
		KrollProxy rs = new KrollProxy(getTiContext(), "ResultSet", null);
		rs.method("isValidRow", (cx, scope, args) -> !cursor.isClosed() && !cursor.isAfterLast() && cursor.getCount() > 0);
		rs.method("next", (cx, scope, args) -> cursor.moveToNext());
		// Only four ResultSet methods; field, fieldCount, fieldName and rowCount are absent.
		rs.method("fieldByName", (cx, scope, args) -> field(cursor, cursor.getColumnIndexOrThrow(string(arg(args, 0)))));
		rs.method("close", (cx, scope, args) -> {
			cursor.close();
			return UNDEFINED;
		});
		return rs;
	}

	/** A column's value: numbers come back as numbers. */
	private static Object field(Cursor cursor, int column)
	{
		switch (cursor.getType(column)) {
		case Cursor.FIELD_TYPE_NULL:
			return null;
		case Cursor.FIELD_TYPE_INTEGER:
			return (double) cursor.getLong(column);
		case Cursor.FIELD_TYPE_FLOAT:
			return cursor.getDouble(column);
		default:
			return cursor.getString(column);
		}
	}
}
