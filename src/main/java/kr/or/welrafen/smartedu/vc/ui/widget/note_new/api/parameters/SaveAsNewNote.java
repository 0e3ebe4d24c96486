/*
 * Serializable holder for the values a save-as-new-note request carries: _pobj, the new title and
 * the project, with no parsing logic.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SaveAsNewNote implements Serializable {

	public static final long serialVersionUID = 1L;

	public String _pobj;
	public String newTitle;
	public String project;
}
