/*
 * Shows one channel's programme guide. newInstance packs the channel's server, login and ids into
 * arguments, onCreateView builds the list and calls loadEpg, and loadEpg sends an asynchronous
 * HTTP request. Its MultiCallbackHandler fills the adapter or reports through showError and
 * showMessage. activeCall keeps the request in flight so onDestroyView can cancel it.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.Channel;

import app.ui.MultiCallbackHandler;
import app.ui.MultiTypeAdapter;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Full EPG of one channel, shown over the home screen. The programme list comes from the panel's
 * get_simple_data_table action; MultiCallbackHandler parses it and fills {@link #adapter}.
 */
public class EpgFragment extends Fragment {
    public View emptyView;
    /** The programme list. channelList is the same view, under the name the scroll task uses. */
    public RecyclerView epgList;
    public RecyclerView channelList;
    public MultiTypeAdapter adapter;
    public Call activeCall;

    /**
     * Arguments: base_url, user, pass, stream_id and name of the channel.
     */
    public static EpgFragment newInstance(Channel channel) {
        EpgFragment fragment = new EpgFragment();
        Bundle args = new Bundle();
        // Channels read from the database carry the profile's whole URL: keep the server root.
        String base = channel.baseUrl;
        // Everything from the first /get.php on is cut, leaving what precedes it. A base without
        // /get.php is kept unchanged.
        if (base != null && base.contains("/get.php")) base = base.substring(0, base.indexOf("/get.php"));
        args.putString("base_url", base);
        args.putString("user", channel.username);
        args.putString("pass", channel.password);
        args.putString("stream_id", channel.streamId);
        args.putString("name", channel.name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epg, container, false);
        TextView title = view.findViewById(R.id.epg_channel_name);
        emptyView = view.findViewById(R.id.epg_empty);
        epgList = view.findViewById(R.id.epg_list);
        channelList = epgList;
        adapter = new MultiTypeAdapter(this);
        epgList.setLayoutManager(new LinearLayoutManager(requireContext()));
        epgList.setAdapter(adapter);
        Bundle args = getArguments();
        // Arguments are null only if the fragment was created without setArguments; the title then
        // keeps its layout text.
        if (args != null) title.setText(args.getString("name", ""));
        // Loading starts from onCreateView, so every recreation of the view sends a fresh request.
        loadEpg();
        return view;
    }

    /**
     * Requests the channel's programmes. Without a server or stream id there is nothing to ask.
     */
    public final void loadEpg() {
        Bundle args = getArguments();
        String host = args != null ? args.getString("base_url") : null;
        String streamId = args != null ? args.getString("stream_id") : null;
        if (host == null || streamId == null) {
            showError("Aucun programme disponible pour cette chaîne.");
            return;
        }
        // Drops one trailing slash so the path appended below is not joined with a double slash.
        if (host.endsWith("/")) host = host.substring(0, host.length() - 1);
        String url = host + "/player_api.php?username=" + args.getString("user")
                + "&password=" + args.getString("pass")
                + "&action=get_simple_data_table&stream_id=" + streamId;
        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "IPTVSmartersPlayer")
                .build();
        // A new OkHttpClient is built for each load. The call is kept so it can be cancelled
        // later.
        activeCall = new OkHttpClient().newCall(request);
        // enqueue runs the request on OkHttp's dispatcher threads, so the handler's callbacks
        // arrive off the main thread.
        activeCall.enqueue(new MultiCallbackHandler(this, 0));
    }

    /**
     * Hides the list and shows the message in its place.
     */
    public final void showError(String message) {
        if (epgList != null) epgList.setVisibility(View.GONE);
        // The message is set only when the empty view is a TextView; otherwise the view is just
        // made visible.
        if (emptyView instanceof TextView) ((TextView) emptyView).setText(message);
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Server answers other than a programme list are shown like errors.
     */
    public final void showMessage(String message) {
        showError(message);
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes OkHttp report a failure to the handler instead of delivering a response
        // once the views are gone.
        if (activeCall != null) activeCall.cancel();
        super.onDestroyView();
    }
}
