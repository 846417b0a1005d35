/*
 * Holds the duration string from a video's contentDetails object, returned as read, without
 * parsing.
 */
package galvinor.wynsols.com.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentDetails {

    @SerializedName("duration")
    @Expose
    private String duration;

    public String getDuration() {
        return duration;
    }

}
