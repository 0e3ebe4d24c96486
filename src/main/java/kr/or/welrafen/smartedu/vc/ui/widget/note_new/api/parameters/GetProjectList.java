/*
 * Parameters for GetProjectList; the class declares no fields, so parsing always yields an empty
 * object.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class GetProjectList implements Serializable {
}
