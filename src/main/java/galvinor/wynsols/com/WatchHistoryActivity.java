/*
 * Shows the stored watch history as a list of video thumbnails and starts playback from it.
 * onCreate loads the HISTORY ids from AppPreferences, reverses them and keeps them in two parallel
 * lists: plain strings for the RecyclerView adapter, and VideoItem wrappers for the floating play
 * button. Tapping a row stores its id as the current video, records it again and opens
 * PlayerActivity. The play button passes the whole list to PlayerActivity and starts PlayerService
 * for the first id. When the overlay permission is missing on Android M and later, the settings
 * screen is opened first and onActivityResult resumes the start using the VID and PID fields.
 */
package galvinor.wynsols.com;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.AppPreferences;
import galvinor.wynsols.com.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WatchHistoryActivity extends Activity {
    private RecyclerView mCommentRecyclerView;
    private RelativeLayout home,search,myMusic,discover;
    private CommentAdapter mCommentAdapter;
    private ArrayList<String> mArticles;
    private ArrayList<VideoItem> arrayListVideoItem;
    private SharedPreferences pageMediaSharedPreferences;
    private SharedPreferences.Editor pageMediaSharedPreferencesEditor;
    /**
     * PID and VID keep the id chosen by the play button, so onActivityResult can still start the
     * service after the permission screen returns; both get the same id.
     */
    String PID;
    String VID;
    WebView youtubeView;
    private Boolean flag;
    ImageView delete;
    String userNumber;
    String topChartsString;
    private int videoCount;
    FloatingActionButton floating;
    ImageButton back;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_history);
        mArticles = new ArrayList<String>();
        arrayListVideoItem = new ArrayList<VideoItem>();
        // The list from getList replaces the empty one made above and is reversed in place, so
        // rows show the stored history back to front.
        mArticles= AppPreferences.getInstance(this).getList(Constants.HISTORY);
        Collections.reverse(mArticles);
        if (mArticles.size()>0){
            for(int i=0; i<mArticles.size();i++){
                // Each wrapper carries only the history id, with empty strings and 0 for the other
                // constructor arguments; the play button later reads getId() from the first
                // wrapper.
                VideoItem item = new VideoItem("", "", "", "", "", "", mArticles.get(i), 0);
                arrayListVideoItem.add(item);
            }
        }
        pageMediaSharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        pageMediaSharedPreferencesEditor = pageMediaSharedPreferences.edit();
        userNumber = pageMediaSharedPreferences.getString(Constants.USER_NUMBER, "");
        mCommentRecyclerView = (RecyclerView)findViewById(R.id.home_recycler_view);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to mArticles rather than a copy, so clearing mArticles
        // later empties the list it shows.
        mCommentAdapter = new CommentAdapter(mArticles);
        mCommentRecyclerView.setAdapter(mCommentAdapter);
        youtubeView = (WebView) findViewById ( R.id.youtube_view);
        // JavaScript is enabled on this WebView; the playback runnable later stops it and steps it
        // back.
        youtubeView.getSettings().setJavaScriptEnabled ( true );
        search = (RelativeLayout) findViewById(R.id.search);
        myMusic = (RelativeLayout) findViewById(R.id.my_music_image_button);
        discover = (RelativeLayout) findViewById(R.id.home_image_button);
        floating = (FloatingActionButton) findViewById(R.id.floating);
        delete = (ImageView) findViewById(R.id.delete);
        back = (ImageButton) findViewById(R.id.back);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored key is cleared first, then the in-memory list, and
                // notifyDataSetChanged redraws the now empty list.
                AppPreferences.getInstance(WatchHistoryActivity.this).clearSPString(Constants.HISTORY);
                mArticles.clear();
                mCommentAdapter.notifyDataSetChanged();
                floating.setVisibility(View.GONE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back and the my-music tab both start MyMusicActivity as a new screen rather than
                // finishing this one.
                Intent intent = new Intent(WatchHistoryActivity.this, MyMusicActivity.class);
                startActivity(intent);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WatchHistoryActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        myMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WatchHistoryActivity.this, MyMusicActivity.class);
                startActivity(intent);
            }
        });
        discover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WatchHistoryActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });
        // The play button is shown only when at least one history id was loaded.
        if (arrayListVideoItem.isEmpty()){
            floating.setVisibility(View.GONE);
        } else {
            floating.setVisibility(View.VISIBLE);
        }
        floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the first row after the reverse. For example, stored ids [a, b, c]
                // become [c, b, a], so c is played.
                PlayerActivity.setVideoList(arrayListVideoItem);
                String url = arrayListVideoItem.get(0).getId();
                Log.d("Yay Catches!!!! ", url);
                Handler mainHandler = new Handler(WatchHistoryActivity.this.getMainLooper());
                VID = url;
                PID = url;
                // The work is posted to the main looper. It stops and backs out of the WebView and
                // finishes this screen once playback is started or redirected; while the overlay
                // permission is asked for, the screen stays open for the answer.
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        youtubeView.stopLoading();
                        youtubeView.goBack();
                            // A running service is handed the id through the static startVid call
                            // with null as the second argument, and this screen closes.
                            if (isServiceRunning(PlayerService.class)) {
                                Log.d("Service : ", "Already Running!");
                                PlayerService.startVid(VID, null);
                                finish();
                            } else {
                                // Settings.canDrawOverlays exists only from API 23, so older
                                // devices go straight to starting the service.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (!Settings.canDrawOverlays(WatchHistoryActivity.this)) {
                                        // Opens the system overlay-permission page for this
                                        // package; the answer comes back to onActivityResult under
                                        // OVERLAY_PERMISSION_REQ.
                                        Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(i, PlayerActivity.OVERLAY_PERMISSION_REQ);
                                    } else {
                                        Intent i = new Intent(WatchHistoryActivity.this, PlayerService.class);
                                        i.putExtra("VID_ID", url);
                                        i.putExtra("PLAYLIST_ID", url);
                                        // The service gets the same id as both the video and the
                                        // playlist extra, along with a fixed action string.
                                        i.setAction("com.shapps.ytube.action.playingweb");
                                        startService(i);
                                        finish();
                                    }
                                } else {
                                    Intent i = new Intent(WatchHistoryActivity.this, PlayerService.class);
                                    i.putExtra("VID_ID", url);
                                    i.putExtra("PLAYLIST_ID", url);
                                    i.setAction("com.shapps.ytube.action.playingweb");
                                    startService(i);
                                    finish();
                                }
                            }
                        }
                };
                mainHandler.post(myRunnable);
            }
        });
    }
    /**
     * Matches the given class's full name against the class names of the services that
     * getRunningServices reports, with no limit on how many are checked.
     */
    private boolean isServiceRunning(Class<PlayerService> service) {
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * When the permission screen returns, the grant is checked again. If it is still denied, the
     * dialog is shown; otherwise the service starts with the VID and PID saved before the request.
     */
    protected void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);
        if (reqCode == PlayerActivity.OVERLAY_PERMISSION_REQ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    needPermissionDialog(reqCode);
                }
                else{
                    Intent i = new Intent(this, PlayerService.class);
                    i.putExtra("VID_ID", VID);
                    i.putExtra("PLAYLIST_ID", PID);
                    i.setAction("com.shapps.ytube.action.playingweb");
                    startService(i);
                    finish();
                }
            }
        }
        else if(reqCode == 0){
            // Request code 0 calls recreate(), which reruns onCreate and reloads the history from
            // storage.
            recreate();
        }
    }
    /**
     * Acts only on the overlay request code. OK reopens the settings page under the same code, so
     * the check in onActivityResult repeats until the permission is granted or Cancel is pressed.
     */
    private void needPermissionDialog(int requestCode) {
        if( requestCode == PlayerActivity.OVERLAY_PERMISSION_REQ ) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You need to grant the permission.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent( Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()) );
                    startActivityForResult(i, PlayerActivity.OVERLAY_PERMISSION_REQ);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override

                public void onClick(DialogInterface dialog, int which) {

                }

            });
            // Not cancelable, so the back key or a tap outside cannot dismiss it; one of the two
            // buttons must be chosen.
            builder.setCancelable(false);
            builder.show();

        }
    }

    /**
     * One row; the holder itself is the whole row's click listener, and mComment holds the id last
     * bound by bindData, which both the row click and the like toggle read.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        private String mComment;
        ImageView thumbnail;
        public ImageView like;
        TextView title, description, funbucks, channel;
        public CommentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnail = (ImageView)itemView.findViewById(R.id.video_thumbnail);
            like = (ImageView)itemView.findViewById(R.id.like);
            title = (TextView)itemView.findViewById(R.id.video_title);
            description = (TextView)itemView.findViewById(R.id.video_description);
            funbucks = (TextView) itemView.findViewById(R.id.funbucks);
            channel = (TextView) itemView.findViewById(R.id.channel_tittle);
        }
        public void bindData(String article){
            mComment = article;
            String videoThumbnailURLString = "https://i1.ytimg.com/vi/" + mComment + "/mqdefault.jpg";
            Picasso.with(getApplicationContext())
                    .load(videoThumbnailURLString)
                    .into(thumbnail);
            // Only the thumbnail, like icon and channel view stay visible, and the channel text is
            // not set here.
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            funbucks.setVisibility(View.GONE);
            // Liked state is an exact match among the saved liked ids.
            List<String> likedIds = AppPreferences.getInstance(WatchHistoryActivity.this).getList(Constants.LIKED);
            if(likedIds.contains(mComment)){
                like.setImageDrawable(getResources().getDrawable(R.drawable.heart_filled));
            } else{
                like.setImageDrawable(getResources().getDrawable(R.drawable.heart));
            }
            // The liked list is read again at click time; the id is removed if present and added
            // otherwise. notifyDataSetChanged then rebinds every row so the heart icon reflects
            // the new state.
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> likedIds = AppPreferences.getInstance(WatchHistoryActivity.this).getList(Constants.LIKED);
                    if(likedIds.contains(mComment)){
                        AppPreferences.getInstance(WatchHistoryActivity.this).removeIDFromList(mComment, Constants.LIKED);
                    }else{
                        AppPreferences.getInstance(WatchHistoryActivity.this).addIdToList(mComment, Constants.LIKED);
                    }
                    mCommentAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Video id
            pageMediaSharedPreferencesEditor.putString(Constants.VIDEO_ID, mComment);
            // commit() writes synchronously, so VIDEO_ID is stored before PlayerActivity is
            // started below.
            pageMediaSharedPreferencesEditor.commit();
            // Watching from history records the id again under both the HISTORY and the SEARCH
            // keys.
            AppPreferences.getInstance(WatchHistoryActivity.this).addIdToList(mComment, Constants.HISTORY);
            AppPreferences.getInstance(WatchHistoryActivity.this).addIdToList(mComment, Constants.SEARCH);
            Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
            startActivity(intent);
            // The counter defaults to 1. Values up to 3 are stored plus one and anything higher is
            // reset to 1, so it cycles 1→2→3→4→1. videoCount keeps the value read before this
            // update.
            videoCount = pageMediaSharedPreferences.getInt(Constants.VIDEO_COUNT, 1);
            if (videoCount <= 3){
                pageMediaSharedPreferencesEditor.putInt(Constants.VIDEO_COUNT, videoCount + 1);
                pageMediaSharedPreferencesEditor.commit();
            } else {
                pageMediaSharedPreferencesEditor.putInt(Constants.VIDEO_COUNT, 1);
                pageMediaSharedPreferencesEditor.commit();
            }
            if(videoCount == 3){
            }
        }
    }

    /**
     * Binds the shared id list to rows; getItemCount reads its live size, so changes to mArticles
     * show after a notify call.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder>{
        private List<String> mArticle;
        public CommentAdapter(List<String> strings) {
            mArticle = strings;
        }
        @Override
        public int getItemCount() {
            return mArticle.size();
        }
        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            // The position indexes straight into the shared mArticles list; each row's content
            // depends only on its id string.
            String article = mArticle.get(position);
            holder.bindData(article);

        }
        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached, since RecyclerView
            // adds the view itself.
            View view = LayoutInflater.from(WatchHistoryActivity.this.getApplicationContext())
                    .inflate(R.layout.video_item_2, parent, false);
            return new CommentViewHolder(view);
        }
    }
}
