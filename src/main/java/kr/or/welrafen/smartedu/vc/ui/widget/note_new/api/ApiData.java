/*
 * Gson-mapped description of one call: project, api name, parameters as a JSON string, a callBack
 * value and a parameterCls object; getLowerCaseApi throws if api is null.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiData implements Serializable {
    @SerializedName("project")
    public String project;
    @SerializedName("api")
    public String api;

    public String getLowerCaseApi() {
        return api.toLowerCase();
    }

    @SerializedName("parameters")
    public String parameters;
    @SerializedName("callBack")
    public String callBack;

    @SerializedName("parameterCls")
    public Object parameterCls;
}
