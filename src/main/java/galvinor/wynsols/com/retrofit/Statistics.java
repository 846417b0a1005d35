/*
 * Holds viewCount as a String exactly as read; this class does no number parsing or shortening.
 */
package galvinor.wynsols.com.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statistics {

    @SerializedName("viewCount")
    @Expose
    private String viewCount;

    public String getViewCount() {
        return viewCount;
    }

}
