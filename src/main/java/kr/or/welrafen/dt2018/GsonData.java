/*
 * Gson helpers for turning JSON text or org.json objects into model classes, and for reading UTF-8
 * text from streams and assets. It also holds the Gson-mapped shapes used for API requests and
 * section extraction. Failures are printed and reported as null instead of being thrown to
 * callers.
 */
package kr.or.welrafen.dt2018;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class GsonData {
    /**
     * from json
     */
    public static <T> T fromJson(String changedStr, Class<T> classOfT) {
        // Concatenating with "" turns a null string into the text "null", which Gson reads as a
        // JSON null, so the call returns null.
        return new Gson().fromJson("" + changedStr, classOfT);
    }

    public static <T> T fromJson(JSONObject json, Class<T> classOfT) {
        if(json == null) return null;

        // The JSONObject is converted to its JSON text and parsed again by Gson; a null object
        // returns null before any parsing.
        return new Gson().fromJson("" + json, classOfT);
    }

    /**
     * load json from an asset path
     */
    public static JSONObject loadJSONFromAsset(Context context, String path) {
        JSONObject jsonObject = null;
        String json = null;
        try {
            InputStream is = context.getAssets().open(path);

            // The buffer is sized from available() and filled with one read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

            // Any failure in opening, reading or parsing is caught below, and the method then
            // returns null.
            jsonObject = new JSONObject(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    public class EmptyHolder {
    }

    public static String read(InputStream is) {
        try {
            String out = IOUtils.toString(is, "UTF-8");
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null instead of an exception when reading fails.
            return null;
        }
    }

    /**
     * Request fields mapped by Gson to the JSON keys parameters, callBack, frameId and apiName.
     */
    public static class ApiRequest {
        @SerializedName("parameters")
        public JsonElement parameters;
        @SerializedName("callBack")
        public String callBack;
        @SerializedName("frameId")
        public String frameId;
        @SerializedName("apiName")
        public String apiName;
        @SerializedName("paramJson")
        public JSONObject paramJson;
    }

    public class SectionExtract {
        @SerializedName("bookId")
        public String bookId;
        @SerializedName("sectionId")
        public String sectionId;
        @SerializedName("extractPath")
        public String extractPath;
    }
}
