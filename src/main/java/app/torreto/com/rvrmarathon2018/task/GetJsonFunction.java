package app.torreto.com.rvrmarathon2018.task;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetJsonFunction {

    /**
     * Sends a GET synchronously, so it must not be called on the main thread. It returns the
     * response body, or "" on a non-200 status or any exception.
     */
    public static String readJSONFeed(String url) {
        return read(new HttpGet(url));
    }

    /**
     * Posts a JSON body in the same way, for the task classes' inserts.
     */
    static String readJSONPost(String url, String json) {
        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Content-type", "application/json");
        httppost.setEntity(new StringEntity(json, "UTF-8"));
        return read(httppost);
    }

    private static String read(HttpUriRequest request) {
        request.setHeader("Accept", "application/json");
        String result = "";
        try {
            StringBuilder builder = new StringBuilder();
            HttpResponse response = new DefaultHttpClient().execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                inputStream.close();
                result = builder.toString();
            } else {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("JSON", String.valueOf(e.getMessage()));
        }
        return result;
    }
}
