/*
 * Wraps the app's private SharedPreferences file named SmartEduViewer behind a static instance.
 * Typed getters read straight through. Each put method commits its own edit at once, except
 * putBundle, setDefaultWriteStyle and putStringList, which batch their writes into one commit
 * each. String lists are kept as one JSON array string under a single key.
 */
package kr.or.welrafen.dt2018.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPreferences {

    public static AppPreferences instance = null;
    public Context context;

    /**
     * A context that differs from the stored one replaces the whole instance, so code that kept
     * the old instance still uses the old context; both instances read the same named file.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null)
            instance = new AppPreferences(context);
        else if (!instance.context.equals(context))
            instance = new AppPreferences(context);

        return instance;
    }

    public final String PREF_NAME = "SmartEduViewer";

    public final String KEY_SHOW_HELP = PREF_NAME + ":Pref:IsShowHelp";
    public final String KEY_WRITE_COLOR = PREF_NAME + ":Pref:WriteColor";
    public final String KEY_WRITE_WIDTH = PREF_NAME + ":Pref:WriteWidth";
    public final String KEY_SAVE_ID = PREF_NAME + ":Pref:SaveId";
    public final String KEY_AUTO_LOGIN = PREF_NAME + ":Pref:AutoLogin";
    public final String KEY_USER_ID = PREF_NAME + ":Pref:UserId";
    public final String KEY_USER_PASSWORD = PREF_NAME + ":Pref:UserPassword";
    public final String KEY_USER_NAME = PREF_NAME + ":Pref:UserName";
    public final String KEY_IS_SOCIAL_LOGIN = PREF_NAME + ":Pref:IsSocialLogin";
    public final String KEY_SOCIAL_DOMAIN = PREF_NAME + ":Pref:SocialDomain";
    public final String KEY_WEB_TOKEN = PREF_NAME + ":Pref:WebToken";
    public final String KEY_IS_USER_UPDATED = PREF_NAME + ":Pref:IsUserUpdated";
    public final String KEY_SERIAL_NUMBER_LIST = PREF_NAME + ":Key:SerialNumberListJSON";

    public SharedPreferences preferences;

    /**
     * If getSharedPreferences throws, the error is logged and preferences stays null, so every
     * later read or write throws NullPointerException.
     */
    public AppPreferences(Context context) {
        try{
        	AppLog.debugTagged("devtrace", "###################### 죽는것 확인 mPreferences : " + preferences);
            AppLog.debugTagged("devtrace", "###################### 죽는것 확인 mContext : " + this.context);
        	this.context = context;
        	preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }catch(Exception ex){
            AppLog.logErrorException("devtrace",ex.getMessage(),ex);
        }
    }

    public void restoreDefaults() {
        setDefaultWriteStyle();
    }

    /**
     * The stored values are the R.id view ids of the default radio buttons, not a width or a
     * color.
     */
    private void setDefaultWriteStyle() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_WRITE_WIDTH, R.id.radio_thick1);
        editor.putInt(KEY_WRITE_COLOR, R.id.radio_color9);
        editor.commit();
    }

    /**
     * Only Boolean, Integer and String values are copied. Other types, and null values, fail every
     * instanceof check and are skipped. All copied values go in one commit.
     */
    public void putBundle(Bundle args) {
        SharedPreferences.Editor editor = preferences.edit();

        Set<String> keys = args.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = args.get(key);
            if (value instanceof Boolean)
                editor.putBoolean(key, args.getBoolean(key));
            else if (value instanceof Integer)
                editor.putInt(key, args.getInt(key));
            else if (value instanceof String)
                editor.putString(key, args.getString(key));
        }

        editor.commit();
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return preferences.getStringSet(key, defValues);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * For example, a list of a and b is stored as ["a","b"]. An empty list stores null, which the
     * editor treats as removing the key, so getStringList then returns an empty list.
     */
    public void putStringList(String key, ArrayList<String> values) {

        SharedPreferences.Editor editor = preferences.edit();

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            jsonArray.put(values.get(i));
        }

        editor.putString(key, !values.isEmpty() ? jsonArray.toString() : null);
        editor.commit();
    }

    /**
     * Never returns null. A missing key gives an empty list. JSON that fails to parse is logged
     * and also gives an empty list, because the array constructor throws before any element is
     * added.
     */
    public ArrayList<String> getStringList(String key) {

        String jSonString = preferences.getString(key, null);

        ArrayList<String> values = new ArrayList<String>();

        if (jSonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(jSonString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    String text = jsonArray.optString(i);
                    values.add(text);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    /**
     * Each of these methods opens an editor and commits synchronously, so every call writes to
     * disk before returning.
     */
    public void remove2(String key) {
        preferences.edit().remove(key).commit();
    }

    public void putFloat2(String key, float value) {
        preferences.edit().putFloat(key, value).commit();
    }

    public void putInt2(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void putString2(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putStringSet2(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).commit();
    }

    public void putBoolean2(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Behaves the same as putBoolean2; the unsuffixed names delegate, so either spelling commits
     * at once.
     */
    public void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }

    /** Every put above has already been committed; there is nothing left to write. */
    public void commit() {
    }
}
