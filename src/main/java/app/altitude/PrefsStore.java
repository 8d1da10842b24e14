/*
 * Reads and writes int and long settings in the private "mpPref" preferences file. Every method
 * reopens the file from the context it receives and stores that context, the preferences and any
 * editor in fields. Those fields hold whatever the last call left.
 */
package app.altitude;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

public class PrefsStore {

    SharedPreferences prefs;
    Context   context;
    SharedPreferences.Editor    editor;

    int       prefMode       = Context.MODE_PRIVATE;
    private   String prefFileName = "mpPref";

    // GET INT VALUES
    public int getIntSetting(Context _context, String key) {
        // key must not be null, because switching on a null String throws NullPointerException.
        context     = _context;
        int result  = 0;
        prefs 		= _context.getSharedPreferences(prefFileName, prefMode);

        // Default values depend on the preference key !
        switch (key) {

            case "autoHistoryInterval":            result = prefs.getInt(key, 1); break;
            case "measuresListingSortingMode":     result = prefs.getInt(key, 1); break;
            case "mapType":                        result = prefs.getInt(key, 2); break;

            default:    // 0
                result = prefs.getInt(key, 0);
        }

        return result;
    }

    // GET LONG VALUES
    public long getLongSetting(Context _context, String key) {
        context = _context;
        prefs   = context.getSharedPreferences(prefFileName, prefMode);
        // A key never written reads as 0; a null key throws before the lookup.
        return prefs.getLong(Objects.requireNonNull(key), 0);
    }

    // PUT INT VALUES
    public boolean putIntSetting(Context _context, String key, int value) {
        context 	= _context;
        prefs   	= _context.getSharedPreferences(prefFileName, prefMode);
        editor  	= prefs.edit();
        editor.putInt(key, value);
        // commit() writes synchronously and returns false if the write fails. putLongSetting
        // returns the same kind of result.
        return editor.commit();
   }

    // PUT LONG VALUES
    public boolean putLongSetting(Context _context, String key, long value) {
        context     = _context;
        prefs 		= _context.getSharedPreferences(prefFileName, prefMode);
        editor      = prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }
}
