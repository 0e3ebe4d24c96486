/*
 * Bridges a web page to native code: each method exposed to the page takes a JSON string, and they
 * all funnel into onRequest, which parses it and hands the resulting JSONObject to the one
 * registered listener. Requests can also arrive as custom-scheme URLs, which ParsedUrl splits into
 * a scheme, an authority naming the method, and a value taken after the first '='. WebRequestTask
 * then looks up the public WebInterface method with that name and one String parameter and calls
 * it off the main thread, so a URL request ends on the same path as a direct script call. Until a
 * listener is set, requests are parsed and dropped.
 */
package kr.or.welrafen.dt2018;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;

import app.util.AppLog;

public class WebInterface {
    /**
     * Implemented by the host; onRequest receives every body that parsed as a JSON object, on the
     * thread that made the bridge call.
     */
    public interface WebInterfaceEventListener {
        void onResult(String host, String value);
        void onRequest(JSONObject body);
    }

    public Context _context;
    /**
     * Only one listener is held; setting a new one replaces the old, and null is allowed, in which
     * case requests are parsed and discarded.
     */
    public WebInterfaceEventListener _listener;

    /**
     * Result of splitting a request URL; scheme and authority stay null when absent, while value
     * defaults to an empty string. parse returns null only when an exception escapes, such as for
     * a null url.
     */
    public static class ParsedUrl {
        public String scheme;
        public String authority;
        public String value;

        public ParsedUrl() {
        }

        public ParsedUrl(String scheme, String authority, String value) {
            this.scheme = scheme;
            this.authority = authority;
            this.value = value;
        }

        public static ParsedUrl parse(String url, boolean decode) {
            try {
                String scheme = null;
                String authority = null;
                String value = "";
                int schemePos = 0;
                int authorityPos = 0;
                int valPos = 0;
                int length = url.length();

                // A colon at index 0, or none at all, leaves scheme null.
                schemePos = url.indexOf(":");
                if(schemePos > 0) {
                    scheme = url.substring(0, schemePos);
                }

                // Authority parsing happens only when '//' directly follows the first colon; the
                // length check keeps the two-character substring inside the string.
                if(schemePos + 2 < length && url.substring(schemePos + 1, schemePos + 3).equalsIgnoreCase("//")) {
                    authorityPos = schemePos + 3;
                }

                if(authorityPos > 0) {
                    // Recomputed from the first '://' rather than the first colon; the two agree
                    // in the usual case where the first colon is the one before '//'.
                    authorityPos = url.indexOf("://") + 3;
                    valPos = url.indexOf("?");

                    // Without a '?' valPos is -1, so authority stays null and the returned value
                    // is empty; a '?' right after '//' also leaves it null, since the authority
                    // would be empty.
                    if(authorityPos < length && authorityPos < valPos)
                        authority = url.substring(authorityPos, valPos);
                }

                if(authority != null) {
                    // The value starts after the first '=' in the whole URL, so later '&' pairs
                    // stay in it: a query of a=1&b=2 yields 1&b=2. With no '=' valPos becomes 0
                    // and the check below leaves value empty.
                    valPos = url.indexOf("=") + 1;

                    if(valPos < length && authorityPos < valPos) {
                        try {
                            value = url.substring(valPos);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Decoding uses UTF-8 and happens only when asked; URLDecoder also
                            // turns '+' into a space, and a malformed escape throws, is printed,
                            // and leaves the undecoded text in place.
                            if (decode && value != null && value.length() > 0) {
                                value = URLDecoder.decode(value, "UTF-8");
                            }
                        }
                        catch(Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                return new ParsedUrl(scheme, authority, value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Input for WebRequestTask; only parsedUrl is read there, and it must not be null.
     */
    public static class WebRequest {
        public JSONObject payload;
        public ParsedUrl parsedUrl;
    }

    /**
     * Dispatches a parsed URL by method name on AsyncTask's worker thread; expects
     * execute(webInterface, webRequest) in that order and always finishes with a null result.
     */
    public static class WebRequestTask extends AsyncTask<Object, Integer, String> {
        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(Object... args) {
            // A null or empty argument array ends the task quietly; past this point two arguments
            // are required, the first a WebInterface and the second a WebRequest.
            if(args == null)
                return null;

            if(args.length == 0)
                return null;

            WebInterface wi = (WebInterface) args[0];
            WebRequest wr = (WebRequest) args[1];

            if(wr == null)
                return null;

            ParsedUrl pu = wr.parsedUrl;

            String api = pu.authority;
            String value = pu.value;

            AppLog.debug("data", value);
            AppLog.debug("api", api);

            try {
                Method[] methods = WebInterface.class.getMethods();
                // getMethod finds only public methods taking exactly one String, so an authority
                // such as openCls reaches openCls(value) and then onRequest, which means the value
                // must be JSON text to reach the listener. An unknown name, or showKeyboard,
                // throws NoSuchMethodException, which is caught and printed; onRequest itself also
                // matches this lookup.
                Method method = WebInterface.class.getMethod(api, String.class);

                // The call runs on this worker thread, so the listener is called there as well.
                if(method != null)
                    method.invoke(wi, value);
                else
                    AppLog.debug("AyncWebEvent", "no method : " + api);
            } catch(Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {

        }
    }

    public WebInterface(Context context) {
        _context = context;
    }

    public void setWebInterfaceEventListener(WebInterfaceEventListener listener) {
        _listener = listener;
    }

    /**
     * Shared end point for every bridge call: logs the raw text, parses it as one JSON object and
     * passes it to the listener. Text that is not a JSON object throws JSONException, which is
     * caught here, so the listener is not called; exceptions thrown by the listener are caught the
     * same way. It is public but not annotated, so on API 17 and later a WebView page cannot call
     * it directly, though WebRequestTask's lookup can.
     */
    public void onRequest(String value) {
        try {
            Log.i("WebInterface", "" + value);

            JSONObject jo = new JSONObject(value);

            if(_listener != null) {
                _listener.onRequest(jo);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is named url, yet it goes through JSON parsing like every other argument, so a
     * bare address is rejected in onRequest and never reaches the listener.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openWebViewer(String url) {
        onRequest(url);
    }

    /**
     * Carrying both annotations exposes the method to an Android WebView, which on API 17 and
     * later exposes only annotated methods, and to a Crosswalk view through its own annotation.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void requestLogout(String request) {
        onRequest(request);
    }

    /**
     * The method name is not forwarded; the listener sees only the JSON, so the page has to name
     * the action inside the body, as showKeyboard does with its apiName key.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void configuration(String request) {
        onRequest(request);
    }
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void gotoLibrary(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openClsLibraryResult(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void searchEdunet(String request) {
        onRequest(request);
    }


    /**
     * When called from an Android WebView this runs on the WebView's own bridge thread, so
     * listener work that touches views must be posted to the main thread.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void downloadFullBookList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void downloadSubBookList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void installWedorangShareDataFolderFile(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void importContent(String request) {
        onRequest(request);
    }


    /**
     * The exposed name is case-sensitive; scripts and WebRequestTask must use the capital O
     * exactly as declared here.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void OpenWedorangShareDataFolderFile(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void updateBookShelf(String request) {
        onRequest(request);
    }

    /**
     * Takes no argument and builds a fixed body instead; because WebRequestTask looks up methods
     * with one String parameter, this is the only bridge method its dispatch cannot reach.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void showKeyboard() {
        onRequest("{\"apiName\":\"showKeyboard\"}");
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void downloadMaterial(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void downloadFullBook(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void memberJoin(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openApp(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openBlankPopup(String request) {
        onRequest(request);
    }
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void deleteBook(String request) {
        onRequest(request);
    }

    /**
     * printScreenNow and printScreen forward identically, so any difference between them has to be
     * carried in the body.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void printScreenNow(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void syncUserData(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void deleteUserData(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void userActivity(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void deleteSubBook(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openContent(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openCls(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void updateAnnotation(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void deleteAnnotation(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void deleteAnnotationList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void deleteAnnotationInputData(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getFaqList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openCommunity(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openCommunityMyClass(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openCommunityMyNotify(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void addCommunityArticle(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void copyClipboard(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void saveAnnotation(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setMyPhoto(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openMyInfo(String request) {
        onRequest(request);
    }

    /**
     * The lower-case l after get is part of the exposed name and must be matched exactly by
     * callers.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getlearningHelpMaterialsList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getlearningHelpMaterialsListDetail(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getlearningMaterialsList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getlearningMaterialsListDetail(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getAnnotation(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getAnnotationList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getThumbnailAnnotationList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getStoreCemList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getContentList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getStoreContentList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getStoreFullBookList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getStoreSubBookList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getStoreSearchList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getIsExistHelpMaterialsList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getSliderMenuInfo(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void storeCaliperSensorData(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getImportContentList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void printScreen(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void raiseWebView(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void resetBookProgress(String request) {
        onRequest(request);
    }

    /**
     * Returns void like every bridge method here, so whether the file exists can only be reported
     * back to the page by the listener through some other route.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void existFile(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openWedorangSendMemo(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openWedorangSendClass(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getWedorangShareDataFolderList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getWedorangShareDataFolderFileList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getWedorangMyClassList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getBookProgress(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void syncBookProgress(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getPDFData(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openLinkData(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openFile(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openMemoSlide(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openHighlightSlide(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openRecordPopup(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openSettingPopup(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void moveStorageContentsList(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getInstalledContentUpdate(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openNaverLibraryResult(String request) {
        onRequest(request);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void openNote(String request) {
        // As with the other bridge methods, an empty or malformed string ends in a caught
        // JSONException inside onRequest and no listener call.
        onRequest(request);
    }
}
