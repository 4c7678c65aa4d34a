/*
 * A draggable floating panel that follows the finger inside the screen, opens a share dialog on a
 * short tap, and hides itself from its close button. When closed, it also records the close time
 * for the current user. onTouchEvent consumes every event: ACTION_DOWN stores the grab point and
 * press time, ACTION_MOVE moves the view within screen bounds, and ACTION_UP measures the press
 * duration to decide whether to show the dialog. The activity and dialog are captured once in
 * initView and shared by the touch handler, the close listener and dismissShareDialog.
 */
package chat.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import chat.dialog.MessageShareDialog;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserShareP;
import com.app.model.protocol.UserSimpleP;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

/**
 * Describe:可触摸的view
 */
public class TouchView extends RelativeLayout {
    /**
     * Grab point in the view's own coordinates from ACTION_DOWN. Because the view is moved to
     * follow the finger, this offset stays valid across every ACTION_MOVE.
     */
    private int downX;
    private int downY;
    /**
     * Drag bounds, computed on the first touch. maxHeight is the screen height less 80 dp, so the
     * panel cannot be dragged onto the bottom strip.
     */
    private int screenWidth;
    private int maxHeight;
    private MessageShareDialog shareDialog;
    private BaseActivity activity;
    /**
     * Press start in milliseconds; it is reset to 0 on every ACTION_UP that reaches the timing
     * check.
     */
    private long pressTime;
    private View closeView;
    private ImageView backImageView;


    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        try {
            // The cast fails when the context is not a BaseActivity. shareDialog then stays null,
            // and ACTION_UP checks for that before showing anything.
            activity = (BaseActivity) getContext();
            shareDialog = new MessageShareDialog(activity);
        } catch (Exception e) {
            MLog.log("zsh", "TouchView:强转类型不对");
        }

        LayoutInflater.from(getContext()).inflate(R.layout.layout_touch_view, this, true);
        closeView = this.findViewById(R.id.v_close);
        backImageView = (ImageView) this.findViewById(R.id.iv_back);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShareDialog();
                setVisibility(GONE);
                UserSimpleP user = UserControllerImpl.getInstance().getCurrentUser();
                // The per-user preference is keyed by the user id as a string and holds a
                // UserShareP as JSON.
                String user_share = SPManager.getInstance().getString(String.valueOf(user.getId()));
                UserShareP userShareP;
                UserShareP.RedPackageB redPackageB;

                // A missing, unparsable or package-less stored value falls back to fresh objects,
                // so the write below always has a RedPackageB to stamp.
                if (!BaseUtils.isEmpty(user_share)) {
                    try {
                        userShareP = BaseUtils.fromJson(user_share, UserShareP.class);
                        redPackageB = userShareP.getRedPackageB();
                        if (BaseUtils.isEmpty(redPackageB)) {
                            redPackageB = new UserShareP.RedPackageB();
                        }
                    } catch (Exception e) {
                        userShareP = new UserShareP();
                        redPackageB = new UserShareP.RedPackageB();
                    }
                } else {
                    userShareP = new UserShareP();
                    redPackageB = new UserShareP.RedPackageB();
                }
                // Only the red-package time changes; other fields of an existing UserShareP are
                // written back as they were read.
                redPackageB.setTime(System.currentTimeMillis());
                userShareP.setRedPackageB(redPackageB);
                SPManager.getInstance().putString(String.valueOf(user.getId()), BaseUtils.toJson(userShareP));
            }
        });
    }

    public void setImageResource(@DrawableRes int res) {
        if (BaseUtils.isEmpty(backImageView)) return;
        backImageView.setImageResource(res);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Zero means not yet measured; both values are filled together on the first touch.
        if (screenWidth == 0 || maxHeight == 0) {
            screenWidth = Util.getScreenWidth(getContext());
            maxHeight = Util.getScreenHeight(getContext()) - BaseUtils.dp2px(getContext(), 80.0F);
        }
        int eventX = (int) ev.getX();
        int eventY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = eventX;
                downY = eventY;
                pressTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Offset of the finger from the grab point, both relative to the view. For
                // example, grabbed at (20,30) and now at (35,10), the view moves 15 right and 20
                // up.
                int moveX = eventX - downX;
                int moveY = eventY - downY;

                int top = getTop() + moveY;
                int bottom = top + getHeight();
                int left = getLeft() + moveX;
                int right = left + getWidth();

                // Horizontal clamp keeps the width. With screenWidth 1080 and width 200, a left of
                // 950 gives right 1150, which is clamped to right 1080 and left 880.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                } else if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }

                // Vertical clamp keeps the height: bottom is limited to maxHeight, and otherwise
                // top is limited to 0.
                if (bottom > maxHeight) {
                    bottom = maxHeight;
                    top = bottom - getHeight();
                } else if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                // layout() sets the position directly and leaves the layout params unchanged.
                layout(left, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                if (BaseUtils.isActivityFinished(activity) || BaseUtils.isEmpty(shareDialog)) {
                    break;
                }
                long upTime = System.currentTimeMillis();
                long delayTime = upTime - pressTime;
                pressTime = 0;
                MLog.log("zsh", "抬起" + upTime + "时长:" + delayTime);
                // A tap is judged by duration only: a release within 1 to 499 ms of ACTION_DOWN
                // shows the share dialog; any other duration does nothing.
                if (delayTime > 0 && delayTime < 500) {
                    shareDialog.showDialog();
                    break;
                }
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving here.
        return true;
    }


    /**
     * Hides the dialog only when it exists and is showing; the close button calls this before
     * hiding the panel.
     */
    public void dismissShareDialog() {
        if (!BaseUtils.isEmpty(shareDialog) && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }
}
