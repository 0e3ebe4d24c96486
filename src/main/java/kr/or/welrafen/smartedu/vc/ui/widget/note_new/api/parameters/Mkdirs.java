/*
 * Parameters for Mkdirs: the _pobj string and a pathString value.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class Mkdirs implements Serializable {
    public String _pobj;
    public String pathString;
}
