/*
 * Checks that page requests reach the listener's onRequest by two routes: a direct bridge-method
 * call carrying JSON, and a viewerprotocol URL whose data parameter holds URL-encoded JSON. A
 * non-JSON call is also made to confirm that only the two valid requests are recorded.
 */
package kr.or.welrafen.dt2018;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WebInterfaceTest {

    @Test
    public void pageRequestsReachTheListenerByBridgeCallAndByProtocolUrl() throws Exception {
        // Records "apiName:callBack" in arrival order, so the final assertion checks both which
        // requests arrived and their order.
        final List<String> got = new ArrayList<>();
        WebInterface bridge = new WebInterface(RuntimeEnvironment.getApplication());
        bridge.setWebInterfaceEventListener(new WebInterface.WebInterfaceEventListener() {
            @Override
            public void onResult(String host, String value) {
            }

            @Override
            public void onRequest(JSONObject body) {
                got.add(body.optString("apiName") + ":" + body.optString("callBack"));
            }
        });

        // The library page calls Android.<api>(json) ...
        bridge.getContentList("{\"apiName\":\"getContentList\",\"parameters\":{},\"callBack\":\"page.cb1\"}");
        // ... and a viewerprotocol:// link names the bridge method and carries the encoded json.
        String json = "{\"apiName\":\"deleteBook\",\"parameters\":{\"isSaveAnnotation\":\"N\"},\"callBack\":\"page.cb2\"}";
        WebInterface.WebRequest request = new WebInterface.WebRequest();
        // The JSON is URL-encoded so that its quotes and braces survive as the value of the data
        // query parameter.
        request.parsedUrl = WebInterface.ParsedUrl.parse("viewerprotocol://deleteBook?data=" + URLEncoder.encode(json, "UTF-8"), true);
        // Calling doInBackground directly runs the task on the test thread, so the listener fires
        // before the assertion.
        new WebInterface.WebRequestTask().doInBackground(bridge, request);
        // Not JSON: dropped without reaching the listener.
        bridge.configuration("not json");

        // Exactly two entries are expected, which shows the configuration call added nothing.
        assertEquals(List.of("getContentList:page.cb1", "deleteBook:page.cb2"), got);
    }
}
