/*
 * Plays YouTube videos in a floating overlay window holding a WebView that runs the iframe API
 * page in PLAYER_HTML. onStartCommand builds the window once and then calls startVid, which
 * PlayerActivity also calls directly through the static running reference. The page reports a
 * finished video through the JavaScript bridge named Player. onVideoEnded then switches to the
 * main thread and plays the entry after currentVid in PlayerActivity.videoList. The close button's
 * stopSelf leads to onDestroy, which removes the window and clears running.
 */
package galvinor.wynsols.com;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import galvinor.wynsols.com.model.VideoItem;

import java.util.ArrayList;

/**
 * Plays a video in a floating window over other apps, in YouTube's embedded iframe player. When a
 * video ends it plays the next entry of the list handed to PlayerActivity.setVideoList.
 */
public class PlayerService extends Service {

    /**
     * Filled by String.format: %s takes the video id and each %% becomes one percent sign.
     */
    private static final String PLAYER_HTML = "<html><body style=\"margin:0\"><div id=\"player\"></div>"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script><script>"
            + "function onYouTubeIframeAPIReady(){new YT.Player('player',{width:'100%%',height:'100%%',"
            + "videoId:'%s',playerVars:{autoplay:1,playsinline:1},events:{onStateChange:function(e){"
            + "if(e.data==YT.PlayerState.ENDED){Player.onVideoEnded();}}}});}</script></body></html>";

    /**
     * Set in showWindow and cleared in onDestroy; while it is null, startVid only records the id.
     */
    private static PlayerService running;
    /**
     * The id last asked for, which onVideoEnded looks up in the list to find what follows it.
     */
    private static String currentVid;

    private WindowManager windowManager;
    private View playerView;
    private WebView webView;
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.shapps.ytube.action.playingweb".equals(intent.getAction())) {
            if (playerView == null) {
                showWindow();
            }
            startVid(intent.getStringExtra("VID_ID"), intent.getStringExtra("PLAYLIST_ID"));
        }
        return START_NOT_STICKY;
    }

    private void showWindow() {
        // Made on the main thread, so work posted from onVideoEnded runs where the WebView may be
        // used.
        handler = new Handler();
        playerView = LayoutInflater.from(this).inflate(R.layout.player_window, null);
        webView = (WebView) playerView.findViewById(R.id.player_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.addJavascriptInterface(this, "Player");
        playerView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        // From Android O, overlay windows use TYPE_APPLICATION_OVERLAY, and TYPE_PHONE serves
        // older versions. FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(playerView, params);
        running = this;
    }

    /**
     * Plays vId in the running window. pId, the playlist id, is the same id or null from every
     * caller.
     */
    public static void startVid(String vId, String pId) {
        currentVid = vId;
        if (running != null) {
            running.webView.loadDataWithBaseURL("https://www.youtube.com",
                    String.format(PLAYER_HTML, vId), "text/html", "utf-8", null);
        }
    }

    /**
     * Called by the iframe player, on the WebView's own thread, when the video has ended.
     */
    @JavascriptInterface
    public void onVideoEnded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoItem> list = PlayerActivity.videoList;
                // Stops one short of the end so that i + 1 exists. With ids a, b, c and currentVid
                // b, c plays. With c, an unlisted id or an empty list, nothing plays.
                for (int i = 0; i < list.size() - 1; i++) {
                    if (list.get(i).getId().equals(currentVid)) {
                        startVid(list.get(i + 1).getId(), null);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Null if the service never got the playing action, in which case no window was added.
        if (playerView != null) {
            windowManager.removeView(playerView);
        }
        running = null;
        super.onDestroy();
    }
}
