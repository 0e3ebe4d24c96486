/*
 * Parameters for RemoveProject: _pobj and a list of project strings, which stays empty when the
 * JSON leaves it out.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoveProject implements Serializable {
    public String _pobj;
    public ArrayList<String> projects = new ArrayList<>();

    public RemoveProject() {

    }
}
