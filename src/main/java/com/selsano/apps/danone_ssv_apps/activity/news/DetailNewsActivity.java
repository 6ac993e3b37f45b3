/*
 * Shows one news item whose image URL, title, HTML content and numeric id arrive as intent extras.
 * It first loads the stored record with that id, sets its read flag and writes it back. The image
 * is loaded with Picasso into the page. Tapping the image opens a fullscreen dialog with a
 * zoomable copy of the same image and a close button. The content is rendered from HTML so that
 * its links can be tapped.
 */
package com.selsano.apps.danone_ssv_apps.activity.news;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.database.DanoneDatabase;
import com.selsano.apps.danone_ssv_apps.model.NewsModel;
import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;

public class DetailNewsActivity extends AppCompatActivity {
    private final String TAG = DetailNewsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_news);

        String image_url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        // The id comes in as a double extra and defaults to 0 when absent; that value is used as
        // is for the database lookup.
        double id = getIntent().getDoubleExtra("id", 0);

        NewsModel model = DanoneDatabase.getDatabaseApp(this)
                .daoAccess().fetchNewsById(id);
        // The flag is set on the fetched record and then saved with updateNews, so the stored row
        // records that this item was opened.
        model.setReadStatus(true);
        DanoneDatabase.getDatabaseApp(this).daoAccess().updateNews(model);

        ImageView iv_news_detail = findViewById(R.id.iv_news_detail);
        Picasso.get().load(image_url).into(iv_news_detail);
        try {
            iv_news_detail.setOnClickListener(v -> {
                // Each tap builds a new dialog with a fullscreen, no-title theme and loads the
                // image again into its zoomable view.
                Dialog dialog = new Dialog(DetailNewsActivity.this,
                        android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.layout_full_image);
                TouchImageView fullImageView = dialog.findViewById(R.id.img_receipt);
                Picasso.get().load(image_url).into(fullImageView);
                Button btn_tutup = dialog.findViewById(R.id.btn_tutup);
                // Being cancelable lets the back key or an outside touch close the dialog, as well
                // as the close button.
                dialog.setCancelable(true);
                dialog.show();
                // The close listener can be attached after show() because the button belongs to
                // the dialog's content view set above.
                btn_tutup.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title_news = findViewById(R.id.tv_title_news_detail);
        title_news.setText(title);

        TextView content_news = findViewById(R.id.tv_content_news_detail);
        content_news.setText(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // LinkMovementMethod makes the HTML anchors respond to taps; without it the links would
        // only be drawn as styled text.
        content_news.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
