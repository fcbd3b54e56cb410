package ixdafen.bangla.sharada;

import android.content.Context;

/**
 * Starts image requests: ImageLoader.with(context).load(url) gives the request for that URL.
 */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageRequest<String> load(String url) {
        return new ImageRequest<String>(context, url);
    }
}
