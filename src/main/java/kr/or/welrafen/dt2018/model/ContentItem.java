/*
 * Plain data holder for one content entry whose fields are also reused to carry a login result.
 * The code and name hold the result code and message, and five getters read other fields under
 * login names.
 */
package kr.or.welrafen.dt2018.model;

public class ContentItem {
    public int code;
    public String name;
    public String summary;
    public String category;
    public String thumbnail;
    public String url;
    public String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {this.path = path; }

    /**
     * Sets both fields in one call; setResult goes through here.
     */
    public void setCodeAndName(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getSummary() {
        return summary;
    }

    // The login result (LoginLoader) travels in these fields; LoginActivity reads it by these names.
    public void setResult(int code, String message) { setCodeAndName(code, message); }

    /**
     * The login getters share storage with the content getters: user id is url, password is
     * thumbnail, social domain is path and web token is category. A content setter therefore
     * changes the login value too.
     */
    public int getResultCode() { return getCode(); }

    public String getErrorMessage() { return getName(); }

    public String getUserId() { return getUrl(); }

    public String getUserPassword() { return getThumbnail(); }

    public String getSocialDomain() { return getPath(); }

    public String getWebToken() { return getCategory(); }
}
