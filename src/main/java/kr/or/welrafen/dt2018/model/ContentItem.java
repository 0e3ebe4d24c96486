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
        this.summary = name;
    }

    public int getCode() {
        return code;
    }

    public String getSummary() {
        return summary;
    }
}
