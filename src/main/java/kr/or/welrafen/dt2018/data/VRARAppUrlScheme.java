/*
 * School levels, each paired with a display name, an app URL scheme and a store page URL; High
 * carries empty strings for both scheme and URL.
 */
package kr.or.welrafen.dt2018.data;

public enum VRARAppUrlScheme {
    Elementary("초등학교", "contarvr://", "https://play.google.com/store/apps/details?id=com.welrafen.contarvr"),
    Middle("중학교", "contarvrm://", "https://play.google.com/store/apps/details?id=com.welrafen.contarvrm"),
    High("고등학교", "", "");

    public String name;
    public String scheme;
    public String storeUrl;
    VRARAppUrlScheme(String name, String scheme, String url) {
        this.name = name;
        this.scheme = scheme;
        this.storeUrl = url;
    }

    /**
     * Returns the Korean label field, not the constant name that name() gives.
     */
    public String getName() { return name; }
    public String getStoreUrl() { return storeUrl; }
    public String getScheme() { return scheme; }
}
