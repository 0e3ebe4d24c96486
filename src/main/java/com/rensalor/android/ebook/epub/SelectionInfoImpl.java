/*
 * Holds a text selection as one rectangle per line plus a bounding rectangle, and moves or resizes
 * them in place. The constructor decides whether the bound is the only line rectangle itself or a
 * separate union copy. offset and scale rely on that choice so that the bound is changed exactly
 * once.
 */
package com.rensalor.android.ebook.epub;

import android.graphics.Rect;

import com.rensalor.android.ebook.SelectionInfo;

import app.util.StringUtils;

/**
 * 선택영역에 대한 좌표를 나타내는 사각영역 및 텍스트 정보를 가지고 있는 데이터 모델. 텍스트의 여러 줄에 걸친 선택영역일 경우에는 경계 사각영역이 추가로 생성되어 저장된다.
 */
public class SelectionInfoImpl implements SelectionInfo {

    public Rect[] rects;
    public Rect boundRect;
    public String text;

    public SelectionInfoImpl(Rect[] rects, String text) {
        // With one rectangle the bound is that same object, not a copy. An empty array reaches
        // getBoundRect and throws ArrayIndexOutOfBoundsException at rects[0].
        if (rects.length == 1) {
            this.boundRect = rects[0];
        } else {
            this.boundRect = getBoundRect(rects);
        }

        this.rects = rects;
        this.text = text;
    }

    public static Rect getBoundRect(Rect[] rects) {
        // Starts from a copy so the caller's first rectangle is not widened; for example
        // (0,0,100,20) and (0,20,60,40) give (0,0,100,40).
        Rect mainRect = new Rect(rects[0]);
        for (int i = 1; i < rects.length; i++) {
            Rect subRect = rects[i];
            mainRect.left = Math.min(mainRect.left, subRect.left);
            mainRect.top = Math.min(mainRect.top, subRect.top);
            mainRect.right = Math.max(mainRect.right, subRect.right);
            mainRect.bottom = Math.max(mainRect.bottom, subRect.bottom);
        }
        return mainRect;
    }

    /**
     * 선택된 영역을 포함하는 경계 사각영역을 반환한다. 선택된 사각영역이 여러개이면 각각의 사각영역을 포함하는 경계 사각영역이 반환된다.
     */
    @Override
    public Rect getBoundingRect() {
        return boundRect;
    }

    @Override
    public Rect getFirstRect() {
        return rects[0];
    }

    @Override
    public Rect getLastRect() {
        return rects[rects.length - 1];
    }

    @Override
    public String getText() {
        return text;
    }

    public void offset(int dx, int dy) {
        for (Rect r : rects) {
            r.offset(dx, dy);
        }
        // A single-line bound is rects[0] itself and was already moved by the loop, so offsetting
        // it again would shift it twice; the same reasoning applies in scale.
        if (rects.length > 1) {
            boundRect.offset(dx, dy);
        }
    }

    public void scale(float ratio) {
        for (Rect r : rects) {
            // The compound assignment casts the float product back to int, truncating: left 15
            // with ratio 1.5 becomes 22.
            r.left *= ratio;
            r.top *= ratio;
            r.right *= ratio;
            r.bottom *= ratio;
        }
        if (rects.length > 1) {
            boundRect.left *= ratio;
            boundRect.top *= ratio;
            boundRect.right *= ratio;
            boundRect.bottom *= ratio;
        }
    }

    @Override
    public String toString() {
        return StringUtils.join(new StringBuilder(SelectionInfoImpl.class.getSimpleName())
                .append("[(").append(boundRect.left).append(", ").append(boundRect.top).append(") - (")
                .append(boundRect.right).append(", "), boundRect.bottom, ")]");
    }

}
