/*
 * Parameters for NoteNativeEscapeDraw; the fixed serialVersionUID keeps its serialized form
 * stable.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class NoteNativeEscapeDraw implements Serializable {
    public static final long serialVersionUID = 1L;

    /*
            JSON {
            "_pobj": <String>
        }
    */
    public String _pobj;
}
