/*
 * Stand-in for the document viewer library's WpViewer fragment (served by no registry). The app
 * only looks for attached WpViewer fragments when the library page closes and releases them;
 * nothing in the app opens one, so this fragment shows nothing and holds nothing to release.
 */
package ext.viewer.wp.ui;

import android.support.v4.app.Fragment;

public class WpViewer extends Fragment {
    public void release() {
    }
}
