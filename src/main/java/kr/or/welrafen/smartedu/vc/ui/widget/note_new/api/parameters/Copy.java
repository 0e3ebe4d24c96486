/*
 * Parameters for Copy: src and dest paths and an option object that carries a clobber string.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class Copy implements Serializable {
    public String src;
    public String dest;
    public Option option;

    public class Option {
        public String clobber;
    }
}
