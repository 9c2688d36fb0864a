/*
 * Shows the album's photo paths in a grid through PhotoAdapter, reloading them from AlbumHelper on
 * every resume. The mSelecting flag decides what a tap does: open the photo in the editor, or
 * toggle its path in mSelected. Entering or leaving select mode clears mSelected and redraws the
 * grid. Share hands a copy of the selection to a ShareFragment placed over the container.
 */
package com.pellevan.hypocam.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.MyFragment;
import com.pellevan.hypocam.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the album's photos, newest first. A tap opens the photo in the editor; in select mode
 * taps pick photos instead, and share shows the share overlay for them.
 */
public class AlbumFragment extends MyFragment {
    @BindView(R.id.grid) GridView mGridView;
    @BindView(R.id.share) View mShareButton;

    private PhotoAdapter mAdapter;
    private boolean mSelecting = false;
    /**
     * Selected photo paths in the order they were picked; each path appears at most once because
     * every tap toggles it.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // The adapter starts empty, and onResume fills it.
        mAdapter = new PhotoAdapter(getContext());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String photo = mAdapter.getItem(i);
                if (!mSelecting) {
                    ((MainActivity) getActivity()).showEditPage(photo);
                    return;
                }
                // remove returns false for a path that isn't selected, which is then added, so
                // each tap flips the photo's state.
                if (!mSelected.remove(photo)) mSelected.add(photo);
                // Redraws the grid so the selected overlay matches mSelected.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps the reload from adding the photos twice, and reloading on each
        // resume picks up photos taken or deleted in the meantime.
        mAdapter.clear();
        mAdapter.addAll(AlbumHelper.getPhotos(getContext()));
    }

    @OnClick(R.id.select) void onClickSelect() {
        setSelecting(!mSelecting);
    }

    private void setSelecting(boolean selecting) {
        mSelecting = selecting;
        // Both entering and leaving select mode start from an empty selection.
        mSelected.clear();
        mShareButton.setVisibility(selecting ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.share) void onClickShare() {
        if (mSelected.isEmpty()) return;
        ShareFragment frag = ShareFragment.newInstance();
        // A copy, because setSelecting below clears mSelected.
        frag.share(new ArrayList<>(mSelected));
        // The back stack entry lets the back button remove the share overlay.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.container, frag)
                .addToBackStack("share")
                .commit();
        setSelecting(false);
    }

    @OnClick(R.id.camera) void onClickCamera() {
        ((MainActivity) getActivity()).showCameraPage();
    }

    @OnClick(R.id.menu) void onClickMenu() {
        ((MainActivity) getActivity()).openOrCloseMenu();
    }

    class PhotoAdapter extends ArrayAdapter<String> {
        PhotoAdapter(Context context) {
            super(context, R.layout.grid_item_gallery_thumbnail);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_gallery_thumbnail, parent, false);
            }
            // A null foreground clears any overlay a reused view still carries from another photo.
            String photo = getItem(position);
            ((FrameLayout) view).setForeground(mSelected.contains(photo) ? getResources().getDrawable(R.drawable.gallery_photo_selected) : null);

            // The edited thumbnail stands for the photo once there is one.
            String thumbnail = AlbumHelper.getThumbnailFilename(photo);
            Picasso.with(getContext()).load("file://" + (new File(thumbnail).exists() ? thumbnail : photo))
                    .placeholder(R.drawable.no_media).error(R.drawable.error)
                    .resize(256, 256).centerCrop()
                    .into((ImageView) view.findViewById(R.id.thumbnail_image));
            return view;
        }
    }
}
