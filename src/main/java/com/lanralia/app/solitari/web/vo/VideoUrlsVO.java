/*
 * Bean holding a list of VideoUrl entries, each pairing a solitario string with a url string.
 */
package com.lanralia.app.solitari.web.vo;

import java.util.List;

public class VideoUrlsVO {

    /**
     * setUrls keeps the caller's list itself and getUrls returns it, so edits through either
     * reference change the bean.
     */
    private List<VideoUrl> urls;

    public List<VideoUrl> getUrls() {
        return urls;
    }

    public void setUrls(List<VideoUrl> urls) {
        this.urls = urls;
    }

    public static class VideoUrl {

        private String solitario;
        private String url;

        public String getSolitario() {
            return solitario;
        }
        public void setSolitario(String solitario) {
            this.solitario = solitario;
        }
        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
