/*
 * Wraps a WebView around YouTube's iframe player: initialize builds a page that creates the player
 * for one video and routes its ready and state events back through the Player bridge to the
 * listener, while play, pause and stop run player commands in the page. initialize must come
 * before the others, since they call the player the page creates.
 */
package com.ew.sdk.adboost.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A WebView playing one YouTube video through the iframe player API; the player's ready and state
 * events reach the listener.
 */
public class YoutubePlayerView extends WebView {

    /**
     * The order matters: onStateChange indexes these values by YouTube's state code plus one.
     */
    public enum STATE {
        UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED
    }

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);
    }

    /**
     * Finds the first v=, youtu.be/ or embed/ followed by eleven letters, digits, underscores or
     * hyphens; youtu.be/abcdefghijk gives abcdefghijk.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})");

    private YouTubeListener listener;

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static String parseIDfromVideoUrl(String url) {
        // A null url matches nothing and yields null.
        Matcher matcher = VIDEO_ID.matcher(url == null ? "" : url);
        return matcher.find() ? matcher.group(1) : null;
    }

    public void initialize(String videoId, YouTubeListener listener, WebChromeClient chromeClient) {
        this.listener = listener;
        if (chromeClient != null) {
            setWebChromeClient(chromeClient);
        }
        addJavascriptInterface(this, "Player");
        String html = "<html><body style='margin:0;background:#000'><div id='player'></div>"
                + "<script src='https://www.youtube.com/iframe_api'></script><script>var player;"
                + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
                + "videoId:'" + videoId + "',playerVars:{controls:0,playsinline:1},events:{"
                + "onReady:function(){Player.onReady();},"
                + "onStateChange:function(e){Player.onStateChange(e.data);}}});}</script></body></html>";
        loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
    }

    @JavascriptInterface
    public void onReady() {
        if (listener != null) {
            listener.onReady();
        }
    }

    /** YouTube's states: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued. */
    @JavascriptInterface
    public void onStateChange(int state) {
        if (listener != null) {
            // Trace: -1 gives index 0, UNSTARTED; 1 gives index 2, PLAYING; 5 is mapped on its own
            // to CUED, and codes below -1 are held at index 0.
            listener.onStateChange(state == 5 ? STATE.CUED : STATE.values()[Math.max(0, state + 1)]);
        }
    }

    public void play() {
        loadUrl("javascript:player.playVideo()");
    }

    public void pause() {
        loadUrl("javascript:player.pauseVideo()");
    }

    public void stop() {
        loadUrl("javascript:player.stopVideo()");
    }
}
