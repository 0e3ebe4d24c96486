/*
 * Parameters for Open: _pobj and a config that names a source, a dest and a dataFolderName.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class Open implements Serializable {
    public String _pobj;

    public class Config {
        public String source;
        public String dest;
        public String dataFolderName;
    }

    public Config config;


}
