/*
 * Shows the news list and lets the user open an item's article or the board page over it.
 * onViewCreated binds the views, sets up both adapters and hands the list's file to
 * NewsClient.fetch together with mNews and the list view. A tap on a row runs showArticle, which
 * empties mArticle and fetches the item's article into it. showPage is the single place that
 * switches the visible layer and the top and bottom bars, and both back and close call it with
 * null. Each row in either list is a two-field String array.
 */
package com.pellevan.hypocam.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.MyFragment;
import com.pellevan.hypocam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The news of hypocam_news_android.txt, a line "name=title" per item. A tap shows the item's
 * article name.txt, whose lines are "text=..." or "image=file"; board shows the board page. Close
 * and back return to the list.
 */
public class NewsFragment extends MyFragment {
    @BindView(R.id.listView) RecyclerView mNewsListView;
    @BindView(R.id.listView2) RecyclerView mNewsArticleView;
    @BindView(R.id.top_bar) View mTopBarView;
    @BindView(R.id.bottom_bar) View mBottomBarView;
    @BindView(R.id.webView) WebView mBoardWebView;

    /**
     * Rows are {name, title}: item[0] names both the picture name.jpg and the article name.txt,
     * and item[1] is the shown title. NewsAdapter reads this list directly, so its size is the row
     * count.
     */
    private final List<String[]> mNews = new ArrayList<>();
    /**
     * Rows are {kind, value}, where value is an image file when kind is "image" and text
     * otherwise. Each showArticle empties this list before fetching into it.
     */
    private final List<String[]> mArticle = new ArrayList<>();

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The @BindView fields and @OnClick handlers are unset until this runs, so every line
        // below depends on it.
        ButterKnife.bind(this, view);
        mNewsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mNewsListView.setAdapter(new NewsAdapter());
        mNewsArticleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mNewsArticleView.setAdapter(new ArticleAdapter());

        // Only the list is fetched when the view is created; articles are fetched one tap at a
        // time in showArticle.
        NewsClient.fetch("hypocam_news_android.txt", mNews, mNewsListView);
    }

    private void showArticle(String name) {
        // Clearing and notifying before the page shows means the previous article's rows are not
        // visible while the new one loads.
        mArticle.clear();
        mNewsArticleView.getAdapter().notifyDataSetChanged();
        showPage(mNewsArticleView);
        // The fetch starts after the article page is visible, so rows appear in the page as they
        // arrive.
        NewsClient.fetch(name + ".txt", mArticle, mNewsArticleView);
    }

    /**
     * Shows the article or the board over the list, or the list alone for null.
     */
    private void showPage(View page) {
        // For example, showPage(mBoardWebView) hides the article, shows the web view, shows close,
        // hides board and hides the bottom bar. showPage(null) hides both pages and close, and
        // shows board and the bottom bar.
        mNewsArticleView.setVisibility(page == mNewsArticleView ? View.VISIBLE : View.GONE);
        mBoardWebView.setVisibility(page == mBoardWebView ? View.VISIBLE : View.GONE);
        mTopBarView.findViewById(R.id.close).setVisibility(page != null ? View.VISIBLE : View.GONE);
        mTopBarView.findViewById(R.id.board).setVisibility(page != null ? View.GONE : View.VISIBLE);
        mBottomBarView.setVisibility(page != null ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Back is taken here only while the article or the board is showing; on the bare list the
        // result comes from MyFragment's handling.
        if (mNewsArticleView.getVisibility() != View.VISIBLE && mBoardWebView.getVisibility() != View.VISIBLE) {
            return super.onBackPressed();
        }
        showPage(null);
        return true;
    }

    /**
     * The cast requires this fragment to be hosted by MainActivity; another host would throw
     * ClassCastException. The same holds for the two handlers below.
     */
    @OnClick(R.id.shoot) void onClickCamera() {
        ((MainActivity) getActivity()).showCameraPage();
    }

    @OnClick(R.id.library) void onClickAlbum() {
        ((MainActivity) getActivity()).showAlbumPage();
    }

    @OnClick(R.id.menu) void onClickMenu() {
        ((MainActivity) getActivity()).openOrCloseMenu();
    }

    @OnClick(R.id.close) void onClickClose() {
        showPage(null);
    }

    @OnClick(R.id.board) void onClickBoard() {
        // The board address is MainActivity.newsBaseUrl() followed by the page name. It loads
        // before showPage makes the web view visible.
        mBoardWebView.loadUrl(MainActivity.newsBaseUrl() + "hypocam_board.html");
        showPage(mBoardWebView);
    }

    class NewsAdapter extends RecyclerView.Adapter<NewsItemViewHolder> {
        @Override
        public NewsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return NewsItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NewsItemViewHolder holder, int position) {
            // item is final because the click listener below captures it. The listener is set
            // again on every bind because holders are reused for other positions.
            final String[] item = mNews.get(position);
            holder.getTextView().setText(item[1]);
            NewsClient.displayImage(item[0] + ".jpg", holder.getImageView(), holder.getProgressBar());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showArticle(item[0]);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mNews.size();
        }
    }

    class ArticleAdapter extends RecyclerView.Adapter<NewsArticleItemViewHolder> {
        @Override
        public NewsArticleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return NewsArticleItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_article_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NewsArticleItemViewHolder holder, int position) {
            String[] row = mArticle.get(position);
            // Any kind other than "image" is treated as text.
            boolean image = row[0].equals("image");
            holder.getTextView().setVisibility(image ? View.GONE : View.VISIBLE);
            holder.getImageView().setVisibility(image ? View.VISIBLE : View.GONE);
            // The bar is hidden on every bind, so a reused holder does not keep a previous row's
            // bar; only the image branch hands it to displayImage.
            holder.getProgressBar().setVisibility(View.GONE);
            if (image) {
                NewsClient.displayImage(row[1], holder.getImageView(), holder.getProgressBar());
            } else {
                holder.getTextView().setText(row[1]);
            }
        }

        @Override
        public int getItemCount() {
            return mArticle.size();
        }
    }
}
