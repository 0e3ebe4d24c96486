/*
 * Applies the server's option-menu answer to local preferences. Each option item carries a numeric
 * optionCode and a Y/N flag. Codes below 200 are stored as individual boolean settings. Codes of
 * 200 or more are collected into a string set of enabled easy-menu keys, which is saved at the
 * end. Failed calls and null data are only logged.
 */
package kr.or.welrafen.dt2018;

import android.net.ParseException;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.OptionMenuInfo;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.url.LogUtil;

import org.json.JSONObject;

public class OptionMenuResponseListener implements RequestTask.RequestCompleteListener {

    /**
     * The activity that requested the response
     */
    public final MainActivity activity;
    /**
     * Constructor
     */
    public OptionMenuResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleteListener(DTextMsg.DTextMsgResult result) {
        String data = null;

        if (result.isSuccess == true) {
            try {
                data = result.data;

                if (data != null) {
                    // The JSONObject is built first, so malformed data throws before Gson runs and
                    // is caught by the outer handler.
                    OptionMenuInfo optionMenu = GsonData.fromJson(new JSONObject(data), OptionMenuInfo.class);

                    // A missing option list leaves all stored preferences unchanged.
                    if (optionMenu.optionList == null) return;

                    List<String> easyMenuList = new ArrayList<>();
                    Set<String> easyMenuSet = new HashSet<>();
                    kr.or.welrafen.dt2018.core.AppPreferences p = AppManager.getInstance(activity.m_Context).getPreferences();

                    try {
                        for(int i = 0; i < optionMenu.optionList.size(); i++) {
                            LinkedTreeMap<String, String> item = optionMenu.optionList.get(i);
                            String optionCode = item.get("optionCode");
                            String menuNm = item.get("menuNm");
                            String optionYn = item.get("optionYn");
                            // A non-numeric code throws out of the loop; the exception is caught
                            // by the outer handler.
                            int menuID = Integer.parseInt(optionCode);

                            // Example: code "105" with "Y" stores true under the settings key for
                            // 105; code "205" with "Y" adds the menu key for 205 to the set, while
                            // "N" leaves it out.
                            if(menuID < 200) {
                                String key = ViewerConstants.getSettingPreferenceKey(menuID);
                                // Only the exact text "Y" counts as enabled; null, "y" or anything
                                // else is false.
                                boolean yn = "Y".equals(optionYn);
                                p.putBoolean2(key, yn);
                            } else {
                                String key = ViewerConstants.getMenuKey(menuID);
                                boolean yn = "Y".equals(optionYn);
                                if(yn) {
                                    easyMenuSet.add(key);
                                }
                            }
                        }
                        // The set is saved only after every item has been handled. A failure on
                        // any item leaves the earlier boolean settings written but does not save
                        // the easy-menu set.
                        p.putStringSet2("SmartEduViewer:Pref:EasyMenuItemList", easyMenuSet);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        LogUtil.logWarn("optionCode is not integer");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        LogUtil.logWarn("item is null");
                    }
                } else {
                    LogUtil.logWarn("/dtp/api/getOptionMenuInfo result null!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.logWarn("/dtp/api/getOptionMenuInfo call failed!");
        }
    }
}
