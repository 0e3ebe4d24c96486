/*
 * Holds integer codes for audio actions and audio events. The two sets reuse 0 to 2, so
 * ACTION_PAUSE and EVENT_PAUSE are both 0, and a code means something only once it is known which
 * set it comes from.
 */
package com.rensalor.android.ebook.etext.publication;

public interface EtextCommons {

    interface AudioCommandHandler {

        int ACTION_PAUSE = 0;
        int ACTION_PLAY = 1;
        int ACTION_STOP = 2;
        int ACTION_CHANGE_RATE = 3;

        int EVENT_PAUSE = 0;
        int EVENT_PLAY = 1;
        int EVENT_ENDED = 2;

    }
}
