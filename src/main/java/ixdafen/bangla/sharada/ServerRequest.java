package ixdafen.bangla.sharada;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * An HTTP POST of getParams(), form-encoded, to a URL; NetworkQueue sends it and hands the
 * response text to the response listener.
 */
public class ServerRequest {
    final String url;
    final RequestCallbacks.ResponseListener<Object> listener;
    final RequestCallbacks.ErrorListener errorListener;

    public ServerRequest(String url, RequestCallbacks.ResponseListener<Object> listener, RequestCallbacks.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    String perform() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : getParams().entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return s.hasNext() ? s.next() : "";
            }
        } finally {
            connection.disconnect();
        }
    }
}
