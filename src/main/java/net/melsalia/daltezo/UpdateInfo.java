/*
 * Holds the update record's fields, with accessors for version, url and description.
 */
package net.melsalia.daltezo;

/**
 * The update record parseUpdateInfo fills from the news text.
 */
public class UpdateInfo {
    public int version;
    public String url;
    public String description;
    public int shownewapp;
    public String newapp_description;
    public String newapp_url;

    /**
     * Compared against versionCode to decide whether a newer version exists.
     */
    public int getVersion() {
        return version;
    }

    /**
     * The Integer is unboxed, so passing null throws NullPointerException.
     */
    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
