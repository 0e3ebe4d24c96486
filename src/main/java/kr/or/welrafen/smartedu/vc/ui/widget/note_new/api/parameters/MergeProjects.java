/*
 * Parameters for MergeProjects: a list of project strings, a title and _pobj.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.util.ArrayList;

public class MergeProjects {
    public ArrayList<String> projects = new ArrayList<>();
    public String title;
    public String _pobj;
}
