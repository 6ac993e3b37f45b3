/*
 * A Room entity for one news item, with a getter and setter for each column and a read flag that
 * NewsDTO does not carry.
 */
package com.selsano.apps.danone_ssv_apps.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Locally stored news item. The table and its columns must match the schema checked in
 * DanoneDatabase_Impl (version 2): change neither without the other.
 */
@Entity
public class NewsModel {
    /**
     * The double key matches NewsDTO's Double id, and as the primary key it allows only one stored
     * row per id.
     */
    @PrimaryKey
    private double id;
    private String title;
    private String snippet;
    private String pictureUrl;
    private String content;
    /**
     * Absent from NewsDTO, so a new object starts as false until the flag is set.
     */
    private boolean readStatus;

    public double getId() {
        return id;
    }

    /**
     * The parameter is a primitive double, so passing a null Double from NewsDTO fails with a
     * NullPointerException on unboxing.
     */
    public void setId(double id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }
}
