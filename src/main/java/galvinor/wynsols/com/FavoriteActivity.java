/*
 * Shows the user's liked video ids as a list of thumbnails with heart toggles, and lets the user
 * either open one video in PlayerActivity or send the whole liked list to the floating
 * PlayerService. onCreate reads the liked ids from AppPreferences, reverses them, and fills two
 * lists in that order: the adapter's id list and a list of VideoItem objects for the floating
 * button. Tapping a row stores its id in shared preferences and starts PlayerActivity. The
 * floating button starts or updates PlayerService, passing through the overlay-permission settings
 * screen first when needed; onActivityResult then finishes that path from the VID and PID fields.
 */
package galvinor.wynsols.com;

import android.app.Activity;
import android.app.ActivityManager;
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

public class FavoriteActivity extends Activity {

    /**
     * Preferences file that holds the user number, the chosen video id and the play counter; the
     * row click handler writes to it through the editor below.
     */
    private SharedPreferences pageMediaSharedPreferences;
    private SharedPreferences.Editor pageMediaSharedPreferencesEditor;

    /**
     * Play counter read and rewritten on each row tap; the stored value cycles 1, 2, 3, 4, then
     * back to 1.
     */
    private int videoCount;

    /**
     * Backing list of video ids shared by reference with mCommentAdapter, so ids added here appear
     * once the adapter is notified.
     */
    private ArrayList<String> mArticles;

    private RecyclerView mCommentRecyclerView;
    private CommentAdapter mCommentAdapter;

    private RelativeLayout search;
    private RelativeLayout myMusic;
    private RelativeLayout discover;

    ImageButton back ;

    WebView youtubeView;

    FloatingActionButton floating;

    String topChartsString;
    String userNumber;

    String VID;
    String PID;

    /**
     * One VideoItem per liked id, in the same order as the rows, handed to
     * PlayerActivity.setVideoList when the floating button is tapped; it is filled only in
     * onCreate.
     */
    private ArrayList<VideoItem> arrayListVideoItem;

    private ArrayList<String> arrayList;

    private Boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        mArticles = new ArrayList<>();
        arrayList= new ArrayList<>();
        arrayListVideoItem = new ArrayList<>();


        search = (RelativeLayout) findViewById(R.id.search);
        myMusic = (RelativeLayout) findViewById(R.id.my_music_image_button);
        discover = (RelativeLayout) findViewById(R.id.home_image_button);

        pageMediaSharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES, MODE_PRIVATE);
        pageMediaSharedPreferencesEditor = pageMediaSharedPreferences.edit();

        userNumber = pageMediaSharedPreferences.getString(Constants.USER_NUMBER, "");

        mCommentRecyclerView = (RecyclerView) findViewById(R.id.favorites_recycler_view);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCommentAdapter = new CommentAdapter(mArticles);

        mCommentRecyclerView.setAdapter(mCommentAdapter);

        back = (ImageButton) findViewById(R.id.back);

        floating = (FloatingActionButton)findViewById(R.id.floating);

        youtubeView = (WebView) findViewById(R.id.youtube_view);
        youtubeView.getSettings().setJavaScriptEnabled(true);

        // The list from preferences replaces the empty list created above and is then reversed in
        // place, so rows show the stored ids from last to first.
        arrayList = AppPreferences.getInstance(this).getList(Constants.LIKED);
        Collections.reverse(arrayList);

        if(arrayList.size()>0){
            for(int i=0; i <arrayList.size(); i++) {
                // Each item carries only the liked id; every other argument is an empty string or
                // zero.
                VideoItem videoItem = new VideoItem("","" ,"" ,"","",
                        "",arrayList.get(i),0);
                arrayListVideoItem.add(videoItem);
                mArticles.add(arrayList.get(i));
                mCommentAdapter.notifyDataSetChanged();
            }
        }

        // The adapter was attached while mArticles was still empty, so it is notified again after
        // filling to draw the rows.
        mCommentAdapter.notifyDataSetChanged();

        // Back opens MyMusicActivity without calling finish, so this screen stays on the back
        // stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteActivity.this , MyMusicActivity.class);
                startActivity(intent);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteActivity.this , SearchActivity.class);
                startActivity(intent);
            }
        });

        myMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteActivity.this , MyMusicActivity.class);
                startActivity(intent);
            }
        });

        discover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteActivity.this , HomeActivity.class);
                startActivity(intent);
            }
        });

        // The button is hidden when there are no liked ids, which keeps its handler's get(0) from
        // running on an empty list.
        if(arrayListVideoItem.isEmpty()){
            floating.setVisibility(View.GONE);
        }else {
            floating.setVisibility(View.VISIBLE);
        }

        floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerActivity.setVideoList(arrayListVideoItem);
                // The first liked id is used both as the video id and as the playlist id passed to
                // the service.
                String url = arrayListVideoItem.get(0).getId();
                Log.d("Yay Catches!!!! ", url);
                // The handler uses the main looper, and the click already runs on that thread, so
                // the posted work runs after the current click handling returns.
                Handler handler = new Handler(getMainLooper());
                // VID and PID are kept in fields because, if overlay permission has to be asked
                // for first, onActivityResult starts the service later from these values.
                VID = url;
                PID = url;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        youtubeView.stopLoading();
                        youtubeView.goBack();
                        // A running service is just told to switch videos; otherwise the service
                        // is started, which on Android 6.0 and later needs the draw-over-apps
                        // permission first. The screen closes once the player has the video.
                        if (isServiceRunning(PlayerService.class)) {
                            Log.d("Service : ", "Already Running!");
                            PlayerService.startVid(VID, null);
                            finish();
                        } else {
                            // Without the overlay permission the user is sent to the system
                            // settings page, and this screen stays open for the answer: the
                            // service is started from onActivityResult after the user returns.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(FavoriteActivity.this)) {
                                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(i, PlayerActivity.OVERLAY_PERMISSION_REQ);
                            } else {
                                Intent i = new Intent(FavoriteActivity.this, PlayerService.class);
                                i.putExtra("VID_ID", url);
                                i.putExtra("PLAYLIST_ID", url);
                                // The same action string is set in onActivityResult, so both start
                                // paths send the service identical intents.
                                i.setAction("com.shapps.ytube.action.playingweb");
                                startService(i);
                                finish();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Compares the given class's fully qualified name with each service that ActivityManager
     * reports as running; Integer.MAX_VALUE places no practical cap on how many are listed.
     */
    private boolean isServiceRunning(Class<PlayerService> PlayerServiceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PlayerServiceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PlayerActivity.OVERLAY_PERMISSION_REQ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    needPermissionDialog(requestCode);
                } else {
                    Intent i = new Intent(FavoriteActivity.this, PlayerService.class);
                    i.putExtra("VID_ID", VID);
                    i.putExtra("PLAYLIST_ID", PID);
                    i.setAction("com.shapps.ytube.action.playingweb");
                    startService(i);
                    finish();
                }
            }
        } else if (requestCode == 0) {
            recreate();
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it. OK reopens the overlay
     * settings with the same request code, so the grant-and-return cycle repeats until permission
     * is given; Cancel only closes the dialog, leaving this screen open without starting the
     * service.
     */
    private void needPermissionDialog(int requestCode) {

        if (requestCode == PlayerActivity.OVERLAY_PERMISSION_REQ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You need to grant the permission.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(i, PlayerActivity.OVERLAY_PERMISSION_REQ);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Adapter over the list of video ids; one row per id, and each row is drawn by
     * CommentViewHolder.bindData.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {

        private List<String> mArticle;

        public CommentAdapter(List<String> articles) {
            // Keeps the caller's list itself rather than a copy, which is why adding to mArticles
            // and calling notifyDataSetChanged updates the rows.
            mArticle = articles;
        }

        @Override
        public int getItemCount() {
            return mArticle.size();
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            String article = mArticle.get(position);
            holder.bindData(article);
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.video_item_2, parent, false);
            return new CommentViewHolder(view);
        }

    }

    /**
     * View Holder used to show a liked video
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ImageView thumbnail;
        ImageView like;

        TextView title;
        TextView description;
        TextView funbucks;
        TextView channel;

        /**
         * Id of the video currently bound; holders are recycled, so it is overwritten on every
         * bind, and both click handlers read it at click time.
         */
        private String mComment;

        public CommentViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
            like = (ImageView) view.findViewById(R.id.like);

            title = (TextView) view.findViewById(R.id.video_title);
            description = (TextView) view.findViewById(R.id.video_description);
            funbucks = (TextView) view.findViewById(R.id.funbucks);
            channel = (TextView) view.findViewById(R.id.channel_tittle);

        }

        public void bindData(String article) {
            mComment = article;

            // The thumbnail address is built from the video id alone, so a row needs no other
            // stored data.
            String videoThumbnailURLString = "https://i1.ytimg.com/vi/" + mComment + "/mqdefault.jpg";
            Picasso.with(getApplicationContext()).load(videoThumbnailURLString).into(thumbnail);

            // Title, description and funbucks are hidden because a row knows only the id; the
            // channel view is left unchanged.
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            funbucks.setVisibility(View.GONE);

            // The liked check looks for the exact id among the stored liked ids.
            List<String> likedIds = AppPreferences.getInstance(FavoriteActivity.this).getList(Constants.LIKED);

            if (likedIds.contains(mComment)) {
                like.setImageDrawable(getResources().getDrawable(R.drawable.heart_filled));
            } else {
                like.setImageDrawable(getResources().getDrawable(R.drawable.heart));
            }

            // A new listener is set on each bind, replacing the one from the row's previous id.
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The liked list is read again at click time instead of reusing the one from
                    // bind, because other rows may have changed it since.
                    List<String> likedIds = AppPreferences.getInstance(FavoriteActivity.this).getList(Constants.LIKED);

                    if (likedIds.contains(mComment)) {
                        AppPreferences.getInstance(FavoriteActivity.this).removeIDFromList(mComment, Constants.LIKED);
                    } else {
                        AppPreferences.getInstance(FavoriteActivity.this).addIdToList(mComment, Constants.LIKED);
                    }
                    // Rebinding every row redraws each heart from the stored list. mArticles is
                    // not changed, so an unliked video stays in the list with an empty heart until
                    // the screen is rebuilt.
                    mCommentAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The id is committed synchronously before PlayerActivity starts, so that screen can
            // read it from the same preferences key.
            pageMediaSharedPreferencesEditor.putString(Constants.VIDEO_ID, mComment);
            pageMediaSharedPreferencesEditor.commit();

            // The tapped id is recorded in both the history list and the search list.
            AppPreferences.getInstance(FavoriteActivity.this).addIdToList(mComment, Constants.HISTORY);
            AppPreferences.getInstance(FavoriteActivity.this).addIdToList(mComment, Constants.SEARCH);

            Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
            startActivity(intent);

            // Defaults to 1 when the key is missing. Example: a stored 3 is rewritten as 4, and on
            // the next tap the stored 4 is above 3, so it resets to 1.
            videoCount = pageMediaSharedPreferences.getInt(Constants.VIDEO_COUNT, 1);

            if (videoCount <= 3) {
                pageMediaSharedPreferencesEditor.putInt(Constants.VIDEO_COUNT, videoCount + 1);
                pageMediaSharedPreferencesEditor.commit();
            } else {
                pageMediaSharedPreferencesEditor.putInt(Constants.VIDEO_COUNT, 1);
                pageMediaSharedPreferencesEditor.commit();
            }

            if (videoCount == 3) {
            }
        }
    }
}
