/*
 * Sends the owner's annotation memo to the chosen recipient through the viewer fragment.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;

public
class WedorangMemoSendListener implements DTPSendWedorangDialogFragment.MemoSendListener {
    public final OpenSendDialogRunnable owner;

    public WedorangMemoSendListener(OpenSendDialogRunnable openSendDialogRunnable) {
        this.owner = openSendDialogRunnable;
    }

    @Override
    public void sendMemo(String toId, String toName, String toBookCode, String toLessonNo, String groupName) {
        String content = this.owner.param.memoData.memoContents;
        // When the memo text is empty, the selected text is sent instead; the recipient details
        // pass through unchanged.
        if (content.length() == 0) {
            content = this.owner.param.memoData.selectionText;
        }
        this.owner.fragment.sendWedorangMemo(content, toId, toName, toBookCode, toLessonNo, groupName);
    }
}
