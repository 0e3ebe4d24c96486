/*
 * Runnable that moves a BlankPopupView's WebView up by a scaled raise value plus a fixed offset.
 */
package kr.or.welrafen.dt2018.popup;

public class PositionUpdater implements Runnable {
    public final WebRequestHandler webRequest;
    public final String value;
    public final float multiplier;

    public PositionUpdater(WebRequestHandler webRequest, String value, float multiplier) {
        this.webRequest = webRequest;
        this.value = value;
        this.multiplier = multiplier;
    }

    @Override
    public void run() {
        // E.g. value 100 and multiplier 2 give -(200 + 40.5) = -240.5, and the int cast truncates
        // toward zero to -240.
        int y = (int) -(Float.parseFloat(value) * multiplier + 40.5f);
        BlankPopupView.getWebView(webRequest.popup).setY(y);
    }
}
