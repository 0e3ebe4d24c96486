/*
 * Holds an option menu list as string maps and serializes itself to JSON with Gson through
 * toString.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class OptionMenuInfo
{
    /**
     * Each entry maps string keys to string values. The constructor starts the list empty rather
     * than null.
     */
    @SerializedName("optionList")
    public ArrayList<LinkedTreeMap<String, String>> optionList;

    /**
     * Matches the SerializedName of optionList, the JSON key that holds the list.
     */
    public static final String CEMOptionMenuInfoOptionListName = "optionList";

    public OptionMenuInfo()
    {
        optionList = new ArrayList<>();
    }

    /**
     * Returns the JSON form of this object, or null if Gson throws.
     */
    @Override
    public String toString()
    {
        String result = null;

        try {
            result = new Gson().toJson(this);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A typed entry with three Gson-named string fields; the empty no-arg constructor lets Gson
     * instantiate it.
     */
    public static class OptionMenuItem
    {
        @SerializedName("menuNm")
        public String menuNm;
        @SerializedName("optionYn")
        public String optionYn;
        @SerializedName("optionCode")
        public String optionCode;

        @SuppressWarnings("unused")
        public OptionMenuItem()
        {
            
        }
    }
}
