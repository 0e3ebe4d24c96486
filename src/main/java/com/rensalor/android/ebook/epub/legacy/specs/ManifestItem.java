/*
 * Plain holder for one manifest entry of a package document: its id, href, media type, media
 * overlay, properties, fallbacks, and required namespace and modules. Every field is public and is
 * also reachable through a getter and setter, and nothing here parses or validates the values.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

public class ManifestItem {

    public String id;

    public String href;

    public String media_type;

    public String media_overlay;

    /**
     * May hold several values; getProperty returns only the first.
     */
    public String[] properties;

    public String fallback;

    public String fallback_style;

    public String required_namespace;

    public String required_modules;

    public String getFallback() {
        return fallback;
    }

    public String getFallbackStyle() {
        return fallback_style;
    }

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

    public String getMediaOverlay() {
        return media_overlay;
    }

    public String getMediaType() {
        return media_type;
    }

    public String[] getProperties() {
        return properties;
    }

    public String getProperty() {
        // Returns null both when properties is unset and when the array is empty; for example
        // {"nav", "scripted"} gives "nav".
        if (null != properties && properties.length > 0) {
            return properties[0];
        }
        return null;
    }

    public String getRequiredModules() {
        return required_modules;
    }

    public String getRequiredNamespace() {
        return required_namespace;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    public void setFallbackStyle(String fallback_style) {
        this.fallback_style = fallback_style;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaOverlay(String media_overlay) {
        this.media_overlay = media_overlay;
    }

    public void setMediaType(String media_type) {
        this.media_type = media_type;
    }

    public void setProperties(String[] properties) {
        // Keeps the array reference itself, so later changes to the caller's array show through
        // here.
        this.properties = properties;
    }

    public void setRequiredModules(String required_modules) {
        this.required_modules = required_modules;
    }

    public void setRequiredNamespace(String required_namespace) {
        this.required_namespace = required_namespace;
    }
}
