/*
 * Declares news storage: inserting one or many models, deleting and updating one, and reading by
 * id, by read status or all of them.
 */
package com.selsano.apps.danone_ssv_apps.dao;

import com.selsano.apps.danone_ssv_apps.model.NewsModel;

import java.util.List;

public interface DaoAccess {

    void insertOnlySingleNews(NewsModel newsModel);

    void insertMultipleNews(List<NewsModel> newsModelList);

    void deleteNews(NewsModel newsModel);

    void updateNews(NewsModel newsModel);

    NewsModel fetchNewsById(double newsId);

    List<NewsModel> fetchNewsByReadStatus(Boolean readStatus);

    List<NewsModel> fetchAll();
}
