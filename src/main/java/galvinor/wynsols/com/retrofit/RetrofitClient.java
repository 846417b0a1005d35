/*
 * Creates Retrofit clients that convert JSON replies with Gson. Each call builds a new instance,
 * and the location variant delegates unchanged.
 */
package galvinor.wynsols.com.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances for ApiInterface, reading JSON with Gson.
 */
public class RetrofitClient {

    /**
     * Retrofit rejects a base URL whose path does not end with a slash.
     */
    public static Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getRetrofitForLocation(String baseUrl) {
        return getRetrofit(baseUrl);
    }
}
