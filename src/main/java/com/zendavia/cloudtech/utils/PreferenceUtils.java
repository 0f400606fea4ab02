/*
 * Reads and writes typed values in the private shared preferences file "newcloudpc_data". Every
 * getter and setter opens that same file and picks the typed call from the runtime class of the
 * default or the value. Writes are saved through EditorCompat.apply, which uses Editor.apply when
 * it can be found and otherwise commit.
 */
package com.zendavia.cloudtech.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zendavia.cloudtech.MyApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {
    private static final String DEFAULT_STRING = "";

    public static class EditorCompat {
        /**
         * Looked up once when EditorCompat loads; it is null when Editor has no apply method.
         */
        public static final Method applyMethod = getApplyMethod();

        public static Method getApplyMethod() {
            try {
                return Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

        public static void apply(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // Reached when apply is missing or invoking it threw, so the edit is still written,
            // synchronously, by commit.
            editor.commit();
        }

    }

    public static <T> T getPreference(Context context, String tag, T def) {
        // With no context the default comes back unchanged, without touching storage.
        if (context == null) return def;
        SharedPreferences preferences = context.getSharedPreferences("newcloudpc_data", Context.MODE_PRIVATE);
        Object re = null;
        // The type comes from def at run time; a def of another type, or null, matches no branch
        // and the method returns null. Reading a key with a type other than the one stored makes
        // SharedPreferences throw ClassCastException.
        if (def instanceof String) {
            re = preferences.getString(tag, (String) def);
        } else if (def instanceof Integer) {
            re = preferences.getInt(tag, (Integer) def);
        } else if (def instanceof Boolean) {
            re = preferences.getBoolean(tag, (Boolean) def);
        } else if (def instanceof Float) {
            re = preferences.getFloat(tag, (Float) def);
        } else if (def instanceof Long) {
            re = preferences.getLong(tag, (Long) def);
        }
        return (T) re;
    }

    public static <T> T getPreference(String tag, T def) {
        return getPreference(MyApp.inst, tag, def);
    }

    public static void putPreference(Context context, String tag, Object value) {
        SharedPreferences settings = context.getSharedPreferences("newcloudpc_data", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        // null is stored as an empty string and any unlisted type as its toString, so such values
        // must be read back with a String default.
        if (value == null) {
            editor.putString(tag, DEFAULT_STRING);
        } else if (value instanceof String) {
            editor.putString(tag, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(tag, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(tag, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(tag, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(tag, (Long) value);
        } else {
            editor.putString(tag, value.toString());
        }
        EditorCompat.apply(editor);
    }

    public static void putPreference(String tag, Object value) {
        putPreference(MyApp.inst, tag, value);
    }

    public static void removePreference(Context context, String tag) {
        Editor editor = context.getSharedPreferences("newcloudpc_data", Context.MODE_PRIVATE).edit();
        editor.remove(tag);
        EditorCompat.apply(editor);
    }
}
