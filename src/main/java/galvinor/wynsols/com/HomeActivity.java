/*
 * Shows a list of videos on the home screen and loads it in two network steps. onCreate starts the
 * spinner and asks an IP location service for a country code. The success and failure callbacks of
 * that lookup both call getTrendingVideo with regionCode, which defaults to "US". When the
 * trending request returns a body, its items become VideoItems in mArticles and are shown through
 * VideoAdapter; when it returns none, several keyword searches run on worker threads and append
 * their results to the same list through CommentAdapter. Tapping a row stores the video's id and
 * short title in shared preferences and opens PlayerActivity, while the heart icon toggles the id
 * in the liked list.
 */
package galvinor.wynsols.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.services.youtube.YouTube;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import galvinor.wynsols.com.adpaters.VideoAdapter;
import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.AppPreferences;
import galvinor.wynsols.com.model.VideoItem;
import galvinor.wynsols.com.retrofit.ApiInterface;
import galvinor.wynsols.com.retrofit.VideosResponse;
import galvinor.wynsols.com.retrofit.Item;
import galvinor.wynsols.com.retrofit.LocationApi;
import galvinor.wynsols.com.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends Activity {

    /**
     * Which adapter this view ends up with depends on whether the trending request returned a
     * body.
     */
    private RecyclerView mCommentRecyclerView;
    private CommentAdapter mCommentAdapter;
    /**
     * Backing list shared by reference with whichever adapter is set, so rows appended later
     * appear once that adapter is notified; the code here only ever appends to it.
     */
    private ArrayList<VideoItem> mArticles;
    private List<VideoItem> searchResults;
    private YouTube youtube;
    private List<Item> movies;
    /**
     * Created on the main thread in onCreate, so runnables posted to it run on the main thread,
     * where views may be touched.
     */
    private Handler handler;
    /**
     * Asset paths passed to Typeface.createFromAsset in onCreate.
     */
    private String font_helvetica = "font/Helvetica.otf";
    private String font_helvetica_thin = "font/HelveticaNeue-Thin.otf";
    private String font_arista = "font/Arista2.0Alternate-LightTrial.ttf";
    private String font_arial_mtbold = "font/arial_round_mtbold.ttf";
    private RelativeLayout home, search, myMusic, discover;
    private TextView title;
    private Typeface getTypeface_Helvetica;
    private Typeface getTypeface_HelveticaNeue;
    private Typeface typeface_HelveticaNeue, typeface_arista, typeface_arial_round_mt_bold;
    private AVLoadingIndicatorView avi;
    private Boolean flag;
    ImageView imageButton;
    private SharedPreferences pageMediaSharedPreferences;
    private SharedPreferences.Editor pageMediaSharedPreferencesEditor;
    private ImageView noAds;

    public static final String YOUTUBE_URL = "https://www.googleapis.com/youtube/v3/";
    public static final String LOCATION_URL = "http://ip-api.com/";
    /**
     * Country code used for the trending request; it is replaced by the location lookup's answer
     * when that answer has one.
     */
    public String regionCode = "US";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.getSimCountryIso();
        // Permits every operation, including network and disk access, on the main thread under
        // this thread's StrictMode policy.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mArticles = new ArrayList<>();
        handler = new Handler();
        mCommentRecyclerView = (RecyclerView) findViewById(R.id.home_recycler_view);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCommentRecyclerView.setNestedScrollingEnabled(false);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        imageButton = (ImageView) findViewById(R.id.page_logo);

        pageMediaSharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES, MODE_PRIVATE);
        pageMediaSharedPreferencesEditor = pageMediaSharedPreferences.edit();
        // The video count is reset to 1 each time this screen is created; commit writes it
        // synchronously.
        pageMediaSharedPreferencesEditor.putInt(Constants.VIDEO_COUNT, 1);
        pageMediaSharedPreferencesEditor.commit();

        flag = false;
        home = (RelativeLayout) findViewById(R.id.layout);
        search = (RelativeLayout) findViewById(R.id.search);
        myMusic = (RelativeLayout) findViewById(R.id.my_music_image_button);
        discover = (RelativeLayout) findViewById(R.id.home_image_button);
        title = (TextView) findViewById(R.id.title);
        noAds = (ImageView) findViewById(R.id.no_ads);

        getTypeface_Helvetica = Typeface.createFromAsset(getAssets(), font_helvetica);
        getTypeface_HelveticaNeue = Typeface.createFromAsset(getAssets(), font_helvetica_thin);
        typeface_arial_round_mt_bold = Typeface.createFromAsset(getAssets(), font_arial_mtbold);
        title.setTypeface(getTypeface_Helvetica);
        noAds.setVisibility(View.GONE);

        // The spinner shows from here until the first results arrive; getTrendingVideo shows it
        // again.
        startAnim();
        try {
            // The location call is enqueued, so onCreate carries on at once and the answer arrives
            // later in one of the two callbacks below.
            ApiInterface locationService = RetrofitClient.getRetrofitForLocation(LOCATION_URL).create(ApiInterface.class);
            Call<LocationApi> locationCall = locationService.getLocationDetails();
            Log.v("TAG", String.valueOf(locationCall.request().url()));
            locationCall.enqueue(new Callback<LocationApi>() {
                @Override
                public void onResponse(Call<LocationApi> call, Response<LocationApi> response) {

                    LocationApi locationApi = response.body();
                    // An answer with no body or no country code keeps the default region, as a
                    // failed lookup does; trending videos are requested either way.
                    if (null != locationApi && null != locationApi.getCountryCode()) {
                        Log.v("TAG", locationApi.getCountryCode());
                        regionCode = locationApi.getCountryCode();
                    }
                    getTrendingVideo(regionCode);
                }

                @Override
                public void onFailure(Call<LocationApi> call, Throwable t) {
                    getTrendingVideo(regionCode);
                }
            });
        } catch (NullPointerException e) {

        }
        // The search and my-music tabs each open their own activity on top of this one.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        myMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MyMusicActivity.class);
                HomeActivity.this.startActivity(intent);

            }
        });

        discover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        noAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Requests trending videos for regionID and fills the list from them. Retrofit delivers these
     * callbacks on the main thread, so the views and mArticles are changed here directly.
     */
    private void getTrendingVideo(final String regionID) {
        startAnim();
        ApiInterface apiService = RetrofitClient.getRetrofit(YOUTUBE_URL).create(ApiInterface.class);
        // The arguments are the API key, a maximum of 50 results and the region code.
        Call<VideosResponse> call = apiService.getTrendingYoutubeVideos("YOUR_YOUTUBE_API_KEY", 50, regionID);
        Log.v("TAG", String.valueOf(call.request().url()));
        call.enqueue(new Callback<VideosResponse>() {
            @Override
            public void onResponse(Call<VideosResponse> call, Response<VideosResponse> response) {

                if (response.body() != null) {
                    movies = response.body().getItems();
                    Log.d("TAG", "Number of movies received: " + movies.size());

                    // Each item becomes a VideoItem in the order received and is appended after
                    // any rows already in mArticles.
                    for (int i = 0; i < movies.size(); i++) {
                        Item item = movies.get(i);

                        VideoItem video = new VideoItem();
                        // The view count is read as a string, parsed to a long and then shortened
                        // by withSuffix for display; a hidden count shows no views.
                        video.setViews(item.getStatistics().getViewCount() == null ? "" : YoutubeConnector.withSuffix(Long.valueOf(item.getStatistics().getViewCount())));
                        // The default-size thumbnail URL is stored here, but rows drawn by
                        // CommentViewHolder build their own thumbnail URL from the id.
                        video.setThumbnailURL(item.getSnippet().getThumbnails().getDefault().getUrl());
                        video.setChannel(item.getSnippet().getChannelTitle());
                        video.setDescription(item.getSnippet().getDescription());
                        video.setDuration(item.getContentDetails().getDuration());
                        video.setTitle(item.getSnippet().getTitle());
                        video.setId(item.getId());
                        // funbucks starts at 0 for every trending video.
                        video.setFunbucks(0);
                        Log.v("TAG", video.getTitle());
                        mArticles.add(video);
                    }
                    stopAnim();
                    // Here VideoAdapter draws the rows; mCommentAdapter is also built over the
                    // same list, so later notifications through it refer to the same data.
                    VideoAdapter videoAdapter = new VideoAdapter(HomeActivity.this, mArticles);
                    mCommentAdapter = new CommentAdapter(mArticles);
                    mCommentRecyclerView.setAdapter(videoAdapter);

                } else {
                    // With no body, the list falls back to CommentAdapter and is filled by keyword
                    // searches instead. Each searchOnYoutube call starts its own thread, so their
                    // results can be appended in any order.
                    try {
                        mCommentAdapter = new CommentAdapter(mArticles);
                        mCommentRecyclerView.setAdapter(mCommentAdapter);
                        mCommentRecyclerView.setNestedScrollingEnabled(false);
                        searchOnYoutube("T-Series");
                        searchOnYoutube("Badshah");
                        searchOnYoutube("Guru Randhawa");
                        searchOnYoutube("music");
                        searchOnYoutube("");
                        searchOnYoutube("");

                    } catch (NullPointerException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<VideosResponse> call, Throwable t) {
                // Log error here since request failed

                Log.e("TAG", t.toString());
            }
        });
    }


    /**
     * Runs one keyword search off the main thread, because the search call blocks while it waits
     * on the network, then appends the results on the main thread.
     */
    private void searchOnYoutube(final String keywords) {
        startAnim();
        new Thread() {
            public void run() {
                YoutubeConnector_morevideos yc = new YoutubeConnector_morevideos(HomeActivity.this);
                final List<VideoItem> searchResults = yc.search(keywords);
                // Results are handed to the main-thread handler because views, the list backing
                // the adapter and the adapter itself are only touched there. Each search hands on
                // its own results, not a field that another search may have overwritten.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            // stopAnim and hiding the logo run once per result. For an empty
                            // result list neither runs, so the spinner stays until another search
                            // returns something. Each append notifies the adapter about the whole
                            // list.
                            for (int i = 0; i < searchResults.size(); i++) {
                                VideoItem searchResult = searchResults.get(i);
                                stopAnim();
                                imageButton.setVisibility(View.GONE);
                                mArticles.add(searchResult);
                                mCommentAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            }
        }.start();


    }


    /**
     * Shows the loading indicator; several calls in a row keep it showing until stopAnim hides it.
     */
    void startAnim() {
        avi.show();
    }

    void stopAnim() {
        avi.smoothToHide();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Looks up a resource id by name and type within this app's package. getIdentifier returns 0
     * when no such resource exists, and that case is turned into an IllegalArgumentException so
     * callers never get an invalid id back.
     */
    protected final static int getResourceID
            (final String resName, final String resType, final Context ctx) {
        final int ResourceID =
                ctx.getResources().getIdentifier(resName, resType,
                        ctx.getApplicationInfo().packageName);
        if (ResourceID == 0) {
            throw new IllegalArgumentException
                    (
                            "No resource string found with name " + resName
                    );
        } else {
            return ResourceID;
        }
    }


    /**
     * Adapter over the list passed in, which is mArticles, held without copying, so rows added to
     * that list appear after notifyDataSetChanged.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        private List<VideoItem> mArticle;

        public CommentAdapter(List<VideoItem> articles) {
            mArticle = articles;
        }

        @Override
        public int getItemCount() {
            return mArticle.size();
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {

            VideoItem article = mArticle.get(position);
            holder.bindData(article);

        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches row views itself.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.video_item, parent, false);
            return new CommentViewHolder(view);
        }
    }


    /**
     * Holds one row's views and the VideoItem last bound to it; the row click and the heart click
     * both act on that item, which changes as the row is recycled.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout layout;
        private VideoItem mComment;
        TextView title;
        TextView funbucks;
        TextView description;
        ImageView thumbnail;
        ImageView like;
        TextView channel;

        public CommentViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
            like = (ImageView) view.findViewById(R.id.like);
            title = (TextView) view.findViewById(R.id.video_title);
            description = (TextView) view.findViewById(R.id.video_description);
            funbucks = (TextView) view.findViewById(R.id.funbucks);
            channel = (TextView) view.findViewById(R.id.channel_tittle);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
        }

        public void bindData(VideoItem article) {
            mComment = article;
            // The thumbnail is loaded from a URL built from the video id with a medium-quality
            // image name, not from the stored thumbnail URL.
            String videoThumbnailURLString = "https://i1.ytimg.com/vi/" + mComment.getId() + "/mqdefault.jpg";
            String duration = mComment.getDuration();
            // If parsing throws, duration keeps the raw string it had before the failing step.
            try {
                // Duration is an ISO 8601 string. With hours or minutes, each part missing counts 0:
                // "PT4M13S" gives "4:13", "PT3M5S" "3:05", "PT4M" "4:00" and "PT1H2M3S"
                // "1:02:03". Otherwise only the digits are kept, so "PT45S" becomes "45" and "P0D"
                // becomes "0".
                if (duration.contains("H") || duration.contains("M")) {
                    String tokens[] = duration.replaceAll("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?", "0$1:0$2:0$3").split(":");
                    int tokenhour = Integer.parseInt(tokens[0]), tokenmin = Integer.parseInt(tokens[1]), tokensec = Integer.parseInt(tokens[2]);
                    duration = tokenhour > 0 ? String.format("%d:%02d:%02d", tokenhour, tokenmin, tokensec) : String.format("%d:%02d", tokenmin, tokensec);
                } else {
                    duration = duration.replaceAll("[^\\d.]", "");
                }
            } catch (Exception e) {

            }

            Picasso.with(getApplicationContext()).load(videoThumbnailURLString).into(thumbnail);
            title.setText(mComment.getTitle());
            // The description view shows the formatted view count, not the video's description.
            description.setText(mComment.getViews());
            channel.setText(mComment.getChannel());


            // A duration that reduces to "0" is shown as Live instead of a time.
            if (duration.equals("0")) {
                funbucks.setText("Live");
            } else {
                funbucks.setText(duration);
            }
            // Liked ids are read fresh on every bind, so the heart reflects changes made from
            // other rows or screens.
            List<String> like_videos = AppPreferences.getInstance(HomeActivity.this).getList(Constants.LIKED);
            // The check looks for the exact id among the stored liked ids.
            if (like_videos.contains(mComment.getId())) {
                like.setImageDrawable(getResources().getDrawable(R.drawable.heart_filled));
            } else {
                like.setImageDrawable(getResources().getDrawable(R.drawable.heart));
            }

            // The listener is set again on each bind so it acts on this row's current item. It
            // removes the id when it is already liked and adds it otherwise, then notifies the
            // whole adapter so every row redraws its heart.
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> like_videos = AppPreferences.getInstance(HomeActivity.this).getList(Constants.LIKED);
                    if (like_videos.contains(mComment.getId())) {
                        AppPreferences.getInstance(HomeActivity.this).removeIDFromList(mComment.getId(), Constants.LIKED);
                    } else {
                        AppPreferences.getInstance(HomeActivity.this).addIdToList(mComment.getId(), Constants.LIKED);
                    }
                    mCommentAdapter.notifyDataSetChanged();
                }
            });
        }


        /**
         * Row tap: the id and short title are written with commit, which stores them synchronously
         * before PlayerActivity is started.
         */
        @Override
        public void onClick(View view) {

            String tokens[] = mComment.getTitle().split(" ");
            pageMediaSharedPreferencesEditor.putString(Constants.VIDEO_ID, mComment.getId());
            // Short title: the first two words, or the only word for one-word titles
            pageMediaSharedPreferencesEditor.putString(Constants.VIDEO_TITTLE, tokens.length > 1 ? tokens[0] + " " + tokens[1] : tokens[0]);
            pageMediaSharedPreferencesEditor.commit();
            // The id is added to the history list and the full title to the search list.
            AppPreferences.getInstance(HomeActivity.this).addIdToList(mComment.getId(), Constants.HISTORY);
            AppPreferences.getInstance(HomeActivity.this).addIdToList(mComment.getTitle(), Constants.SEARCH);
            Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
            HomeActivity.this.startActivity(intent);
        }
    }

    /**
     * After the default back handling finishes this activity, a home-screen intent is sent as a
     * new task, so back leaves the app for the launcher.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * True only when an active network exists and reports itself connected; a null from
     * getActiveNetworkInfo means there is no active network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
