package ixdafen.bangla.sharada;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes an image off the main thread, then sets it into a view and tells the
 * listener; a failure is told to the listener too.
 */
public class ImageRequest<T> {
    public ImageLoadListener<T, Drawable> listener;
    private final Context context;
    private final T url;

    ImageRequest(Context context, T url) {
        this.context = context;
        this.url = url;
    }

    public ImageRequest<T> prepare() {
        return this;
    }

    public ImageRequest<T> apply(LoadOption option) {
        return this;
    }

    public void into(final ImageView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(String.valueOf(url)).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                }
                final Drawable drawable = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable == null) {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        } else if (listener == null || !listener.onLoaded(drawable)) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });
            }
        }).start();
    }
}
