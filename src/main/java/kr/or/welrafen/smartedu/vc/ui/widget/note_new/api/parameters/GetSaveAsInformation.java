/*
 * Parameters for GetSaveAsInformation: the same config fields as GetPublishInformation plus a
 * top-level _pobj string.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class GetSaveAsInformation implements Serializable {
    public String _pobj;
    public Config config;

    public class Config {
        public String saveMode;
        public String accept;
        public String old;
        public String project;
        public String defaultSaveName;
    }
}
