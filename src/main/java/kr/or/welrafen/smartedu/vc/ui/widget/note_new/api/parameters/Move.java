/*
 * Parameters for Move: _pobj together with src and dest path strings.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class Move implements Serializable {
    public String _pobj;
    public String src;
    public String dest;
}
