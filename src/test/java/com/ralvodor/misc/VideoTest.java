/*
 * Exercises the in-app web screen's JS bridge and the video player. The first test signs in, waits
 * for the main screen's session data so the bridge will answer, opens the help page from the me
 * tab, and calls the bridge methods directly, as the page's script would. Its last call starts the
 * player, which is built from the recorded intent and checked for the same address. The second
 * test builds the player directly and fires its error listener to drive the failure path.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The in-app web page (the me tab's help centre, on a host the client-restart reply trusts) and its JS bridge: it hands the page the user and shows its toasts; sharing to QQ or WeChat, which are not here, is refused; a video it plays (the me tab's help centre, JS playVideoOnlineAndroid) opens the video player on its url; an empty url is refused. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * One address serves as the shared link and as the video played, so the player's path can be
     * compared to it directly.
     */
    private static final String VIDEO = "http://127.0.0.1:18089/video/help.mp4";

    @Test
    public void aWebPageVideoPlaysInTheVideoPlayer() {
        Backend.start();
        Backend.reset();
        AccountApi.Account dad = AccountApi.createAccount("13900000081", "pass81", "小宇爸爸");
        ClassGuideFragmentAty main = AppStart.mainScreen(dad.mobile, dad.password, AppKeys.TAB_USER_HOME);
        // the JS bridge answers only pages of the hosts that the main screen's client-restart reply names
        Misc.await(() -> com.ralvodor.chat2.SessionState.pendingClassIds != null);
        main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_USER_HOME).getView().findViewById(R.id.userhome_help).performClick();
        WebviewAct page = Robolectric.buildActivity(WebviewAct.class, Misc.started(WebviewAct.class)).setup().get();

        assertEquals("http://127.0.0.1:18089/h5/help", shadowOf(Misc.systemWebView(page.findViewById(R.id.webview))).getLastLoadedUrl());
        // The user info handed to the page is JSON text; matching the quoted openid pair ties it
        // to the signed-in account.
        assertTrue(page.getUserInfo().contains("\"openid\":\"" + dad.openid + "\""));
        page.showToast(1, "已复制");
        Misc.await(() -> ShadowToast.showedToast("已复制"));
        page.showShareBar(VIDEO, "帮助视频", "", "看视频学用法", "qq"); // share to QQ: no QQ on this device
        Misc.await(() -> ShadowToast.showedToast("未安装QQ，无法分享"));
        page.showShareBar(VIDEO, "帮助视频", "", "看视频学用法", "weixin"); // nor WeChat
        Misc.await(() -> ShadowToast.showedToast("未安装微信，无法分享"));
        // An empty url is refused with a toast before the real address is tried.
        page.playVideoOnlineAndroid("");
        Misc.await(() -> ShadowToast.showedToast("视频地址不合法..."));

        page.playVideoOnlineAndroid(VIDEO);
        Intent play = Misc.started(BabyVideoPlayActivity.class);
        // isOnLine marks the path as an online stream; the second test sets the same extra by
        // hand.
        assertTrue(play.getBooleanExtra("isOnLine", false));
        BabyVideoPlayActivity player = Robolectric.buildActivity(BabyVideoPlayActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(VIDEO, shadowOf(video).getVideoPath());
    }

    /** A video the phone can't play: the player stops its spinner and says that it failed. */
    @Test
    public void aVideoThatCannotPlaySaysSo() {
        // Built without the web page: pathVideo gives the player its address and isOnLine marks it
        // online, as the bridge's intent does.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), BabyVideoPlayActivity.class)
                .putExtra("pathVideo", VIDEO).putExtra("isOnLine", true);
        BabyVideoPlayActivity player = Robolectric.buildActivity(BabyVideoPlayActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        // The listener is the one the player set on its VideoView; calling it with a null player
        // and an unknown error is enough to reach its failure handling.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); // it can't be decoded
        Misc.await(() -> ShadowToast.showedToast("视频播放失败")
                && player.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }
}
