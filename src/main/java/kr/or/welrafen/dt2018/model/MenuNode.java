/*
 * One node of a menu tree with name, link, position, depth, an expanded flag and optional child
 * nodes.
 */
package kr.or.welrafen.dt2018.model;

import java.util.ArrayList;

/**
 * Menu 구조 생성용
 */
public class MenuNode {
    public String name;
    public String link;
    public int position;
    public int depth;
    /**
     * False until setExpanded is called; neither constructor sets it.
     */
    public boolean expanded;
    public ArrayList<MenuNode> children;

    public MenuNode(String name, String link,  int position, int depth) {
        this.name = name;
        this.link = link;
        this.position = position;
        this.depth = depth;
        // Leaf nodes keep children null rather than empty, so getChildren() callers must check for
        // null.
        children = null;
    }

    public MenuNode(String name, String link,  int position, int depth, ArrayList<MenuNode> children) {
        this.name = name;
        this.link = link;
        this.position = position;
        this.depth = depth;
        // children must be non-null. The list is copied, so later adds to the caller's list do not
        // reach this node, though the nodes inside it are shared.
        this.children = new ArrayList<>(children);
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getLink() {
        return link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MenuNode> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
