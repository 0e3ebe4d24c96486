/*
 * Parameters for Link: _pobj together with href and target strings.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class Link implements Serializable {
    public String _pobj;
    public String href;
    public String target;
}
