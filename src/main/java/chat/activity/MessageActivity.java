package chat.activity;

import android.os.Bundle;

import chat.fragment.MsgAndUserFragment;

import com.app.activity.BaseActivity;

import demo.tuboshu.com.chatlib.R;

/**
 * 消息页（直播间的消息入口，路由 roomToMessagePage）：带返回键的 MsgAndUserFragment，返回时把未读数作为
 * 结果 "data" 交回直播间。
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
        super.onCreateContent(savedInstanceState);
        MsgAndUserFragment fragment = new MsgAndUserFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("src", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_message, fragment).commitNow();
    }
}
