/*
 * Drives the level list that message 1 opens in MainActivity and checks what goes back to the game
 * through GameMessages. That covers the tapped position or trail tag, -1 on back, an ad cell's
 * store page, and the gift list and sale dialog. start builds, focuses and idles a fresh activity
 * for each test, and stop destroys it. showList sends the JSON, drains the main looper and lays
 * out the recycler, so its view holders exist before tap clicks one.
 */
package com.ixtafen.tj.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ew.sdk.plugin.SdkTestServer;
import com.ixtafen.tj.brain.info.ListInfo;
import com.ixtafen.tj.brain.ui.GiftListDialogLayout;
import com.ixtafen.tj.brain.ui.LevelListDialogLayout;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import app.ads.queue.NativeAdQueue;
import app.iap.verify.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class LevelListTest {
    /**
     * Three levelStatus entries and one trail item give the four items the first test counts.
     * Tapping position 1 yields the trail's levelName, and tapping position 2 yields arg 2.
     */
    private static final String LIST = "{\"listType\":0,\"levelStatus\":[1,2,3],"
            + "\"trailItems\":[{\"index\":1,\"status\":1,\"listName\":\"T\",\"levelName\":\"trail\"}],"
            + "\"lvEndGuide\":\"end\"}";
    private final GameMessages toGame = new GameMessages();
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() does not deliver window focus, so it is given here as a device would once the
        // window shows.
        controller.windowFocusChanged(true);
        idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private void idle() {
        // One idle runs only the tasks queued at that moment. Repeating it five times also lets
        // tasks posted by those tasks run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }


    private LevelListDialogLayout showList(String json) {
        UnityPlayer.sendMessageToApp(1, 0, json);
        idle();
        LevelListDialogLayout list = controller.get().findViewById(com.minigames.brainout.R.id.levelListLayout);
        layout(list);
        return list;
    }

    private void layout(View parent) {
        RecyclerView view = recycler(parent);
        // RecyclerView creates view holders only during layout. Without this exact 1080x1920
        // measure and layout, findViewHolderForAdapterPosition in tap would return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private int adCell(LevelListDialogLayout list) {
        // Gives the index of the first TYPE_AD item, or -1 when there is none. The ad test polls
        // it until the native ad has been inserted.
        for (int i = 0; i < list.getItems().size(); i++) if (list.getItems().get(i).getType() == ListInfo.TYPE_AD) return i;
        return -1;
    }

    private RecyclerView recycler(View layout) {
        return layout.findViewById(com.minigames.brainout.R.id.recyclerView);
    }

    private void tap(View layout, int position) {
        // Tools keeps the last tap time across tests while the clock starts over.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cyvanix.framework.utils.Tools.class, "lastClickTime", -500L);
        // Only positions that fall inside the laid-out 1920-pixel viewport have a holder; any
        // other position gives null here.
        recycler(layout).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void tappingALevelSendsItsPositionAndCloses() throws Exception {
        LevelListDialogLayout list = showList(LIST);
        assertTrue(list.isShowing());
        List<ListInfo> items = list.getItems();
        assertEquals(4, items.size());
        tap(list, 2);
        assertEquals(2, toGame.first(1).getInt("arg"));
        assertFalse(list.isShowing());
    }

    @Test
    public void aListShownAgainWhileFadingOutIsNotLeftShowingUnseen() {
        LevelListDialogLayout list = showList(LIST);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dismiss();
        while (list.getAlpha() == 1f) shadowOf(Looper.getMainLooper()).runOneTask();
        // The loop above stops as soon as alpha leaves 1, so this second show arrives while the
        // fade-out is still running.
        UnityPlayer.sendMessageToApp(1, 0, LIST);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Whichever state the list ends in, isShowing and the view's visibility must agree.
        assertEquals(list.isShowing(), list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingATrailSendsItsTag() throws Exception {
        LevelListDialogLayout list = showList(LIST);
        tap(list, 1);
        assertEquals("trail", toGame.first(1).getString("content"));
    }

    @Test
    public void tappingAnAdCellOpensItsStorePageAndReplacesItUntilAdsAreRemoved() throws Exception {
        // The activity from start is destroyed first because FirstLaunch builds its own. That one
        // becomes controller, so stop in @After destroys it.
        stop();
        try (FirstLaunch launch = new FirstLaunch().awaitParam("native_ads")) {
            controller = launch.controller;
            // Six unlocked levels are sent. The ad cell is awaited rather than looked up at once,
            // because the native ad arrives only after SDK start-up.
            LevelListDialogLayout list = showList("{\"listType\":0,\"levelStatus\":[1,1,1,1,1,1],\"lvEndGuide\":\"end\"}");
            assertTrue(SdkTestServer.await(() -> adCell(list) >= 0));
            // The ad cell was inserted after showList's layout, so the recycler is laid out again
            // before its holder is tapped.
            layout(list);
            int cell = adCell(list);
            NativeAdQueue.NativeAdItem shown = (NativeAdQueue.NativeAdItem) list.getItems().get(cell).getInfo();
            tap(list, cell);
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The store intent carries the package of the ad shown at that cell. Afterwards the
            // same cell holds an ad with a different package.
            assertEquals("market://details?id=" + shown.nativeAd.pkg, store.getDataString());
            NativeAdQueue.NativeAdItem replacement = (NativeAdQueue.NativeAdItem) list.getItems().get(cell).getInfo();
            assertNotEquals(shown.nativeAd.pkg, replacement.nativeAd.pkg);
            assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(item -> item.msg.startsWith("trackEvent")));

            // pay() lets only the next noads purchase through, and message 2 then buys it. After
            // that the list must lose its ad cell but keep its other items.
            PurchaseManager.instance.billingClient.pay("noads");
            UnityPlayer.sendMessageToApp(2, 0, "noads");
            assertTrue(SdkTestServer.await(() -> adCell(list) < 0 && !list.getItems().isEmpty()));
        }
    }

    @Test
    public void listFragmentSendsTheTappedLevelAndCloses() throws Exception {
        ListFragment fragment = ListFragment.Companion.newInstance(new byte[]{1, 3, 1});
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
        idle();
        // The fragment's recycler needs the same explicit layout as the dialog's before its
        // holders can be tapped.
        layout(fragment.getView());
        tap(fragment.getView(), 1);
        assertEquals(null, toGame.first(1)); // state 3 is locked
        tap(fragment.getView(), 2);
        assertEquals(3, toGame.first(1).getInt("arg"));
        // After an unlocked level is tapped, the fragment removes itself.
        assertFalse(fragment.isAdded());
    }

    @Test
    public void backSendsMinusOne() throws Exception {
        LevelListDialogLayout list = showList(LIST);
        list.findViewById(com.minigames.brainout.R.id.ivBack).performClick();
        idle();
        assertEquals(-1, toGame.first(1).getInt("arg"));
        assertFalse(list.isShowing());
    }

    @Test
    public void endedXmasCountdownOpensTheGiftList() throws Exception {
        // xmasTime is 0 here, and the TYPE_TIME cell of this list opens the gift list when tapped.
        LevelListDialogLayout list = showList("{\"listType\":0,\"levelStatus\":[1,3],\"lvEndGuide\":\"end\",\"xmasInfo\":"
                + "{\"xmasTime\":0,\"levelStatus\":[1,2],\"xmasLan\":{\"xmasTitle\":\"Xmas\",\"xmasListTitle\":\"Gifts\"}}}");
        int cell = -1;
        // Keeps the last TYPE_TIME index. If none exists, cell stays -1 and tap fails on a null
        // holder.
        for (int i = 0; i < list.getItems().size(); i++) if (list.getItems().get(i).getType() == ListInfo.TYPE_TIME) cell = i;
        tap(list, cell);
        GiftListDialogLayout gifts = controller.get().findViewById(com.minigames.brainout.R.id.giftListDialog);
        assertTrue(gifts.isShowing());
    }

    @Test
    public void giftListShowsHeaderAndGiftsAndBackCloses() throws Exception {
        // listType 1 shows the gift list directly. Three levelStatus entries give four items, one
        // more than the gifts.
        UnityPlayer.sendMessageToApp(1, 0, "{\"listType\":1,\"xmasInfo\":{\"xmasTime\":0,\"levelStatus\":[1,2,3],"
                + "\"xmasLan\":{\"xmasListTitle\":\"Gifts\",\"beginGuide\":\"Go\",\"beginBtn\":\"Start\"}}}");
        idle();
        GiftListDialogLayout gifts = controller.get().findViewById(com.minigames.brainout.R.id.giftListDialog);
        assertTrue(gifts.isShowing());
        assertEquals(4, gifts.getInfoList().size());
        // The latest dialog, opened along with the gift list, is dismissed first so that the back
        // press reaches the activity and closes the gift list.
        android.app.Dialog first = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();
        controller.get().onBackPressed();
        idle();
        assertFalse(gifts.isShowing());
    }

    @Test
    public void saleIconOpensTheCountdown() throws Exception {
        // offerTime 90061 is 86400 + 3600 + 60 + 1, one day, one hour, one minute and one second,
        // which is why the hour field below reads 01.
        LevelListDialogLayout list = showList("{\"listType\":0,\"levelStatus\":[1],\"lvEndGuide\":\"end\",\"saleInfo\":"
                + "{\"offerTime\":90061,\"saleLan\":{\"offerTitle\":\"Sale\",\"noads\":\"No ads\",\"day\":\"days\"}}}");
        View gift = list.findViewById(com.minigames.brainout.R.id.ivGift);
        assertEquals(View.VISIBLE, gift.getVisibility());
        gift.performClick();
        idle();
        // The prices are set after the gift icon's click. The assertions expect the old one in
        // tvPriceOld and the new one on the continue button.
        list.setSalePrices("$3.99", "$1.99");
        idle();
        android.app.Dialog sale = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sale.isShowing());
        assertEquals("Sale", ((android.widget.TextView) sale.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("$3.99", ((android.widget.TextView) sale.findViewById(R.id.tvPriceOld)).getText().toString());
        assertEquals("$1.99", ((android.widget.TextView) sale.findViewById(R.id.fw_dialog_win_bt_continue)).getText().toString());
        assertEquals("01", ((android.widget.TextView) sale.findViewById(R.id.tvHour)).getText().toString());
    }

}
