/*
 * Maps the snippet object of a video item: title, description, channel name and thumbnail set.
 * Each field stays null when its key is absent from the JSON.
 */
package galvinor.wynsols.com.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Snippet {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * The JSON key is channelTitle; it holds the channel's display name.
     */
    @SerializedName("channelTitle")
    @Expose
    private String channelTitle;

    @SerializedName("thumbnails")
    @Expose
    private Thumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

}
