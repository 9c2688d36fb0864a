/*
 * Store page: lists the filter packs fetched into mPacks, and on a tap shows the chosen pack's
 * article with a header row. bindButton draws the owned-or-buy button for both list rows and the
 * header, reading ownership from SettingsHelper on every bind. buy logs an event and starts the
 * billing flow. A paid result enables the returned product and refreshes both adapters, so every
 * button bound to that pack changes to OWNED. Back hides the article, and close pops the back
 * stack.
 */
package com.pellevan.hypocam.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vending.billing.StoreBilling;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pellevan.hypocam.MyFragment;
import com.pellevan.hypocam.MyTextView;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.SettingsHelper;
import com.pellevan.hypocam.news.NewsClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter packs of hypocam_store_android.txt, a line "packid=title" per pack, each with its
 * picture packid.jpg. A tap shows the pack's article packid.txt. A pack that SettingsHelper
 * enables shows as owned; the others can be bought, and a paid pack is enabled.
 */
public class StoreFragment extends MyFragment {
    @BindView(R.id.listView) RecyclerView mStoreListView;
    @BindView(R.id.listView2) RecyclerView mStoreArticleView;
    @BindView(R.id.top_bar) View mTopBarView;

    /**
     * Rows are {packid, title}; packid names the picture, the article and the product that is
     * bought.
     */
    private final List<String[]> mPacks = new ArrayList<>();
    /**
     * The pack whose article is shown. It is null until the first tap, and while it is null
     * ArticleAdapter reports no rows, because its header reads this field.
     */
    private String[] mPack;
    /**
     * The article lines of mPack, without the header row.
     */
    private final List<String[]> mArticle = new ArrayList<>();

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        mStoreListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mStoreListView.setAdapter(new StoreAdapter());
        mStoreArticleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mStoreArticleView.setAdapter(new ArticleAdapter());

        NewsClient.fetch("hypocam_store_android.txt", mPacks, mStoreListView);
    }

    private void showArticle(String[] pack) {
        mPack = pack;
        // Clearing and notifying before the view shows keeps the previous pack's rows from
        // appearing under the new header.
        mArticle.clear();
        mStoreArticleView.getAdapter().notifyDataSetChanged();
        // Only the article view is toggled here; the top bar and the list stay as they were
        // underneath.
        mStoreArticleView.setVisibility(View.VISIBLE);
        NewsClient.fetch(pack[0] + ".txt", mArticle, mStoreArticleView);
    }

    @Override
    public boolean onBackPressed() {
        // Back is taken only while an article is open; otherwise the result comes from
        // MyFragment's handling.
        if (mStoreArticleView.getVisibility() != View.VISIBLE) return super.onBackPressed();
        mStoreArticleView.setVisibility(View.GONE);
        return true;
    }

    @OnClick(R.id.close) void onClickClose() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void buy(final String pack) {
        // The event is logged before billing starts, so it is recorded whether or not the purchase
        // completes.
        Answers.getInstance().logCustom(new CustomEvent("Store").putCustomAttribute("Buy", pack));
        StoreBilling.purchase(getActivity(), pack, new StoreBilling.OnPurchaseListener() {
            @Override
            public void onPurchaseFinished(String productId, boolean paid) {
                // The result can arrive after the fragment has left its activity. Without an
                // activity, neither the toast nor the settings write has a context, so the result
                // is dropped.
                if (getActivity() == null) return;
                if (!paid) {
                    Toast.makeText(getActivity(), "Purchase not completed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The product id reported by billing, not the requested pack, is marked enabled.
                // Both adapters are then refreshed so that bindButton runs again and shows OWNED
                // in the list and in the header.
                SettingsHelper.setFilterState(productId, getActivity(), true);
                mStoreListView.getAdapter().notifyDataSetChanged();
                mStoreArticleView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the pack's button as owned, or as an offer that buys it.
     */
    private void bindButton(MyTextView button, final String pack) {
        // Ownership is read on every bind rather than cached, so a refresh after a purchase shows
        // the new state.
        boolean owned = SettingsHelper.getFilterState(pack, getContext());
        button.setText(owned ? "OWNED" : "BUY");
        button.setBackgroundResource(owned ? R.color.item_unselected : R.color.item_selected);
        // An owned pack gets a null listener, so a reused button that was bound to an unowned pack
        // cannot start a purchase.
        button.setOnClickListener(owned ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy(pack);
            }
        });
    }

    class StoreAdapter extends RecyclerView.Adapter<StoreItemViewHolder> {
        @Override
        public StoreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return StoreItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item, parent, false));
        }

        @Override
        public void onBindViewHolder(StoreItemViewHolder holder, int position) {
            final String[] pack = mPacks.get(position);
            holder.getTextView().setText(pack[1]);
            NewsClient.displayImage(pack[0] + ".jpg", holder.getImageView(), holder.getProgressBar());
            bindButton(holder.getButton(), pack[0]);
            // The whole row array is passed, because the article header needs the title as well as
            // the id.
            holder.getLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showArticle(pack);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPacks.size();
        }
    }

    /**
     * A header row with the pack's picture, title and button, then a row per article line.
     */
    class ArticleAdapter extends RecyclerView.Adapter<StoreArticleViewHolder> {
        @Override
        public StoreArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return StoreArticleViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_article_item, parent, false));
        }

        @Override
        public void onBindViewHolder(StoreArticleViewHolder holder, int position) {
            // Position 0 is the header, with row null, and position n shows mArticle[n-1]. For
            // example, three article lines give four rows, and position 1 shows mArticle.get(0).
            String[] row = position == 0 ? null : mArticle.get(position - 1);
            boolean image = row != null && row[0].equals("image");
            // Exactly one of header, text and image is visible in each row, since row being null
            // and image are mutually exclusive.
            holder.mHeaderLayout.setVisibility(row == null ? View.VISIBLE : View.GONE);
            holder.mTextView.setVisibility(row != null && !image ? View.VISIBLE : View.GONE);
            holder.mImageLayout.setVisibility(image ? View.VISIBLE : View.GONE);
            if (row == null) {
                holder.mHeaderText.setText(mPack[1]);
                // The header picture and the image rows share the holder's single progress bar.
                NewsClient.displayImage(mPack[0] + ".jpg", holder.mHeaderImageView, holder.mProgressBar);
                bindButton(holder.mHeaderButton, mPack[0]);
            } else if (image) {
                NewsClient.displayImage(row[1], holder.mImageView, holder.mProgressBar);
            } else {
                holder.mTextView.setText(row[1]);
            }
        }

        @Override
        public int getItemCount() {
            // The count is one header plus the article lines; for example, 0 lines still give 1
            // row once a pack is chosen.
            return mPack == null ? 0 : mArticle.size() + 1;
        }
    }
}
