/*
 * Plays the video id saved under VIDEO_ID and then closes at once, showing no screen of its own.
 * onCreate takes one of three paths. If PlayerService is already running, the id goes to it
 * through the static startVid. Without the overlay permission, the system settings screen opens
 * and onActivityResult carries on from there. Otherwise startPlayer launches the service.
 * PlayerService reads the static videoList when a video ends, to choose the next one.
 */
package galvinor.wynsols.com;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.VideoItem;

import java.util.ArrayList;

/**
 * Hands the video stored as VIDEO_ID to the floating player, asking for the draw-over-apps
 * permission first when needed, and closes once the player has it.
 */
public class PlayerActivity extends Activity {

    public static final int OVERLAY_PERMISSION_REQ = 1234;

    /**
     * The list that play-all hands over; the floating player goes on through it when a video ends.
     */
    static ArrayList<VideoItem> videoList = new ArrayList<>();

    /**
     * Empty string when no id has been saved.
     */
    String VID;

    /**
     * Keeps the caller's list object itself, so later changes to that list are what PlayerService
     * reads.
     */
    public static void setVideoList(ArrayList<VideoItem> list) {
        videoList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VID = getSharedPreferences(Constants.SHARED_PREFERENCES, MODE_PRIVATE).getString(Constants.VIDEO_ID, "");
        // Checked before the permission because a running service already owns the overlay window
        // and only needs the new id.
        if (isServiceRunning(PlayerService.class)) {
            PlayerService.startVid(VID, null);
            finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(i, OVERLAY_PERMISSION_REQ);
        } else {
            startPlayer();
        }
    }

    private boolean isServiceRunning(Class<PlayerService> playerServiceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the services returned, and a match is by fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (playerServiceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void startPlayer() {
        Intent i = new Intent(this, PlayerService.class);
        i.putExtra("VID_ID", VID);
        i.putExtra("PLAYLIST_ID", VID);
        // PlayerService.onStartCommand acts only on intents with exactly this action.
        i.setAction("com.shapps.ytube.action.playingweb");
        startService(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ) {
            // Still not granted: the dialog below offers a retry, which comes back here, or
            // closing.
            if (!Settings.canDrawOverlays(this)) {
                needPermissionDialog();
            } else {
                startPlayer();
            }
        }
    }

    private void needPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You need to grant the permission.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, OVERLAY_PERMISSION_REQ);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Back or an outside tap cannot dismiss it, so the activity never stays open with nothing
        // shown.
        builder.setCancelable(false);
        builder.show();
    }
}
