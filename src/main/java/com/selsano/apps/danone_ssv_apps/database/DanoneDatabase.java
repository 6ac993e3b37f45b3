package com.selsano.apps.danone_ssv_apps.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.selsano.apps.danone_ssv_apps.dao.DaoAccess;
import com.selsano.apps.danone_ssv_apps.model.NewsModel;

/**
 * The local news database. Room finds the checked-in DanoneDatabase_Impl by name. Queries run on
 * the main thread (the news screens read it there), and an older schema is dropped and rebuilt.
 */
@Database(entities = {NewsModel.class}, version = 2, exportSchema = false)
public abstract class DanoneDatabase extends RoomDatabase {

    private static DanoneDatabase instance;

    public abstract DaoAccess daoAccess();

    public static synchronized DanoneDatabase getDatabaseApp(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), DanoneDatabase.class, "news_db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
