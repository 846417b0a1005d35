/*
 * Builds the "My Music" screen: a preview of the two most recently watched videos, a favorites
 * card showing the newest liked video's thumbnail, and navigation to search, home, favorites and
 * full history. History and likes are stored as lists of video ids in AppPreferences; getHistory
 * and getFavorite read them in onCreate and again in every onResume, so returning from another
 * screen refreshes both. Each history row can toggle a like, which rebinds the rows and redraws
 * the favorites card, or open PlayerActivity after saving the chosen id. onActivityResult and
 * needPermissionDialog loop the user through the overlay-permission settings until it is granted
 * or the dialog is cancelled.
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
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyMusicActivity extends Activity {
    /**
     * Default app preferences, shared with the row click handler, which writes VIDEO_ID and
     * VIDEO_COUNT through the editor below.
     */
    private SharedPreferences pageMediaSharedPreferences;
    private SharedPreferences.Editor pageMediaSharedPreferencesEditor;
    private String userNumber;
    private int videoCount;
    /**
     * Full reversed history list; only its first two entries are copied into arrayListHistory for
     * display.
     */
    private ArrayList<String> mArticles;
    private RecyclerView mCommentRecyclerView;
    private CommentAdapter mCommentAdapter;
    /**
     * Backing list for mCommentAdapter; the adapter keeps this same reference, so it must be
     * changed in place, never reassigned.
     */
    private ArrayList<String> arrayListHistory;
    ImageButton back;
    RelativeLayout relativeLayout,myMusic,discover,search;
    ImageView imageView;
    private TextView more,textView,fav;
    private Boolean flag;
    private String thumbnail;
    String PID;
    String VID;
    WebView youtubeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_music);
            pageMediaSharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES,
                    MODE_PRIVATE);
            pageMediaSharedPreferencesEditor = pageMediaSharedPreferences.edit();
            userNumber = pageMediaSharedPreferences.getString(Constants.USER_NUMBER, "");
            arrayListHistory = new ArrayList<>();
            mArticles = new ArrayList<>();
            back = (ImageButton)findViewById(R.id.back);
            mCommentRecyclerView = (RecyclerView) findViewById(R.id.recently_watched_recycler);
            mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mCommentAdapter = new CommentAdapter(arrayListHistory);
            mCommentRecyclerView.setAdapter(mCommentAdapter);
            relativeLayout = (RelativeLayout)findViewById(R.id.relative);
            imageView = (ImageView)findViewById(R.id.video_thumbnail);
            more = (TextView)findViewById(R.id.more);
            textView = (TextView)findViewById(R.id.text);
            fav = (TextView)findViewById(R.id.favorites);
            search = (RelativeLayout)findViewById(R.id.search);
            myMusic = (RelativeLayout)findViewById(R.id.my_music_image_button);
            discover = (RelativeLayout)findViewById(R.id.home_image_button);
            youtubeView = (WebView)findViewById(R.id.youtube_view);
            WebSettings webSettings = youtubeView.getSettings();
            // JavaScript is switched on for the embedded web view.
            webSettings.setJavaScriptEnabled(true);

        // Runs here to fill the views once; onResume then runs both loaders again on first start
        // as well.
        getHistory();
         getFavorite();

            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyMusicActivity.this, SearchActivity.class);
                    startActivity(intent);
                }
            });
            myMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            discover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyMusicActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
            });
                back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMusicActivity.this,HomeActivity.class);
                startActivity(intent);
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyMusicActivity.this,FavoriteActivity.class);
                startActivity(intent);
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMusicActivity.this,WatchHistoryActivity.class);
                startActivity(intent);
            }
        });

        }

    /**
     * Reverses the liked ids so the entry at the end of the stored list is shown, e.g. stored [a,
     * b, c] shows c's thumbnail.
     */
    private void getFavorite() {
        ArrayList<String> arrayList = AppPreferences.getInstance(MyMusicActivity.this)
                .getList(Constants.LIKED);
        Collections.reverse(arrayList);
        if (arrayList.size() > 0) {
            // Builds the YouTube medium-quality thumbnail URL from the video id.
            String videoThumbnailURLString = "https://i1.ytimg.com/vi/" + arrayList.get(0) + "/mqdefault.jpg";
            Picasso.with(getApplicationContext()).load(videoThumbnailURLString).into(imageView);
            fav.setText("Favorite");
        } else if (arrayList.size() == 0) {
            fav.setText("No favorite!");
        }
    }

    private void getHistory() {
        // The adapter's list is cleared in place before refilling, so it never shows stale rows;
        // mArticles is replaced by the stored list on the next line anyway.
        mArticles.clear();
        arrayListHistory.clear();
        mArticles = AppPreferences.getInstance(MyMusicActivity.this).getList(Constants.HISTORY);
        // Reversed so the entries at the end of the stored history come first.
        Collections.reverse(mArticles);
        // Shows at most two entries: with five stored ids [a..e] the rows are e then d; with one
        // id that single row; with none only the empty-state text is made visible.
        if (mArticles.size() >= 2) {
            textView.setVisibility(View.GONE);
            for (int i = 0; i < 2; i++) {
                arrayListHistory.add(mArticles.get(i));
                mCommentAdapter.notifyDataSetChanged();
            }
        } else if (mArticles.size() == 1) {
            textView.setVisibility(View.GONE);
            arrayListHistory.add(mArticles.get(0));
            mCommentAdapter.notifyDataSetChanged();

        } else if (mArticles.size() == 0) {
            textView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Binds one history row to a video id, sets its heart icon from the LIKED list, and handles
     * both the heart tap and the row tap.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String mComment;
        ImageView thumbnail, like;
        TextView title, channel, description, funbucks;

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

        /**
         * The row shows only the thumbnail and heart; title, description and funbucks views are
         * hidden because only the id is known here.
         */
        public void bindData(String article) {
            mComment = article;
            String videoThumbnailURLString = "https://i1.ytimg.com/vi/" + mComment + "/mqdefault.jpg";
            Picasso.with(getApplicationContext()).load(videoThumbnailURLString).into(thumbnail);
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            funbucks.setVisibility(View.GONE);
            ArrayList<String> likedIds = AppPreferences.getInstance(MyMusicActivity.this).getList(Constants.LIKED);
            // The liked check looks the id up in the parsed LIKED list.
            if (likedIds.contains(mComment)) {
                like.setImageDrawable(getResources().getDrawable(R.drawable.heart_filled));
            } else {
                like.setImageDrawable(getResources().getDrawable(R.drawable.heart));
            }

            // Tapping the heart toggles the id in LIKED: present means remove, absent means add.
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> likedIds = AppPreferences.getInstance(MyMusicActivity.this).getList(Constants.LIKED);
                    if (likedIds.contains(mComment)) {
                        AppPreferences.getInstance(MyMusicActivity.this)
                                .removeIDFromList(mComment, Constants.LIKED);
                    } else {
                        AppPreferences.getInstance(MyMusicActivity.this)
                                .addIdToList(mComment, Constants.LIKED);
                    }
                    // Rebinding every row re-reads LIKED so each heart icon matches the new state.
                    mCommentAdapter.notifyDataSetChanged();
                    // Repeats getFavorite's logic so the favorites card updates without waiting
                    // for onResume; here it also clears the image when no likes remain.
                    ArrayList<String> arrayList = AppPreferences.getInstance(MyMusicActivity.this)
                            .getList(Constants.LIKED);
                    Collections.reverse(arrayList);
                    if (arrayList.size() > 0) {
                        String videoThumbnailURLString = "https://i1.ytimg.com/vi/" + arrayList.get(0) + "/mqdefault.jpg";
                        Picasso.with(getApplicationContext()).load(videoThumbnailURLString).into(imageView);
                        fav.setText("Favorite");
                    } else {
                        fav.setText("No favorite!");
                        imageView.setImageDrawable(null);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // commit writes synchronously, so the chosen id is stored before PlayerActivity is
            // started.
            pageMediaSharedPreferencesEditor.putString(Constants.VIDEO_ID, mComment);
            pageMediaSharedPreferencesEditor.commit();
            // The played id is appended to both the history and search lists.
            AppPreferences.getInstance(MyMusicActivity.this).addIdToList(mComment, Constants.HISTORY);
            AppPreferences.getInstance(MyMusicActivity.this).addIdToList(mComment, Constants.SEARCH);
            Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
            startActivity(intent);
            // Count played videos, wrapping back to 1 once past 3
            videoCount = pageMediaSharedPreferences.getInt(Constants.VIDEO_COUNT, 1);
            // Starting from the default of 1, successive plays store 2, 3, 4, then the value 4
            // fails this test and resets to 1, so the stored value cycles 1→2→3→4→1.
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
    @Override
    protected void onResume() {
        super.onResume();
        getHistory();
        getFavorite();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; HomeActivity is then started explicitly so
        // back always leads there.
        super.onBackPressed();
        Intent intent = new Intent(MyMusicActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Adapter over the list passed in; it does not copy it, so callers must call
     * notifyDataSetChanged after editing that list.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        private List<String> mArticle;

        public CommentAdapter(List<String> articles) {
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
            View view = LayoutInflater.from(MyMusicActivity.this.getApplicationContext())
                    .inflate(R.layout.video_item_2, parent, false);
            return new CommentViewHolder(view);
        }
    }

    /**
     * Scans the running services, with Integer.MAX_VALUE as the limit on how many to return, and
     * matches on the fully qualified class name.
     */
    private boolean isServiceRunning(Class<PlayerService> playerServiceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (playerServiceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the overlay-permission settings screen is handled here; below Android
        // M nothing is done for it.
        if (requestCode == PlayerActivity.OVERLAY_PERMISSION_REQ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If permission is still missing, the dialog reopens settings with the same
                // request code, so this branch runs again on return until it is granted or the
                // user cancels.
                if (!Settings.canDrawOverlays(MyMusicActivity.this)) {
                    needPermissionDialog(requestCode);
                } else {
                    // With permission granted, PlayerService is started with the video and
                    // playlist ids in VID and PID and a custom action string.
                    Intent i = new Intent(MyMusicActivity.this, PlayerService.class);
                    i.putExtra("VID_ID", VID);
                    i.putExtra("PLAYLIST_ID", PID);
                    i.setAction("com.shapps.ytube.action.playingweb");
                    startService(i);
                }
            }
        } else if (requestCode == 0) {
            // Request code 0 rebuilds the activity so all views and lists are reloaded.
            recreate();
        }
    }

    private void needPermissionDialog(int requestCode) {

        // The dialog is only shown for the overlay request code; any other code does nothing.
        if (requestCode == PlayerActivity.OVERLAY_PERMISSION_REQ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyMusicActivity.this);
            builder.setMessage("You need to grant the permission.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(i, PlayerActivity.OVERLAY_PERMISSION_REQ);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Not cancelable, so the user must pick OK (open settings) or Cancel (stop the loop).
            builder.setCancelable(false);
            builder.show();
        }
    }
}
