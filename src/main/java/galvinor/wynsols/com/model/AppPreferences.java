/*
 * Keeps one app-private SharedPreferences file, named after the package plus "_preferences",
 * behind a lazily created singleton. It stores plain strings and also lists of ids packed into one
 * "/"-separated string. The list methods read the stored string through getList, change the list
 * in memory and write the whole value back with commit, so each add or remove is a synchronous
 * read-modify-write.
 */
package galvinor.wynsols.com.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public class AppPreferences{
    private static final String NA = "not_available";
    /**
     * Created on the first successful getInstance call and built from the application context, so
     * no activity is held.
     */
    private static AppPreferences instance = null;
    private SharedPreferences preferences;

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            // A Context is needed only on the first call; once the instance exists, the argument
            // is ignored and may be null.
            if (context == null) {
                throw new IllegalStateException(AppPreferences.class.getSimpleName() +
                        " is not initialized, call getInstance(Context) with a VALID Context first.");
            }
            instance = new AppPreferences(context.getApplicationContext());
        }

        return instance;
    }

    private AppPreferences(Context context){
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }


    public  String toReadString(ArrayList<String> list)
    {
        // Joins items with "/", for example ["a","b"] becomes "a/b" and an empty list becomes "";
        // an item containing "/" would be read back as two items.
        String output = "";
        for(String item: list){
            if(output.isEmpty()){
                output += item;
            }else{
                output += "/"+item;
            }
        }
        return output;
    }

    public  ArrayList<String> fromReadString(String outputstream)
    {
        ArrayList<String> list = new ArrayList<>();
        String[] data = outputstream.split("/");
        for(String item:data)
        {
            list.add(item);
        }

        return list;
    }


    public  ArrayList<String> getList(String sp_key)
    {
        ArrayList<String> list = new ArrayList<>();
        String output =  preferences.getString(sp_key,"");

        // An empty stored value must return an empty list, because splitting "" would yield one
        // empty item.
        if(output == null)
        {
            return list;
        }
        if(output.isEmpty())
        {
            return list;
        }

        list = fromReadString(output);

        return list;

    }

    public  void removeIDFromList(String id, String sp_key)
    {
        ArrayList<String> list = getList(sp_key);

        if(list.contains(id))
        {
            list.remove(id);
        }
        String output = toReadString(list);
        preferences.edit().putString(sp_key,output).commit();


        return;

    }
    public  ArrayList addIdToList(String id, String sp_key)
    {
        ArrayList<String> list = getList(sp_key);
        // Skipping ids already present keeps each id at most once, in insertion order.
        if(list.contains(id) == false)
        {
            list.add(id);
        }
        String output = toReadString(list);
        preferences.edit().putString(sp_key,output).commit();

        return list;
    }





    /**
     * Get a SP String
     */
    public String getSPString(String keyName) {
        try {
            // A missing key, like a failed read, yields NA rather than null.
            if (preferences.contains(keyName)) {
                String keyval = preferences.getString(keyName, NA);
                return keyval;
            }
        } catch (Exception ex) {
            Log.e("MySharePerference", " Exception " + ex.getMessage().toString());
        }
        return NA;
    }

    /**
     * Set a SP String
     */
    public void setSPString(String keyName, String value) {
        try {
            preferences.edit().putString(keyName, value).commit();
        } catch (Exception ex) {
            Log.e("MySharePerference", " Exception " + ex.getMessage().toString());
        }
    }

    /**
     * Remove a SP String
     */
    public void clearSPString(String keyName) {
        try {
            preferences.edit().remove(keyName).commit();
        } catch (Exception ex) {
            Log.e("MySharePerference", " Exception " + ex.getMessage().toString());
        }
    }





}
