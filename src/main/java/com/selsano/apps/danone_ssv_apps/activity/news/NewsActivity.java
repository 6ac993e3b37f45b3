/*
 * Lists the stored news records, reading all of them from the local database each time the screen
 * resumes. This means changes made elsewhere, such as the read flag set on the detail screen, show
 * up on return. With no records, a gray text message is shown in a container; otherwise the
 * records are bound to a RecyclerView through a NewsAdapter. onCreate only sets up the toolbar and
 * its title.
 */
package com.selsano.apps.danone_ssv_apps.activity.news;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.adapter.NewsAdapter;
import com.selsano.apps.danone_ssv_apps.database.DanoneDatabase;
import com.selsano.apps.danone_ssv_apps.dto.NewsDTO;
import com.selsano.apps.danone_ssv_apps.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity {
    private static String TAG = NewsActivity.class.getSimpleName();
    private RecyclerView rvNews;
    private NewsAdapter newsAdapter;
    private List<NewsDTO> newsDTOs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = findViewById(R.id.news_app_bar);
        TextView toolbarTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        toolbarTitle.setText(R.string.news);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<NewsModel> list = DanoneDatabase.getDatabaseApp(this).daoAccess().fetchAll();
        // A size below 1 means the table returned no rows.
        if (list.size() < 1) {
            LinearLayout ll_news_message = findViewById(R.id.ll_news_message);
            // A message from an earlier resume is removed, so it shows once.
            ll_news_message.removeAllViews();
            TextView tv_empty = new TextView(NewsActivity.this);
            tv_empty.setText(R.string.empty_news);
            tv_empty.setTextColor(Color.GRAY);
            tv_empty.setTextSize(20);
            ll_news_message.addView(tv_empty);
        } else {
            rvNews = findViewById(R.id.rv_news);
            // Fixed size tells RecyclerView that item changes will not resize the view itself, so
            // it can skip some layout passes.
            rvNews.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(NewsActivity.this);
            rvNews.setLayoutManager(layoutManager);
            // A new adapter is built on every resume from the latest fetch, replacing the previous
            // one instead of updating it.
            newsAdapter = new NewsAdapter(list, NewsActivity.this);
            rvNews.setAdapter(newsAdapter);
        }
    }

}
