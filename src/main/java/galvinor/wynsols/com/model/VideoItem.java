/*
 * Plain data holder for one video, used by the lists and by the player's next-video lookup. Every
 * field except funbucks has a getter and a setter, while funbucks can only be set. The no-argument
 * constructor leaves every string null and funbucks at zero.
 */
package galvinor.wynsols.com.model;

/**
 * One video as the lists show it: views already shortened, duration as the API sends it.
 */
public class VideoItem {
    private String title;
    private String description;
    private String channel;
    private String thumbnailURL;
    private String views;
    private String duration;
    /**
     * PlayerService compares this with the id being played to find the next entry of a list.
     */
    private String id;
    /**
     * Written only by the constructor and setFunbucks; nothing in this class reads it back.
     */
    private int funbucks;

    public VideoItem() {
    }

    /**
     * Stores each argument as given, with no checks, so null values are kept.
     */
    public VideoItem(String title, String description, String channel, String thumbnailURL,
                     String views, String duration, String id, int funbucks) {
        this.title = title;
        this.description = description;
        this.channel = channel;
        this.thumbnailURL = thumbnailURL;
        this.views = views;
        this.duration = duration;
        this.id = id;
        this.funbucks = funbucks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFunbucks(int funbucks) {
        this.funbucks = funbucks;
    }
}
