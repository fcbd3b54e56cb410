package ixdafen.bangla.sharada;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread, one at a time, and answers their listeners on the main
 * thread.
 */
public class NetworkQueue {
    private static NetworkQueue queue;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized NetworkQueue get(Context context) {
        if (queue == null) {
            queue = new NetworkQueue();
        }
        return queue;
    }

    public void add(final ServerRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request.perform();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            request.listener.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            request.errorListener.onErrorResponse(e);
                        }
                    });
                }
            }
        });
    }
}
