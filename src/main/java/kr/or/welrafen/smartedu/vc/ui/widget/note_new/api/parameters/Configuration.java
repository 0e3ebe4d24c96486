/*
 * Parameters for Configuration, mapped by explicit Gson names: a _pobj string and a config object
 * whose only field is registExitHandler.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Configuration implements Serializable {

    @SerializedName("_pobj")
    public String _pobj;
    @SerializedName("config")
    public Config config;

    public class Config {
        @SerializedName("registExitHandler")
        public String registExitHandler;
    }
}
