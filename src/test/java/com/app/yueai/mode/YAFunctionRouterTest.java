package com.app.yueai.mode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import chat.activity.ChatActivity;
import chat.activity.GroupDetailsActivity;
import chat.activity.LikeActivity;
import chat.activity.MessageActivity;
import chat.activity.VideoHomeActivity;
import chat.activity.VideoPlayerActivity;

import com.app.activity.BaseActivity;
import com.app.activity.WebActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.form.CommonForm;
import com.app.liveroomwidget.CpCardActivity;
import com.app.liveroomwidget.GuardRankingActivity;
import com.app.liveroomwidget.OpenLiveActivity;
import com.app.liveroomwidget.RandomMatchActivity;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.model.RuntimeData;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.StartTest;
import com.app.yueai.activity.ExclusiveMatchmakerActivity;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.activity.NameAuthActivity;
import com.app.yueai.activity.ThirdAuthActivity;
import com.app.yueai.activity.UploadHeadActivity;
import com.app.yueai.activity.UserDetailsActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import other.meeting.heartUserList.HeartUserListActivity;
import other.meeting.nearby.NearbyUserActivity;
import other.meeting.rank.activity.RedFlowerListActivity;
import other.meeting.search.activity.SearchActivity;
import other.my.AutoShopActivity;
import other.my.BindPhoneActivity;
import other.my.CarHouseAuthActivity;
import other.my.CompleteInfoActivity;
import other.my.EditProfileActivity;
import other.my.FootHistoryActivity;
import other.my.MeetFateActivity;
import other.my.MyAuthActivity;
import other.my.SettingActivity;
import other.my.UserGiftActivity;
import other.my.UserGuardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's router: each app:// link and each page function opens its screen, url:// and /m/
 * links open the web page; sharing needs the platform's app, WeChat pay ends unpaid, and logging
 * out ends the session and returns to the login choice.
 */
public class YAFunctionRouterTest extends StartTest {
    /**
     * Set by onAPage; each test calls it before link or any router method.
     */
    private BaseFunctionRouterImpl router;

    /** A signed-in user on a page of the app, as the routes are taken from one. */
    private UserSimpleP onAPage(String mobile) {
        // The password comes from the number's tail: substring(7) keeps the last four digits of an
        // eleven-digit number, so 13900810502 gets "route0502".
        UserSimpleP me = register(mobile, "route" + mobile.substring(7));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // A BaseActivity is set up so the routes have a page to start from; goMatchMaker below
        // reads the current activity from RuntimeData.
        Robolectric.buildActivity(BaseActivity.class).setup();
        router = BaseControllerFactory.getFunctionRouter();
        return me;
    }

    /**
     * started checks that the next started activity is the given screen and returns its intent, so
     * callers can read its "param" extra.
     */
    private Intent link(String url, Class<? extends Activity> screen) {
        router.openWeex(url);
        return started(screen);
    }

    @Test
    public void theRoutesOpenTheirScreens() throws Exception {
        // A host with 100 ormosia opens a live_type 1 room. Its id, read from the "id" field of
        // the JSON reply, feeds the room detail and matchmaker routes.
        UserSimpleP host = register("13900810501", "route0501");
        backend.grantOrmosia(host.getId(), 100);
        int room = JsonParser.parseString(postAs(host.getSid(), "/api/rooms", "live_type", "1")).getAsJsonObject()
                .get("id").getAsInt();
        UserSimpleP me = onAPage("13900810502");
        // The factory must hand out the app's own router type.
        assertTrue(router instanceof YAFunctionRouter);

        link("app://users/new", ThirdAuthActivity.class);
        link("app://home", MainActivity.class);
        link("app://users/rand_match", RandomMatchActivity.class);
        link("app://users/nearby", NearbyUserActivity.class);
        link("app://users/update_avatar", UploadHeadActivity.class);
        link("app://users/bind_mobile", BindPhoneActivity.class);
        link("app://users/update_info", CompleteInfoActivity.class);
        link("app://users/authentication", NameAuthActivity.class);
        // House and car open the same CarHouseAuthActivity and differ only by click_from in the
        // CommonForm: 1 for house, 2 for car.
        assertEquals(1, ((CommonForm) link("app://users/house_auth", CarHouseAuthActivity.class)
                .getSerializableExtra("param")).getClick_from());
        assertEquals(2, ((CommonForm) link("app://users/car_auth", CarHouseAuthActivity.class)
                .getSerializableExtra("param")).getClick_from());
        link("app://rooms/visited_history", FootHistoryActivity.class);
        link("app://home/meet_fate", MeetFateActivity.class);
        // The guards route picks its screen by user_id: a real user id opens GuardRankingActivity,
        // 0 opens UserGuardActivity.
        link("app://guards?user_id=" + host.getId(), GuardRankingActivity.class);
        link("app://guards?user_id=0", UserGuardActivity.class);
        link("app://rooms/detail?id=" + room, NormalRoomActivity.class);
        // A create link with an empty query still opens OpenLiveActivity.
        link("app://rooms/create?", OpenLiveActivity.class);
        link("app://chats/list?nickname=host&avatar_url=a.png&user_id=" + host.getId() + "&emchat_id=social_"
                + host.getId(), ChatActivity.class);
        assertEquals(backend.baseUrl() + "/m/users/my_vip",
                ((WebForm) link("url://m/users/my_vip", WebActivity.class).getSerializableExtra("param")).getUrl());

        router.gotoSearch();
        started(SearchActivity.class);
        router.gotoRank();
        started(RedFlowerListActivity.class);
        router.gotoOtherDetails(host.getId(), 1);
        started(UserDetailsActivity.class);
        router.goMyAuth();
        started(MyAuthActivity.class);
        router.goEidtProfile();
        started(EditProfileActivity.class);
        router.goUserGift();
        started(UserGiftActivity.class);
        router.goSetting();
        started(SettingActivity.class);
        router.gotoShopCar();
        started(AutoShopActivity.class);
        router.gotoHeartUserList(host.getId());
        started(HeartUserListActivity.class);
        // The value createGroup returns for a group this user made is what gotoGroupDetails is
        // given.
        router.gotoGroupDetails(createGroup(me.getSid(), "路由的群"));
        started(GroupDetailsActivity.class);
        router.goVideoHome(host.getId());
        started(VideoHomeActivity.class);
        router.goToVideoPlayer(backend.baseUrl() + "/m/videos/1.mp4");
        started(VideoPlayerActivity.class);
        router.goToCpCardPage();
        started(CpCardActivity.class);
        router.goToLikePage(1);
        started(LikeActivity.class);
        router.roomToMessagePage();
        started(MessageActivity.class);
        // goMatchMaker takes its starting activity explicitly, here RuntimeData's current one,
        // along with the room created above.
        router.goMatchMaker(RuntimeData.getInstance().getCurrentActivity(), room, 1);
        started(ExclusiveMatchmakerActivity.class);
        router.goMain();
        started(MainActivity.class);
    }

    @Test
    public void sharingPayingAndLoggingOut() {
        onAPage("13900810503");
        // share_url is URL-encoded inside the query. With platform wx_friend and no client
        // installed, the share ends in the "未安装微信客户端" toast.
        router.openWeex("app://share?title=t&share_url=http%3A%2F%2Fexample.com&platform=wx_friend");
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // The pay form carries a products page url with showTip set; the wait ends only on the
        // "微信支付失败" toast.
        PayForm pay = new PayForm();
        pay.url = backend.baseUrl() + "/m/products/index";
        pay.showTip = true;
        router.startWXPay(pay);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "微信支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Logout must start the login choice with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen
        // stays beneath it. It must also empty the sid to "" and clear the current user.
        router.openWeex("app://users/logout");
        Intent choice = started(ThirdAuthActivity.class);
        assertTrue((choice.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", RuntimeData.getInstance().getSid());
        assertNull(com.app.controller.impl.UserControllerImpl.getInstance().getCurrentUser());
        // A launcher start after logout must land on the login choice too, showing no session
        // survived.
        launch(launcherIntent());
        started(ThirdAuthActivity.class);
    }
}
