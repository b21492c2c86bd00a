/*
 * Loads the jpeg and png images in the device's external image store as content Uris, newest
 * first, and publishes copies of that list through LiveData. The constructor runs a one-shot
 * RxJava query on an io thread and delivers its result on the main thread. It also registers a
 * content observer whose callbacks run on the main looper; each change puts the highest-_ID image
 * at the front of the same shared list and republishes it. onCleared unregisters that observer, so
 * the change callbacks last only as long as the ViewModel.
 */
package com.mirovo.printer.ui.materialprepare;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册选照片
 */
public class PhotoSelectViewModel extends AndroidViewModel {
    private static final String TAG = "PhotoSelectViewModel";
    //selection：查询条件, the same for the first query and for each change
    private static final String SELECTION = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
    //selectionArgs：查询条件参数
    private static final String[] SELECTION_ARGS = {"image/jpeg", "image/png"};
    /**
     * Observers always get a new ArrayList copy of mPhotoUriList, so later changes to the shared
     * list never alter a list that was already published.
     */
    private final MutableLiveData<List<Uri>> mPhotoPathMutableLiveData = new MutableLiveData<>();
    // The first query fills it on an io thread while onChange may change it on the main thread.
    private final List<Uri> mPhotoUriList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set in onSubscribe and disposed in onComplete once the single query result has been
     * delivered.
     */
    private Disposable mDisposable;
    /**
     * Kept as a field so that onCleared unregisters the same instance that the constructor
     * registered.
     */
    private final PhotoAlbumContentObserver photoAlbumContentObserver;


    public PhotoSelectViewModel(@NonNull Application application) {
        super(application);

        // Emits exactly one list and completes, or fails without emitting when the resolver
        // returns no cursor.
        Observable.create((ObservableOnSubscribe<List<Uri>>) emitter -> {
            //外部存储图片
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            //projection：查询的列
            String projection[] = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATE_ADDED
            };
            //sortOrder：排序方式
            String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED;

            // The sort order names DATE_ADDED with no direction, so rows come back oldest first,
            // which is why the list is reversed below.
            Cursor cursor = application.getContentResolver().query(queryUri,
                    projection,
                    SELECTION,
                    SELECTION_ARGS,
                    sortOrder);
            // onError here only prints the stack trace, so the LiveData keeps no value and the
            // album grid stays empty.
            if (cursor == null) {
                emitter.onError(new Throwable("no image"));
                return;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                Uri photoUri = ContentUris.withAppendedId(queryUri, id);

                mPhotoUriList.add(photoUri);
            }
            cursor.close();
            // Rows added at times 10, 20 and 30 are read in that order and become 30, 20, 10, so
            // index 0 is the newest image.
            Collections.reverse(mPhotoUriList);
            emitter.onNext(new ArrayList<>(mPhotoUriList));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Uri>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<Uri> photoUriList) {
                        // setValue is allowed here because observeOn moved delivery to the main
                        // thread.
                        mPhotoPathMutableLiveData.setValue(photoUriList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
        // A handler on the main looper makes onChange run on the main thread, which the observer
        // needs because it calls setValue rather than postValue.
        photoAlbumContentObserver =
                new PhotoAlbumContentObserver(application, new PhotoAlbumHandler(Looper.getMainLooper()));
        //注册监听
        application.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, photoAlbumContentObserver);
    }

    @Override
    protected void onCleared() {
        // The observer is an inner class that holds this ViewModel, so leaving it registered would
        // keep this ViewModel reachable and still updating after it is cleared.
        getApplication().getContentResolver().unregisterContentObserver(photoAlbumContentObserver);
    }

    public MutableLiveData<List<Uri>> getPhotoPathMutableLiveData() {
        return mPhotoPathMutableLiveData;
    }

    /**
     * 添加监听实时更新相册列表
     */
    private static class PhotoAlbumHandler extends Handler {
        /**
         * Adds nothing to Handler beyond binding it to the looper it is given.
         */
        PhotoAlbumHandler(Looper mainLooper) {
            super(mainLooper);
        }
    }

    /**
     * A non-static inner class, so it shares mPhotoUriList and the LiveData with the first query.
     */
    private class PhotoAlbumContentObserver extends ContentObserver {
        private final Context mContext;

        public PhotoAlbumContentObserver(Context context, @Nullable Handler handler) {
            super(handler);
            mContext = context;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);

            // Only the jpeg or png row with the highest _ID is read, and it is treated as the
            // newest image, so each change adds at most one Uri, and none if it is listed already.
            String sortOrder = MediaStore.Images.ImageColumns._ID + " DESC";
            // A null projection returns all columns; only _ID is read from the first row.
            Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, SELECTION, SELECTION_ARGS, sortOrder);
            if (cursor == null) {
                return;
            }
            if (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                Uri photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                // Index 0 keeps the newest-first order: with [c, b, a] and a new image d the list
                // becomes [d, c, b, a], while a repeat callback for d leaves it unchanged.
                if (!mPhotoUriList.contains(photoUri)) mPhotoUriList.add(0, photoUri);
                // Publishes a fresh copy even when nothing was added.
                mPhotoPathMutableLiveData.setValue(new ArrayList<>(mPhotoUriList));
            }
            cursor.close();
        }
    }
}
