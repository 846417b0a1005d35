package galvinor.wynsols.com;

import android.content.Context;
import android.util.Log;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import galvinor.wynsols.com.model.VideoItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Wraps a YouTube Data API client that runs a video search and then fetches channel, duration and
 * view count for each hit, using one API key picked when the object is built.
 */
public class YoutubeConnector_morevideos {

    private YouTube youtube;
    private YouTube.Search.List query;
    String apiKey;
    public static final String KEY_ONE = "YOUR_API_KEY";		//add your key here
    public static final String YOUTUBE_URL = "https://www.googleapis.com/youtube/v3/";	//youtube main url
    /**
     * Static, so every instance shares the key chosen by the most recent constructor call.
     */
    public static String KEY = "";		//key picked at random from Apis
    /**
     * Static list that youtubeVideos() hands out. search() fills its own local list and never adds
     * to this one.
     */
    public static ArrayList<VideoItem> items=new ArrayList<VideoItem>();		//arraylist of video items

    private ArrayList<String> Apis =new ArrayList<String>();		//arraylist of random youtube Apis

    /**
     * Builds the client and a search request that is reused by every search() call. If building
     * the request throws an IOException, query stays null.
     */
    public YoutubeConnector_morevideos(Context context)  {

        //pool of youtube api keys, one is picked at random
        Apis.add("YOUR_API_KEY_1");
        Apis.add("YOUR_API_KEY_2");
        Apis.add("YOUR_API_KEY_3");
        Apis.add("YOUR_API_KEY_4");
        Apis.add("YOUR_API_KEY_5");
        Apis.add("YOUR_API_KEY_6");
        Apis.add("YOUR_API_KEY_7");
        Apis.add("YOUR_API_KEY_8");
        Apis.add("YOUR_API_KEY_9");
        Apis.add("YOUR_API_KEY_10");
        Apis.add("YOUR_API_KEY_11");
        Apis.add("YOUR_API_KEY_12");
        Apis.add("YOUR_API_KEY_13");
        Apis.add("YOUR_API_KEY_14");
        Apis.add("YOUR_API_KEY_15");
        Apis.add("YOUR_API_KEY_16");
        Apis.add("YOUR_API_KEY_17");
        Apis.add("YOUR_API_KEY_18");
        Apis.add("YOUR_API_KEY_19");
        Apis.add("YOUR_API_KEY_20");
        Apis.add("YOUR_API_KEY_21");
        Apis.add("YOUR_API_KEY_22");
        Apis.add("YOUR_API_KEY_23");
        Apis.add("YOUR_API_KEY_24");
        Apis.add("YOUR_API_KEY_25");
        Apis.add("YOUR_API_KEY_26");
        Apis.add("YOUR_API_KEY_27");
        Apis.add("YOUR_API_KEY_28");
        Apis.add("YOUR_API_KEY_29");
        Apis.add("YOUR_API_KEY_30");
        Apis.add("YOUR_API_KEY_31");
        Apis.add("YOUR_API_KEY_32");
        Apis.add("YOUR_API_KEY_33");
        Apis.add("YOUR_API_KEY_34");
        Apis.add("YOUR_API_KEY_35");
        Apis.add("YOUR_API_KEY_36");
        Apis.add("YOUR_API_KEY_37");
        Apis.add("YOUR_API_KEY_38");

        // randomapi() returns 0..37, which covers exactly the 38 entries added above. Adding or
        // removing keys means changing its max to match.
        KEY=Apis.get(randomapi());
        Log.d("arraylisttest",Apis.size()+"");

        youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() { // Define a global instance of a Youtube object, which will be used to make YouTube Data API requests.
            @Override
            public void initialize(HttpRequest hr) throws IOException {
            }
        }).setApplicationName(context.getString(R.string.app_name)).build();

        try {

                // Only an empty key from the pool falls back to KEY_ONE. Whichever key is used is
                // also stored in apiKey, so the per-video requests in search() use the same key as
                // the search.
                if (KEY.equals("")) {
                    apiKey = KEY_ONE;
                    Log.d("asdasj", "in key_one");
                    query = youtube.search().list("id,snippet"); // Define the API request for retrieving search results.
                    query.setKey(KEY_ONE); // Set your developer key from the Google Developers Console.
                    // Six results per search. Each result costs one more videos request in
                    // search(), so this limit also bounds the calls made per search.
                    query.setMaxResults(6l);
                    query.setType("video");    // Restrict the search results to only include videos.
                    // The field mask must keep snippet/thumbnails/default/url and id/videoId,
                    // because search() reads both for every result.
                    query.setFields("items(id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url)");
                } else {

                    apiKey = KEY;
                    Log.d("asdasj", "in key");
                    query = youtube.search().list("id,snippet"); // Define the API request for retrieving search results.
                    query.setKey(KEY); // Set your developer key from the Google Developers Console.
                    query.setMaxResults(6l);
                    query.setType("video");    // Restrict the search results to only include videos.
                    query.setFields("items(id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url)");
                }
        } catch (IOException e) {
            Log.d("YCycyc", "Could not initialize: " + e);
        }

        Log.d("checking","second");
    }

    /**
     * Uniform index in [min, max). With min 0 and max 38, nextInt(38) gives 0..37.
     */
    public int randomapi()
    {
        int min=0;
        int max=38;

        Random r=new Random();
        int i1=r.nextInt(max-min)+min;
        return i1;
    }

    public void realtime_APIKEY()
    {
        Log.d("checking","first");
    }

    /**
     * Makes one search request plus one videos request per result, so with six results that is
     * seven network calls. The calls are blocking, so run this off the main thread. Returns null
     * if any of them throws an IOException, and a fresh list otherwise.
     */
    public List<VideoItem> search(String keywords){

        // setQ changes the shared request, so calling this concurrently on one instance mixes up
        // queries.
        query.setQ(keywords);

        try {
            SearchListResponse response = query.execute();
            List<SearchResult> results = response.getItems();

            List<VideoItem> items = new ArrayList<VideoItem>();

            //we loop through each search result, extracting the title, description and thumbnail image
            for (SearchResult result : results) {
                VideoItem item = new VideoItem();
                item.setTitle(result.getSnippet().getTitle());
                item.setDescription(result.getSnippet().getDescription());
                item.setThumbnailURL(result.getSnippet().getThumbnails().getDefault().getUrl());
                item.setId(result.getId().getVideoId());
                Log.d("views","channel: "+result.getSnippet().getDescription());

                // fetch channel, duration and view count of the video
                YouTube.Videos.List videosList = youtube.videos().list("statistics,contentDetails,snippet");
                videosList.setId(result.getId().getVideoId());
                videosList.setKey(apiKey);
                VideoListResponse videoListResponse = videosList.execute();
                // The request asks for a single id, so only the first entry is read; a hit whose
                // video the lookup does not return, e.g. a private one, is left out.
                if (videoListResponse.getItems().isEmpty()) continue;
                Video v = videoListResponse.getItems().get(0);

                Log.d("views","channel: "+v.getSnippet().getChannelTitle());
                Log.d("views","channel: "+v.getContentDetails().getDuration());
                Log.d("views","search: "+v.getStatistics().getViewCount());

                // Every item starts at 0 here. No value from the API is stored in this field.
                item.setFunbucks(0);
                item.setChannel(v.getSnippet().getChannelTitle());
                // A hidden view count shows no views.
                item.setViews(v.getStatistics().getViewCount() == null ? "" : YoutubeConnector.withSuffix(Long.valueOf(String.valueOf(v.getStatistics().getViewCount()))));
                item.setDuration(v.getContentDetails().getDuration());
                items.add(item);

            }
            return items;
        }catch (IOException e){
            Log.d("YC", "Could not search: "+e);
            return null;
        }
    }

    /**
     * Both branches return the same static list, even when it is empty.
     */
    public static ArrayList<VideoItem> youtubeVideos() {

        if (items!=null && !items.isEmpty()) {
            return items;
        }
        return items;
    }
}
