package kr.or.welrafen.dt2018;

/**
 * Holds the title, URL and message so the dialog can be shown later from a posted message.
 */
public class LinkDataDialogRunnable implements Runnable {
    public final ViewerFragment2 fragment;
    public final String linkTitle;
    public final String linkUrl;
    public final String linkMessage;

    public LinkDataDialogRunnable(ViewerFragment2 fragment, final String linkTitle, final String linkUrl, final String linkMessage) {
        this.fragment = fragment;
        this.linkTitle = linkTitle;
        this.linkUrl = linkUrl;
        this.linkMessage = linkMessage;
    }

    @Override
    public void run() {
        fragment.showLinkDataDialog(linkTitle, linkUrl, linkMessage);
    }
}
