package ixdafen.bangla.sharada;

/**
 * What a ServerRequest tells its caller: the response text, or the error.
 */
public class RequestCallbacks {

    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        default void onErrorResponse(Exception error) {
        }
    }
}
