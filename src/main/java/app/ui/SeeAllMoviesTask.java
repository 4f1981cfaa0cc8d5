/*
 * Loads the movie list for one category from the server's player API and hands it to the screen.
 * Mode 0 makes a blocking OkHttp call and parses the result, so it has to run off the main thread.
 * On success it posts mode 1 to the UI thread, which hides the spinner and loads the next page; on
 * failure it posts an error task instead.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.zallavo.iptvnova.SeeAllMoviesActivity;
import com.zallavo.iptvnova.model.Movie;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SeeAllMoviesTask implements Runnable{
       public final int mode;
    public final SeeAllMoviesActivity activity;

    public SeeAllMoviesTask(SeeAllMoviesActivity a,int m){
        mode=m;
        activity=a;
    }

    @Override
    public void run(){
        final SeeAllMoviesActivity runner=activity;
        switch(mode){
    
                case 0:
try {
String url = runner.baseUrl + "/player_api.php?username=" + runner.username + "&password=" + runner.password + "&action=get_vod_streams";
// A blank id or the literal text "null" means no filter, so every VOD stream is requested.
if (runner.categoryId != null && !runner.categoryId.isEmpty() && !runner.categoryId.equals("null")) {
url += "&category_id=" + runner.categoryId;
}

Request request = new Request.Builder().url(url).build();
try (Response response = runner.httpClient.newCall(request).execute()) {
if (!response.isSuccessful()) {
// Throwing here routes HTTP errors to the same catch, and the same error task, as network and
// parse failures.
throw new IOException("Unexpected code " + response.code());
}
String jsonData = response.body().string();
JSONArray array = new JSONArray(jsonData);
List<Movie> items = new ArrayList<>();
for (int i = 0; i < array.length(); i++) {
JSONObject obj = array.getJSONObject(i);
items.add(new Movie(obj.optString("stream_id", ""), obj.optString("name", ""), obj.optString("stream_icon", ""), obj.optString("rating", ""), obj.optString("plot", "")));
}
// The list is replaced as a whole under its lock. An empty array still clears the old items and
// still leads to mode 1.
synchronized (runner.allItems) { runner.allItems.clear(); runner.allItems.addAll(items); }
runner.runOnUiThread(new app.ui.SeeAllMoviesTask(runner, 1));
}
} catch (Exception e) {
Log.e("SeeAllMovies", "Erreur chargement films", e);
runner.runOnUiThread(new app.ui.UiTaskRunner(runner, 1, e));
}

                    break;
                default:runner.progressBar.setVisibility(View.GONE);
        runner.loadNextPage();

                        
                        
            
        }
    }
}
