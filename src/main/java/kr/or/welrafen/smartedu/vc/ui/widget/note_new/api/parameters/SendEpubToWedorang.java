/*
 * Plain serializable holder for the two values a send-EPUB request carries.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SendEpubToWedorang implements Serializable {

	public String _pobj;
	public String project;

}
