/*
 * Parameter shape for Compress: a _pobj string and a config that holds a dest path and a bulk
 * group of src paths with cwd and expand strings.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;
import java.util.ArrayList;

public class Compress implements Serializable {
    public String _pobj;
    public Config config;

    public class Config {
        public String dest;
        public Bulk bulk;

        public class Bulk {
            public ArrayList<String> src = new ArrayList<String>();
            public String cwd;
            public String expand;
        }

    }
}
