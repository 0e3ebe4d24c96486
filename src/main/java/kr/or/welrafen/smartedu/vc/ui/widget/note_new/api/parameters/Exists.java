/*
 * Parameters for Exists, with explicit Gson names: the _pobj string and a pathString value.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Exists implements Serializable {
    @SerializedName("_pobj")
    public String _pobj;
    @SerializedName("pathString")
    public String pathString;
}
