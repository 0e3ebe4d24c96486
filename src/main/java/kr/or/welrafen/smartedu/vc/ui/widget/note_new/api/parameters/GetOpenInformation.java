/*
 * Parameters for GetOpenInformation: _pobj and a config object holding accept and task strings.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class GetOpenInformation implements Serializable {
    public String _pobj;
    public Config config;

    public class Config {
        public String accept;
        public String task;
    }
}
