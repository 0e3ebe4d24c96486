/*
 * Parameters for DeleteCustomAsset, with the same fields as AddCustomAsset: _pobj, a savePath and
 * an assetType string, plus a nested enum of asset types.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import java.io.Serializable;

public class DeleteCustomAsset implements Serializable {
    public static final long serialVersionUID = 1L;

    public enum DeleteCustomAssetTypes {
        sticker, background
    }

    public String _pobj;
    public String assetType; // :'sticker | background';
    public String savePath;
}
