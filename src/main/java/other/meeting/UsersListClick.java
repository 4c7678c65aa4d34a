/*
 * Routes a click inside a user row to a destination based on the clicked view's id and the user's
 * state; the caller passes in the row's user and the adapter.
 */
package other.meeting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.controller.BaseControllerFactory;
import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import chat.ChatUtils;

/**
 * UsersListAdapter 一行的点击（附近的人、搜索结果）：头像上麦的用户进房间，行和头像看资料；
 * 右侧按钮为视频、喜欢（打招呼）或消息
 */
public class UsersListClick {

    public static void onClick(View view, final UserSimpleP user, final RecyclerView.Adapter adapter) {
        int id = view.getId();
        // Checked before the row/head branch, so tapping the head of a user on a seat opens the
        // room instead of the profile.
        if (id == R.id.rl_head && user.isIs_on_seat()) {
            LiveRoomForm form = new LiveRoomForm();
            form.id = user.getCurrent_room_id();
            BaseControllerFactory.getFunctionRouter().gotoLiveRoom(form);
        } else if (id == R.id.rl_item_content || id == R.id.rl_head) {
            BaseControllerFactory.getFunctionRouter().gotoOtherDetails(user.getId(), 0);
        } else if (id == R.id.ll_say_hi) {
            // Video is offered only for a user with a non-zero role who is not on a seat, and only
            // when the home config is loaded and does not hide video calls. Otherwise a status of
            // 0 means say hi, and any other status opens chat.
            if (user.getUser_role() != 0 && !user.isIs_on_seat()
                    && BaseRuntimeData.getInstance().getHomeConfigP() != null
                    && !BaseRuntimeData.getInstance().getHomeConfigP().isHide_video_call()) {
                BaseControllerFactory.getFunctionRouter().goVideoHome(user.getId());
            } else if (user.getSay_hi_status() == 0) {
                ChatUtils.sayHi(new ChatUtils.SayHiListener() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            // The user object is changed in place. Because the caller's list holds
                            // the same object, the refresh redraws the row with the new status,
                            // and the next tap opens chat.
                            user.setSay_hi_status(1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, user.getId());
            } else {
                BaseControllerFactory.getFunctionRouter().gotoChat(user.getNickname(), user.getAvatar_small_url(),
                        user.getId(), user.getEmchat_id(), new HttpListenerForChat() {
                            @Override
                            public void onSuccess() {
                            }
                        });
            }
        }
    }
}
