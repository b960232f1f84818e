// Replacement of the LitePal ORM library (org.litepal, not served by any registry): the members the app calls,
// written from its callers. Models (subclasses of LitePalSupport) are kept in the platform's SQLite, one table per
// model class named after it, one column per non-static field plus the row id "id".
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    /** Must run (from the Application) before any model is read or written; opens the database of that context. */
    public static synchronized void initialize(Context context) {
        tables.clear();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Every row of the model's table, in insertion order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        List<T> list = new ArrayList<>();
        try (Cursor c = db(modelClass).query(table(modelClass), null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields(modelClass)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(model, c.getString(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                    else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                    else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                    else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                }
                ((LitePalSupport) model).setBaseObjId(c.getLong(c.getColumnIndex("id")));
                if (ids.length == 0 || contains(ids, ((LitePalSupport) model).getBaseObjId())) list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * Deletes the rows matching conditions: the first is the where clause, the rest its arguments, e.g.
     * ("cityCode = ?", "101010100"). No conditions deletes every row. Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), where(conditions), whereArgs(conditions));
    }

    /** Writes the model: a new row when it was never saved or read, else an update of its own row. */
    public static boolean save(LitePalSupport model) {
        SQLiteDatabase db = db(model.getClass());
        if (model.getBaseObjId() > 0) {
            db.update(table(model.getClass()), values(model), "id = ?", new String[]{String.valueOf(model.getBaseObjId())});
            return true;
        }
        long id = db.insert(table(model.getClass()), null, values(model));
        model.setBaseObjId(id);
        return id > 0;
    }

    /** Updates the rows matching conditions with the model's values, or saves it as a new row when none match. */
    public static boolean saveOrUpdate(LitePalSupport model, String... conditions) {
        if (conditions.length == 0) return save(model);
        SQLiteDatabase db = db(model.getClass());
        String table = table(model.getClass());
        String where = where(conditions);
        String[] args = whereArgs(conditions);
        long first = -1;
        try (Cursor c = db.query(table, new String[]{"id"}, where, args, null, null, "id")) {
            if (c.moveToFirst()) first = c.getLong(0);
        }
        if (first < 0) return save(model);
        db.update(table, values(model), where, args);
        model.setBaseObjId(first);
        return true;
    }

    private static String where(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions.length <= 1) return null;
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    private static boolean contains(long[] ids, long id) {
        for (long i : ids) if (i == id) return true;
        return false;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static ContentValues values(LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Number) values.put(f.getName(), v.toString());
                else values.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** The database, with the model's table created on first use. */
    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (helper == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(modelClass);
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                Class<?> t = f.getType();
                String type = t == String.class ? "TEXT" : (t == double.class || t == float.class || t == Double.class || t == Float.class) ? "REAL" : "INTEGER";
                sql.append(", ").append(f.getName()).append(' ').append(type);
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }
}
