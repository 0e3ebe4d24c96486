/*
 * Parameters for GetPublishInformation: a config holding saveMode, accept, old, project and
 * defaultSaveName strings, with no _pobj field.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class GetPublishInformation implements Serializable {
    public Config config;

    public class Config {
        public String saveMode;
        public String accept;
        public String old;
        public String project;
        public String defaultSaveName;
    }
}
