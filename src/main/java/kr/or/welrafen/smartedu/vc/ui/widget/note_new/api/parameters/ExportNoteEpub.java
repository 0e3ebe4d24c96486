/*
 * Parameters for ExportNoteEpub: _pobj and a list of project strings that is empty by default.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;
import java.util.ArrayList;

public class ExportNoteEpub implements Serializable {
    public String _pobj;
    public ArrayList<String> projects = new ArrayList<>();
}
