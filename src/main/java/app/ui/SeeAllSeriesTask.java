/*
 * Fetches the series list for a category and feeds it to the screen. Mode 0 runs the blocking
 * request on a worker thread. It posts mode 1 on success, which hides the spinner and loads the
 * next page. Any failure posts mode 2, which only hides the spinner and leaves the earlier list in
 * place.
 */
package app.ui;

import android.view.View;

import com.zallavo.iptvnova.SeeAllSeriesActivity;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SeeAllSeriesTask implements Runnable{
       public final int mode;
    public final SeeAllSeriesActivity activity;

    public SeeAllSeriesTask(SeeAllSeriesActivity a,int m){
        mode=m;
        activity=a;
    }

    @Override
    public void run(){
        final SeeAllSeriesActivity runner=activity;
        switch(mode){
    
                case 0:
try {
String url = runner.baseUrl + "/player_api.php?username=" + runner.username + "&password=" + runner.password + "&action=get_series";
if (runner.categoryId != null && !runner.categoryId.isEmpty() && !"null".equals(runner.categoryId)) {
url += "&category_id=" + runner.categoryId;
}

Request request = new Request.Builder().url(url).build();
try (Response response = runner.httpClient.newCall(request).execute()) {
// A non-success response and any exception both reach mode 2.
if (response.isSuccessful()) {
String jsonData = response.body().string();
JSONArray array = new JSONArray(jsonData);
List<SeriesItem> items = new ArrayList<>();
for (int i = 0; i < array.length(); i++) {
JSONObject obj = array.getJSONObject(i);
// Missing JSON fields become empty strings, and each item is tagged with the requested category
// id, which may be null.
items.add(new SeriesItem(obj.optString("series_id", ""), obj.optString("name", ""), obj.optString("cover", ""), obj.optString("plot", ""), obj.optString("rating", ""), runner.categoryId));
}
// Old items are cleared only after the whole array has parsed, so a parse error keeps the previous
// list.
synchronized (runner.allItems) {
runner.allItems.clear();
runner.allItems.addAll(items);
}
runner.runOnUiThread(new app.ui.SeeAllSeriesTask(runner, 1));
} else {
runner.runOnUiThread(new app.ui.SeeAllSeriesTask(runner, 2));
}
}
} catch (Exception e) {
runner.runOnUiThread(new app.ui.SeeAllSeriesTask(runner, 2));
}

                    break;
                case 1:runner.progressBar.setVisibility(View.GONE);
        runner.loadNextPage();

                    break;
                default:runner.progressBar.setVisibility(View.GONE);

            
        }
    }
}
