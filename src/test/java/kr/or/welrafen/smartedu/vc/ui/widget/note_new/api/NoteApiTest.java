/*
 * Sends five API requests into a plain WebView bound by WebViewController and collects what
 * reaches onApiRequest. Each request is a noteprotocol URL passed straight to the shadow's
 * WebViewClient. The callback appends every ApiData to requests in arrival order, so index i
 * matches the i-th call. The checks read parameters parsed into Copy, OutputFile and Save. They
 * also expect a null parameterCls for a save whose config has no tasks and for an unknown api
 * name.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.note.webview.WebViewController;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Copy;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.OutputFile;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoteApiTest {

    /**
     * Filled by the callback in call order; JUnit creates a new test instance per test method, so
     * the list starts empty.
     */
    private final List<ApiData> requests = new ArrayList<>();

    private void request(WebView webView, String api, String parameters) {
        String data = "{\"project\":\"p1\",\"api\":\"" + api + "\",\"callBack\":\"cb\",\"parameters\":" + parameters + "}";
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "noteprotocol://call?data=" + Uri.encode(data));
    }

    /** The editor page's API calls reach the handler with their parameters parsed into each API's class. */
    @Test
    public void editorRequestsArriveWithTheirParametersParsed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // Only onApiRequest records anything; the page callbacks stay empty because no page is
        // loaded.
        new WebViewController(activity).bindWebView(webView, new WebViewController.WebViewCallback() {
            @Override public void onPageStarted() {}
            @Override public void onPageFinished() {}
            @Override public void onApiRequest(ApiData api) { requests.add(api); }
        });

        // clobber is sent as the string "true" and is checked later to arrive unchanged as a
        // string.
        request(webView, "copy", "{\"_pobj\":\"o\",\"src\":\"a.txt\",\"dest\":\"b.txt\",\"option\":{\"clobber\":\"true\"}}");
        request(webView, "outputFile", "{\"_pobj\":\"o\",\"dest\":\"n.html\",\"content\":\"<p>x</p>\",\"option\":{\"encoding\":\"utf8\"}}");
        // The tasks hold an empty remove map, a create map with one entry keyed k1, and an empty
        // archive map.
        request(webView, "save", "{\"_pobj\":\"o\",\"config\":{\"dest\":\"d\",\"title\":\"T\",\"tasks\":{\"remove\":{},"
                + "\"create\":{\"k1\":{\"name\":\"index.html\",\"encoding\":\"utf8\",\"data\":\"<html/>\"}},\"archive\":{}}}}");
        // A config with only dest still reaches the callback, but its parameterCls is expected to
        // be null.
        request(webView, "save", "{\"_pobj\":\"o\",\"config\":{\"dest\":\"d\"}}");
        request(webView, "noSuchApi", "{}");

        // All five calls arrive, including the two with unparsed parameters, so a request whose
        // parameters do not parse is still delivered.
        assertEquals(5, requests.size());
        Copy copy = (Copy) requests.get(0).parameterCls;
        assertEquals("b.txt", copy.dest);
        assertEquals("true", copy.option.clobber);
        assertEquals("cb", requests.get(0).callBack);
        OutputFile out = (OutputFile) requests.get(1).parameterCls;
        // The JSON nests encoding under option, yet OutputFile exposes it as a top-level field.
        assertEquals("utf8", out.encoding);
        assertEquals("<p>x</p>", out.content);
        Save save = (Save) requests.get(2).parameterCls;
        assertEquals("T", save.title);
        // hmCreate is keyed by the create entry's key k1, and that entry's name is index.html.
        assertEquals("index.html", save.hmCreate.get("k1").name);
        assertTrue(save.hmRemove.isEmpty());
        assertNull(requests.get(3).parameterCls);
        assertNull(requests.get(4).parameterCls);
    }
}
