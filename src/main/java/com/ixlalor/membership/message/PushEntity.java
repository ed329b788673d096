package com.ixlalor.membership.message;

/**
 * The "data" JSON of a push message: what the notification shows, the page it opens and the
 * channel the page is opened for.
 */
public class PushEntity {

    private String title;
    private String content;
    private String url;
    private String channelPackage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelPackage() {
        return channelPackage;
    }
}
