/*
 * Declares Retrofit GET calls: one fetches most-popular videos with key, count and region as query
 * parameters; the other fetches location details.
 */
package galvinor.wynsols.com.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("videos?part=statistics,contentDetails,snippet&chart=mostPopular")
    Call<VideosResponse> getTrendingYoutubeVideos(@Query("key") String key, @Query("maxResults") int maxResults, @Query("regionCode") String regionCode);



    /**
     * The leading slash resolves this path against the host root of the base URL.
     */
    @GET("/json")
    Call<LocationApi> getLocationDetails();
}
