package com.selsano.apps.danone_ssv_apps.dto;

/**
 * One news item as the server sends it; stored locally as NewsModel.
 */
public class NewsDTO {
    private Double id;
    private String title;
    private String snippet;
    private String pictureUrl;
    private String content;

    public Double getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getContent() {
        return content;
    }
}
