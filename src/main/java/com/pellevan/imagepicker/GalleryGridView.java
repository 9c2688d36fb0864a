/*
 * Shows the images of a media store album, and optionally its videos, as a grid of thumbnails, and
 * lets the user toggle items in and out of a selection. openAlbum queries the media store and
 * appends one Image per row to the inner adapter. The adapter draws each cell and asks the
 * OnActionListener whether to overlay the selected marker. The listener owns the selection: a tap
 * only asks it to add or remove the image, then redraws the grid. openAlbum never clears the
 * adapter, so closeAlbum must run before another album is opened or the items pile up, as
 * setSortByDate does.
 */
package com.pellevan.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class GalleryGridView extends GridView {
    private ImageGalleryAdapter mGalleryAdapter;
    private String mAlbumID;
    private boolean mIncludeVideo;
    private boolean mSortByDate = true;
    /**
     * Holds the selection; while it is null, taps change nothing and every cell is drawn
     * unselected.
     */
    private OnActionListener mActionListener;
    public GalleryGridView(Context context) {
        super(context);

        init();
    }

    public GalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Both constructors call this. It installs a fresh adapter, so calling it again drops the
     * items already listed.
     */
    public void init() {
        mGalleryAdapter = new ImageGalleryAdapter(getContext());
        setAdapter(mGalleryAdapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = mGalleryAdapter.getItem(position);


                if (mActionListener != null) {
                    // A tap on a selected image removes it and a tap on any other image adds it;
                    // the boolean results of both calls are ignored.
                    if (!mActionListener.containsImage(image)) {
                        mActionListener.addImage(image);
                    } else {
                        mActionListener.removeImage(image);
                    }
                }
                // Redraws the cells so the selected overlay follows the change just made.
                mGalleryAdapter.notifyDataSetChanged();
            }
        });
    }

    public void closeAlbum() {
        mGalleryAdapter.clear();
    }

    /**
     * Reopens the last album with the stored id and video flag so the new order takes effect; the
     * empty name is harmless because openAlbum never reads its name argument.
     */
    public void setSortByDate(boolean sort) {
        closeAlbum();
        mSortByDate = sort;
        openAlbum("", mAlbumID, mIncludeVideo);
    }
    public void openAlbum(String name, String albumID, boolean includeVideo) {
        mAlbumID = albumID;
        mIncludeVideo = includeVideo;

        // Skips the query when the view is drawn in a layout editor preview.
        if (!isInEditMode()) {
            String path = null;
            // albumID goes into the IN list as written, so it may be one bucket id or several
            // joined by commas; for example "12,34" gives bucket_id IN (12,34).
            String selection = MediaStore.Images.Media.BUCKET_ID + " IN (" + albumID + ")";
            Cursor imageCursor = null;
            try {

                Uri base_uri;
                // The images table holds no videos, so mixed listings query the files table and
                // narrow it to the image and video media types below.
                if (includeVideo) {
                    base_uri = MediaStore.Files.getContentUri("external");
                } else {
                    base_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                final String[] columns_images = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
                final String[] columns_images_videos = { MediaStore.Files.FileColumns.DATA, MediaStore.Images.Media.ORIENTATION, MediaStore.Files.FileColumns.MEDIA_TYPE };
                // Sorting by date gives date_added DESC, newest first; otherwise it gives
                // display_name DESC, names in reverse alphabetical order.
                final String orderBy = (mSortByDate ? MediaStore.Images.Media.DATE_ADDED : MediaStore.Images.Media.DISPLAY_NAME) + " DESC";
                final String selection_images_videos = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND " + selection;

                imageCursor = getContext().getContentResolver().query( base_uri , includeVideo ? columns_images_videos : columns_images,
                        includeVideo ? selection_images_videos : selection, null, orderBy);

                // Rows are appended in query order. Any exception, including one from a null
                // cursor, is printed and ends the loop, leaving the rows already read in the
                // adapter.
                while (imageCursor.moveToNext()) {
                    path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    final Uri uri = Uri.parse(path);
                    final int orientation = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    final boolean isVideo = includeVideo ? (imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) : false;

                    Log.i("ListingImages", "File: " + uri.toString());

                    // Found the image
                    mGalleryAdapter.add(new Image(uri, orientation, isVideo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (imageCursor != null && !imageCursor.isClosed()) {
                    imageCursor.close();
                }
            }
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Implementations keep the selection. This view calls containsImage to decide what a tap does
     * and to draw the overlay, and it ignores the results of addImage and removeImage.
     */
    public interface OnActionListener {
        boolean addImage(Image image);
        boolean removeImage(Image image);
        boolean containsImage(Image image);
    }


    /**
     * Stores the thumbnail view and the image last loaded into it, kept as the cell's tag so a
     * recycled cell can tell whether it already shows the requested image.
     */
    class ViewHolder {
        ImageView mThumbnail;
        Image mImage;

        ViewHolder() {}
    }

    public class ImageGalleryAdapter extends ArrayAdapter<Image> {

        public ImageGalleryAdapter(Context context) {
            // Layout resource 0 is never used because getView inflates its own cells.
            super(context, 0);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_gallery_thumbnail, null);
                holder = new ViewHolder();

                holder.mThumbnail = (ImageView) convertView.findViewById(R.id.thumbnail_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The overlay is set on every call, outside the reload check below, so selection
            // changes show even when the image stays the same. The cell layout's root must be a
            // FrameLayout for the cast to work.
            final Image image = getItem(position);
            boolean selected = false;

            if (mActionListener != null) {
                selected = mActionListener.containsImage(image);
            }

            ((FrameLayout)convertView).setForeground(
                    selected ?
                            getResources().getDrawable(R.drawable.gallery_photo_selected) : null);


            // Reloading is skipped only when Image.equals reports that the cell already holds this
            // image.
            if (holder.mImage == null || !holder.mImage.equals(image)) {
                try {
                    // The placeholder goes in first so a recycled cell does not briefly show its
                    // previous picture.
                    holder.mThumbnail.setImageResource(R.drawable.no_media);

                    holder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    if (image.mIsVideo) {
                        // The video frame is decoded synchronously on the calling thread from the
                        // file path.
                        Bitmap bm = ThumbnailUtils.createVideoThumbnail(image.mUri.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                        holder.mThumbnail.setImageBitmap(bm);
                    } else {
                        // Picasso loads in the background, shows no_media while waiting and error
                        // on failure, and scales the picture to a 256 by 256 center crop.
                        Picasso.with(getContext()).load("file://" + image.mUri).placeholder(R.drawable.no_media).error(R.drawable.error).resize(256, 256).centerCrop().into(holder.mThumbnail);
                    }
                } catch (Exception e) {
                }
                // Recorded even when loading threw, so the same image is not retried for this
                // cell.
                holder.mImage = image;
            }


            return convertView;
        }
    }
}
