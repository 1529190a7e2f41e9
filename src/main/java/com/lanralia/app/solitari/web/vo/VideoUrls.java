/*
 * Data holder for a list that pairs each solitario value with a URL, with plain getters and
 * setters on both levels.
 */
package com.lanralia.app.solitari.web.vo;

import java.util.List;

public class VideoUrls {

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

  private List<VideoUrl> urls;

  public List<VideoUrl> getUrls() {
    return urls;
  }

  public void setUrls(List<VideoUrl> urls) {
    this.urls = urls;
  }
}
