/*
 * Maps the thumbnails object; its default entry lands in _default because default is a Java
 * keyword.
 */
package galvinor.wynsols.com.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnails {

    @SerializedName("default")
    @Expose
    private Default _default;

    public Default getDefault() {
        return _default;
    }

}
