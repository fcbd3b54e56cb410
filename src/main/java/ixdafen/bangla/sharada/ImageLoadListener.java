package ixdafen.bangla.sharada;

/**
 * Told how an image request for a model T ended; returning true means the listener has handled
 * the result, so the request sets nothing into the view.
 */
public interface ImageLoadListener<T, R> {
    boolean onFailed();

    boolean onLoaded(R resource);
}
