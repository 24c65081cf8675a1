/*
 * Fetches a URL through the Fresco image pipeline and gives the caller its own copy of the decoded
 * bitmap. Pipeline events arrive on the UI thread. On success, the copy goes through a single
 * background executor and is then posted to the main thread, so onSuccess always runs on the main
 * thread. Cancellation and pipeline failure are reported directly, and an exception while setting
 * up the request is passed to onFailure.
 */
package com.elvelin.framework.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FrescoImageUtils {

    public interface FrescoBitmapCallback<T> {
        void onCancel(Uri uri);

        void onFailure(Uri uri, Throwable throwable);

        void onSuccess(Uri uri, T image);
    }

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void loadBitmap(final String url, final FrescoBitmapCallback<Bitmap> callback) {
        // A null or empty url becomes an empty Uri, so Uri.parse is never given null.
        final Uri uri = Uri.parse(TextUtils.isEmpty(url) ? "" : url);
        try {
            loadBitmapFromUri(uri, callback);
        } catch (Exception throwable) {
            throwable.printStackTrace();
            callback.onFailure(uri, throwable);
        }
    }

    private static void loadBitmapFromUri(final Uri uri, final FrescoBitmapCallback<Bitmap> callback) {
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>
                dataSource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(imageRequest, null);
        com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber dataSubscriber =
                new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                    @Override
                    public void onCancellation(DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                        super.onCancellation(dataSource);
                        if (callback == null) {
                            return;
                        }
                        callback.onCancel(uri);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                        if (callback == null) {
                            return;
                        }
                        // Passes the pipeline's failure cause, or null when there is no data
                        // source.
                        Throwable throwable = dataSource != null ? dataSource.getFailureCause() : null;
                        callback.onFailure(uri, throwable);
                    }

                    @Override
                    protected void onNewResultImpl(final Bitmap bitmap) {
                        if (callback == null) {
                            return;
                        }
                        // A null or already recycled bitmap produces no callback at all.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The copy is made here, while the passed-in bitmap is still valid.
                            // The callback receives a new bitmap rather than the one
                            // passed in.
                            final Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                            // The single-thread executor handles copies one at a time in arrival
                            // order before each is posted to the main thread.
                            submitTask(new Callable<Bitmap>() {
                                @Override
                                public Bitmap call() throws Exception {
                                    if (bitmap1 != null && !bitmap1.isRecycled()) {
                                        deliverOnMainThread(bitmap1, uri, callback);
                                    }
                                    return bitmap1;
                                }
                            });
                        }
                    }
                };
        // The immediate UI-thread executor makes every subscriber method above run on the main
        // thread.
        dataSource.subscribe(dataSubscriber, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
    }

    private static <T> Future<T> submitTask(Callable<T> task) {
        return executor.submit(task);
    }

    private static <T> void deliverOnMainThread(final T image, final Uri uri, final FrescoBitmapCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(uri, image);
            }
        });
    }
}
