package com.rensalor.android.ebook.epub.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Media Overlays Package Document metadata를 reading system에 제공하는 역할을 함
 * media overlays의 narration, duration, rendition 등에 대한 정보 제공
 */
public class Media {

    /**
     * Narrator - 내레이션에 사용될 voice 에 대한 정보를 제공함
     * 예를 들어 narrator 로 jon 선별되면, reading systems 은 text-to-speech 사용할 때,
     * activeClass jon 의 voice 를 사용함
     */
    public String narrator;

    /**
     * 재생 중지 될 떄 사용
     * seq 요소 만들기 위해 사용됨
     */
    public String playbackActiveClass;

    /**
     * 해당 컨텐츠가 활성화 될 때 사용
     */
    public String activeClass;

    /**
     * the elapsed time in the Media Overlay between the beginning of the overlay and the
     * activation of the text.
     */
    public Map<String, String> duration;

    /**
     * key 가 null 이거나 비어 있을 때 duration 에 사용되는 기본 key.
     */
    public final String DEFAULT_KEY = Media.class.getName();

    public Media() {
        activeClass = "in3_mediaoverlay_text_selection";
    }

    public String getActiveClass() {
        return activeClass;
    }

    /**
     * 설정된 key에 대한 설정 값을 리턴함.
     *
     * @param key id or class, may null(return default duration)
     * @return return the id or class related duration, null or default duration
     */
    public String getDuration(String key) {

        // A null or empty key maps to DEFAULT_KEY, the same as in putDuration, so
        // getDuration(null) finds a value stored with putDuration("", v).
        key = (key == null || key.length() <= 0) ? DEFAULT_KEY : key;

        // Null comes back when no map exists or the key is absent; a key stored with a null value
        // also gives null.
        if (this.duration == null || !this.duration.containsKey(key)) {

            return null;
        }

        return this.duration.get(key);
    }

    public Map<String, String> getDuration() {

        return this.duration;
    }

    public String getNarrator() {

        return this.narrator;
    }

    public String getPlaybackActiveClass() {

        return this.playbackActiveClass;
    }

    public void putDuration(String key, String value) {

        if (duration == null) {
            // The map is created lazily; after setDuration, new entries go into the caller's map.
            duration = new HashMap<>();
        }

        key = (key == null || key.length() <= 0) ? DEFAULT_KEY : key;

        duration.put(key, value);
    }

    public void setActiveClass(String activeClass) {

        this.activeClass = activeClass;
    }

    public void setDuration(Map<String, String> duration) {

        // Replaces the whole map, including any entries added with putDuration.
        this.duration = duration;
    }

    public void setNarrator(String narrator) {

        this.narrator = narrator;
    }

    public void setPlaybackActiveClass(String playbackActiveClass) {

        this.playbackActiveClass = playbackActiveClass;
    }
}
