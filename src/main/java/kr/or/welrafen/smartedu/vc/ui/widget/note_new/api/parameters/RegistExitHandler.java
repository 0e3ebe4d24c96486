/*
 * Parameters for RegistExitHandler, which carry only the _pobj string.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class RegistExitHandler implements Serializable {
    public String _pobj;
}
