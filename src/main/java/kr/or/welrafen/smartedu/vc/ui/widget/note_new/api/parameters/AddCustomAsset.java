/*
 * Parameters for AddCustomAsset; assetType is a plain string, and the nested enum lists sticker
 * and background.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class AddCustomAsset implements Serializable {
    public static final long serialVersionUID = 1L;

    public enum AddCustomAssetTypes {
        sticker, background
    }

    public String _pobj;
    public String assetType;
    public String savePath;
}
