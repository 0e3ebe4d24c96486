/*
 * Parameters for ReadFile: _pobj, a pathString and an option object holding an encoding string.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class ReadFile implements Serializable {
    public String _pobj;
    public String pathString;

    public class Option {
        public String encoding;
    }

    public Option option;
}
