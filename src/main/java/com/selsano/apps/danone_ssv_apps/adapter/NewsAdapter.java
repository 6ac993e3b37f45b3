/*
 * Shows news items as rows with a title and a thumbnail that Picasso loads from the server. Each
 * picture path gets RestUtil's server link added in front of it, and the title background marks
 * read and unread items. Tapping the title opens DetailNewsActivity with the id, the title, the
 * full picture URL and the content.
 */
package com.selsano.apps.danone_ssv_apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.news.DetailNewsActivity;
import com.selsano.apps.danone_ssv_apps.model.NewsModel;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsAdapterViewHolder> {
    private List<NewsModel> newsModels;
    /**
     * Used only to build a RestUtil, which supplies the server link on each bind.
     */
    private Activity activity;

    public NewsAdapter(List<NewsModel> newsModels, Activity activity) {
        this.newsModels = newsModels;
        this.activity = activity;
    }

    @Override
    public NewsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new, parent, false);
        return new NewsAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsAdapterViewHolder holder, int position) {
        NewsModel newsModel = newsModels.get(position);
        String newsTitle = newsModel.getTitle();
        String newsUrl = newsModel.getPictureUrl();

        // A leading slash is dropped before the prefix is added, so "/img/a.jpg" and "img/a.jpg"
        // both end up as the server link followed by "img/a.jpg".
        if (newsUrl.startsWith("/")) {
            newsUrl = newsUrl.substring(1);
        }
        newsUrl = new RestUtil(activity).getServerLink() + newsUrl;

        String newsContent = newsModel.getContent();
        Double newsId = newsModel.getId();

        holder.tvTitle.setText(newsTitle);
        // Read items get colorPrimaryDark and unread items get gray. Both branches set the
        // background because holders are recycled.
        if (newsModel.isReadStatus()) {
            holder.tvTitle.setBackgroundResource(R.color.colorPrimaryDark);
        } else {
            holder.tvTitle.setBackgroundResource(R.color.gray);
        }
        // Picasso resizes the image to 200 by 200 pixels, scaling it to fill that box and cropping
        // the overflow evenly around the center.
        Picasso.get().load(newsUrl).resize(200,200).centerCrop().into(holder.ivNews);

        // A lambda may only capture effectively final variables, and newsUrl is reassigned above,
        // so this copy carries the finished URL into the listener.
        String newsUrlPicture = newsUrl;

        // Only the title takes taps; the image has no listener.
        holder.tvTitle.setOnClickListener(v->{
            Intent intent = new Intent(holder.context, DetailNewsActivity.class);
            intent.putExtra("id", newsId);
            intent.putExtra("title", newsTitle);
            intent.putExtra("url", newsUrlPicture);
            intent.putExtra("content", newsContent);
            holder.context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return newsModels.size();
    }

    static class NewsAdapterViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        TextView tvTitle, tvLink, tvSnippet;
        ImageView ivNews;

        public NewsAdapterViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivNews = itemView.findViewById(R.id.iv_new);
        }

    }
}
