package galvinor.wynsols.com.constant;

/**
 * Names of the stored preferences and of the keys kept in them.
 */
public class Constants {

    /**
     * The file name itself. Renaming it points to a new file, and saved values are no longer
     * found.
     */
    public static final String SHARED_PREFERENCES = "PageMediaPreferences";

    public static final String VIDEO_COUNT = "video_count";
    public static final String USER_NUMBER = "user_number";
    public static final String VIDEO_ID = "video_id";
    /**
     * The spelling is the stored key, so changing it loses the titles already saved.
     */
    public static final String VIDEO_TITTLE = "video_tittle";

    // lists kept by AppPreferences
    public static final String LIKED = "liked";
    public static final String HISTORY = "history";
    public static final String SEARCH = "search";
}
