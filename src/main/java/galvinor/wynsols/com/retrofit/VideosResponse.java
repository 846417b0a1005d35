/*
 * Top of a videos reply: Gson fills items from the items array and leaves it null if the key is
 * missing.
 */
package galvinor.wynsols.com.retrofit;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideosResponse {

    @SerializedName("items")
    @Expose
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

}
