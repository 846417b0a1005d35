/*
 * Reads only countryCode from a location lookup reply; Gson ignores every other key.
 */
package galvinor.wynsols.com.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationApi {

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

}
