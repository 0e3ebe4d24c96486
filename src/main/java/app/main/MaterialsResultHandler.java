/*
 * Callback for the materials request that turns the received entries into AppManager's kwEnabled
 * and ecEnabled flags. Each entry's type and view are compared in lower case. Type matviewstd sets
 * kwEnabled and matviewsub sets ecEnabled; a view of y means true and any other value means false.
 * Entries of other types change nothing.
 */
package app.main;

import app.async.MaterialsLoadTask;
import app.util.AppLog;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.io.model.GetMaterialsView;

public class MaterialsResultHandler implements MaterialsLoadTask.MaterialsCallback
{
    public final MainActivity2 host;

    public MaterialsResultHandler(MainActivity2 host)
    {
        this.host = host;
    }

    @Override
    public void onMaterialsLoaded(GetMaterialsView viewMaterial)
    {
        // MaterialsLoadTask passes null when the request fails, and the list is null when the
        // answer has no entries; either leaves the flags as they are.
        if (viewMaterial == null || viewMaterial.getListItem() == null)
        {
            return;
        }
        AppLog.debugTagged("appdev", "보조자료 확인 신규 API 채크 : " + viewMaterial.getListItem().size());
        // Entries are applied in list order, so when several share a type the last one wins. For
        // example, matviewstd with y followed by matviewstd with n leaves kwEnabled false.
        for (GetMaterialsView.Item listItem : viewMaterial.getListItem())
        {
            // Lower-casing lets MatViewStd or a view of Y match as well.
            String type = listItem.getType().toLowerCase();
            String view = listItem.getView().toLowerCase();
            if (type.equals("matviewstd"))
            {
                AppLog.debugTagged("appdev", "학습교재 숨기기 보이기 여부 : " + view);
                if (view.equals("y"))
                {
                    AppManager.requireInstance().kwEnabled = true;
                }
                else
                {
                    AppManager.requireInstance().kwEnabled = false;
                }
            }
            else if (type.equals("matviewsub"))
            {
                AppLog.debugTagged("appdev", "학습보조자료 숨기기 보이기 여부 : " + view);
                if (view.equals("y"))
                {
                    AppManager.requireInstance().ecEnabled = true;
                }
                else
                {
                    AppManager.requireInstance().ecEnabled = false;
                }
            }
        }
        AppManager.requireInstance();
        // the global setting, when off, hides both over the values received above
        if (!AppManager.requireInstance().materialsEnabled)
        {
            AppManager.requireInstance().kwEnabled = false;
            AppManager.requireInstance().ecEnabled = false;
        }
    }
}
