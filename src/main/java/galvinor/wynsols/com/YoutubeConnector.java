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
 * This class is responsible for communicating with the YouTube API. In order to search for a video,
 * we query YouTube, and loop through the search results to get the information that we are looking for
 */

public class YoutubeConnector {

    //Initializes the YouTube object to search for videos on YouTube. The search
    //requests up to 25 videos, as specified in MaxResults.
    //Your developer key goes here
    public static final String KEY_ONE = "YOUR_YOUTUBE_API_KEY";
    /**
     * KEY is static, so each new connector replaces it with another key picked at random.
     */
    public static String KEY = "";
    private YouTube youtube;
    /**
     * This key pool has 38 entries, indexes 0 through 37, matching the range in randomapi.
     */
    private ArrayList<String>apis = new ArrayList<String>();
    private YouTube.Search.List query;
    String apiKey;
    public YoutubeConnector(Context context) {

        apis.add("YOUR_YOUTUBE_API_KEY_1");
        apis.add("YOUR_YOUTUBE_API_KEY_2");
        apis.add("YOUR_YOUTUBE_API_KEY_3");
        apis.add("YOUR_YOUTUBE_API_KEY_4");
        apis.add("YOUR_YOUTUBE_API_KEY_5");
        apis.add("YOUR_YOUTUBE_API_KEY_6");
        apis.add("YOUR_YOUTUBE_API_KEY_7");
        apis.add("YOUR_YOUTUBE_API_KEY_8");
        apis.add("YOUR_YOUTUBE_API_KEY_9");
        apis.add("YOUR_YOUTUBE_API_KEY_10");
        apis.add("YOUR_YOUTUBE_API_KEY_11");
        apis.add("YOUR_YOUTUBE_API_KEY_12");
        apis.add("YOUR_YOUTUBE_API_KEY_13");
        apis.add("YOUR_YOUTUBE_API_KEY_14");
        apis.add("YOUR_YOUTUBE_API_KEY_15");
        apis.add("YOUR_YOUTUBE_API_KEY_16");
        apis.add("YOUR_YOUTUBE_API_KEY_17");
        apis.add("YOUR_YOUTUBE_API_KEY_18");
        apis.add("YOUR_YOUTUBE_API_KEY_19");
        apis.add("YOUR_YOUTUBE_API_KEY_20");
        apis.add("YOUR_YOUTUBE_API_KEY_21");
        apis.add("YOUR_YOUTUBE_API_KEY_22");
        apis.add("YOUR_YOUTUBE_API_KEY_23");
        apis.add("YOUR_YOUTUBE_API_KEY_24");
        apis.add("YOUR_YOUTUBE_API_KEY_25");
        apis.add("YOUR_YOUTUBE_API_KEY_26");
        apis.add("YOUR_YOUTUBE_API_KEY_27");
        apis.add("YOUR_YOUTUBE_API_KEY_28");
        apis.add("YOUR_YOUTUBE_API_KEY_29");
        apis.add("YOUR_YOUTUBE_API_KEY_30");
        apis.add("YOUR_YOUTUBE_API_KEY_31");
        apis.add("YOUR_YOUTUBE_API_KEY_32");
        apis.add("YOUR_YOUTUBE_API_KEY_33");
        apis.add("YOUR_YOUTUBE_API_KEY_34");
        apis.add("YOUR_YOUTUBE_API_KEY_35");
        apis.add("YOUR_YOUTUBE_API_KEY_36");
        apis.add("YOUR_YOUTUBE_API_KEY_37");
        apis.add("YOUR_YOUTUBE_API_KEY_38");
        // One key is drawn per instance. Searches and video lookups from this object all use that
        // same key through apiKey.
        KEY = apis.get(randomapi());
        Log.d("arraylisttest",apis.size()+"");
        youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() {
            public void initialize(HttpRequest request) throws IOException {
            }
        }).setApplicationName(context.getString(R.string.app_name)).build();
        try {
            // The built-in KEY_ONE is used only when the chosen key is empty.
            if (KEY.equals("")){
                apiKey = KEY_ONE;
                Log.d("asdasj", "in key_one");
                query = youtube.search().list("id,snippet");
                query.setKey(KEY_ONE);
                query.setMaxResults(25L);
                query.setType("video");
                // The fields mask limits search results to the id, title, description and default
                // thumbnail URL. Other snippet data, such as the channel, comes from the videos
                // call in search.
                query.setFields("items(id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url)");
            } else {
                apiKey = KEY;
                Log.d("asdasj", "in key");
                query = youtube.search().list("id,snippet");
                query.setKey(KEY);
                query.setMaxResults(25L);
                query.setType("video");
                query.setFields("items(id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url)");
            }
        } catch (IOException e) {


            Log.d("YCycyc", "Could not initialize: "+e);
        }
        Log.d("checking", "second");
    }



    /**
     * Fetches a list of videos from YouTube
     *
     * @param keywords the keywords that will be searched on YouTube
     * @return a list of videos that were found
     */
    public List<VideoItem> search(String keywords) {
        // The query object is reused, so each call only replaces the search text.
        query.setQ(keywords);
        try {
            SearchListResponse response = query.execute();
            List<SearchResult> results = response.getItems();
            List<VideoItem> items = new ArrayList<VideoItem>();
            // Each of up to 25 results triggers a separate videos request for statistics, duration
            // and channel. One search can therefore cost up to 26 API calls.
            for (SearchResult result : results) {

                VideoItem item = new VideoItem();
                item.setTitle(result.getSnippet().getTitle());
                item.setDescription(result.getSnippet().getDescription());
                item.setThumbnailURL(result.getSnippet().getThumbnails().getDefault().getUrl());
                item.setId(result.getId().getVideoId());
                Log.d("views", "channel: "+ result.getSnippet().getDescription());
                YouTube.Videos.List videosQuery = youtube.videos().
                        list("statistics,contentDetails,snippet");
                videosQuery.setId(result.getId().getVideoId());
                // The lookup uses apiKey, the same key that the search query was built with.
                videosQuery.setKey(apiKey);
                VideoListResponse videosResponse = videosQuery.execute();
                // A hit whose video the lookup does not return, e.g. a private one, is left out;
                // otherwise the item just searched for is at index 0.
                if (videosResponse.getItems().isEmpty()) continue;
                Video v = videosResponse.getItems().get(0);
                Log.d("views", "channel: "+ v.getSnippet().getChannelTitle());
                Log.d("views", "channel: "+ v.getContentDetails().getDuration());
                Log.d("views", "search: "+ v.getStatistics().getViewCount());
                item.setFunbucks(0);
                item.setChannel(v.getSnippet().getChannelTitle());
                // The view count passes through a string and back to a long before formatting. For
                // example, 1234567 becomes "1.2 M". A hidden count shows no views.
                item.setViews(v.getStatistics().getViewCount() == null ? "" : YoutubeConnector.withSuffix(Long.valueOf(String.valueOf(v.getStatistics().getViewCount()))));
                item.setDuration(v.getContentDetails().getDuration());
                items.add(item);

            }
            return items;
        } catch (IOException e) {
            Log.d("YC", "Could not search: "+e);
            // Any IOException, from the search or from any video lookup, discards all items
            // gathered so far and returns null.
            return null;
        }
    }
    // Picks a random index into the key list
    public int randomapi(){
        // This returns a value from 0 to 37 inclusive: nextInt(38) plus 0. The bound is fixed, so
        // it must match the size of the key list.
        Random rand = new Random();
        int min =0;
        int randomNum = rand.nextInt((37 - min) + 1) + min;
        return randomNum;
    }
    public void realtime_APIKEY(){
        Log.d("checking", "first");
    }
    /**
     * Formats a count with one decimal and a power-of-1000 suffix. Counts below 1000 are returned
     * as plain digits.
     */
    public static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        // The exponent is the whole number of thousands groups. For example, 1500 gives exp 1 and
        // "1.5 k", and 2500000 gives exp 2 and "2.5 M". Long.MAX_VALUE reaches exp 6, the last
        // letter, 'E'.
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f %c",
                count / Math.pow(1000, exp),
                "kMGTPE".charAt(exp-1));
    }
}
