/*
 * Shows a search box and, when the keyboard's search action is pressed, runs a YouTube search
 * through YoutubeConnector on a background thread. The handler created in onCreate carries the
 * results back to the main thread, where a new VideoAdapter replaces the one the RecyclerView had.
 */
package galvinor.wynsols.com;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import galvinor.wynsols.com.adpaters.VideoAdapter;
import galvinor.wynsols.com.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches YouTube for the typed words and lists the videos found.
 */
public class SearchActivity extends Activity {

    private RecyclerView mRecyclerView;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Made on the main thread, so runnables posted from the search thread run there.
        handler = new Handler();
        mRecyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        EditText searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchOnYoutube(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs the search on a background thread; the videos found replace the list on the main
     * thread. A failed search leaves the list as it was.
     */
    private void searchOnYoutube(final String keywords) {
        // A new thread for each search; if searches overlap, whichever finishes last sets the list
        // shown.
        new Thread() {
            public void run() {
                YoutubeConnector yc = new YoutubeConnector(SearchActivity.this);
                final List<VideoItem> searchResults = yc.search(keywords);
                handler.post(new Runnable() {
                    public void run() {
                        if (searchResults != null) {
                            mRecyclerView.setAdapter(new VideoAdapter(SearchActivity.this, new ArrayList<>(searchResults)));
                        }
                    }
                });
            }
        }.start();
    }
}
