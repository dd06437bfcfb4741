/*
 * Loads the device's images and videos from MediaStore on a background thread and streams each one
 * to a listener on the main thread as it is read. doInBackground runs queryMedia, which walks the
 * image table and then the video table and hands each MediaObj to publishProgress.
 * onProgressUpdate forwards each item to onMediaLoaded, and onPostExecute calls onLoadFinished
 * once both tables are done. The listener must be set before execute, because items published
 * while it is null are dropped.
 */
package com.obralix.email2018.ui.compose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.obralix.email2018.data.entity.MediaObj;

import attachment.AttachmentLimit;

public class MediaLoadTask extends AsyncTask<Void, MediaObj, Void> {
    /**
     * If null, doInBackground skips the query, but onPostExecute still calls onLoadFinished, so
     * the listener sees an empty, finished load.
     */
    private Context context;

    private MediaLoadListener listener;

    public MediaLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (context != null) queryMedia(context.getContentResolver());
        return null;
    }

    /**
     * Called from doInBackground. Only the projected columns are read, and no selection or sort
     * order is passed, so every row comes back in the provider's default order.
     */
    public void queryMedia(ContentResolver contentResolver) {
        String[] projection = new String[] {
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DATE_ADDED
        };
        Cursor photoCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        int numRows = photoCursor.getCount();
        // Rows are read from the last position down to 0, so the listener receives them in reverse
        // cursor order: with 3 rows it gets positions 2, 1, 0.
        for (int i = numRows - 1; i >= 0; i--) {
            photoCursor.moveToPosition(i);
            MediaObj mediaObj = new MediaObj();
            // Type 0 marks an image here and type 1 marks a video in the second loop.
            mediaObj.setTypeFile(0);
            mediaObj.setPath(
                    photoCursor.getString(photoCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
            mediaObj.setName(
                    photoCursor.getString(photoCursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
            mediaObj.setSize(
                    photoCursor.getLong(photoCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)));
            mediaObj.setDate(
                    photoCursor.getLong(photoCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)));
            // Images are published without the size check that videos get.
            publishProgress(mediaObj);
        }
        photoCursor.close();
        String[] projectionVideo = new String[] {
                MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DATE_ADDED
        };
        Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projectionVideo, null, null, null);
        numRows = videoCursor.getCount();
        for (int i = numRows - 1; i >= 0; i--) {
            videoCursor.moveToPosition(i);
            MediaObj mediaObj = new MediaObj();
            mediaObj.setTypeFile(1);
            mediaObj.setPath(
                    videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
            mediaObj.setName(
                    videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
            mediaObj.setSize(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)));
            mediaObj.setDate(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED)));
            // A thumbnail is built for each video before the size check, so videos that are then
            // rejected still pay for the decode.
            mediaObj.setThumbnail(ThumbnailUtils.createVideoThumbnail(mediaObj.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));

            // Only videos small enough to attach are offered
            if (AttachmentLimit.isSizeAllowed(mediaObj.getSize())) {
                publishProgress(mediaObj);
            }
        }
        videoCursor.close();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after queryMedia has returned for both tables.
        if (listener != null) listener.onLoadFinished();
    }

    @Override
    protected void onProgressUpdate(MediaObj... values) {
        super.onProgressUpdate(values);
        // Only values[0] is read because queryMedia publishes one MediaObj per call.
        if (listener != null) listener.onMediaLoaded(values[0]);
    }

    public void setListener(MediaLoadListener listener) {
        this.listener = listener;
    }

    public interface MediaLoadListener {
        void onMediaLoaded(MediaObj mediaObj);

        void onLoadFinished();
    }
}
