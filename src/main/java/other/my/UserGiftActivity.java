/*
 * Hosts two ReceivedGiftsFragment pages in one container, one built with type 1 and one with type
 * 2. It switches between them with show and hide rather than replacing them, so each page keeps
 * its state. Both pages are found again by tag after the activity is recreated, and the tab
 * highlight is derived from which page is hidden.
 */
package other.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.wyb.otherpagelib.R;

import other.my.fragment.ReceivedGiftsFragment;

/**
 * 我的礼物：“收到的礼物”（ReceivedGiftsFragment type 1）和“送出的礼物”（type 2）两页
 */
public class UserGiftActivity extends BaseActivity implements View.OnClickListener {
    private TextView receivedTab;
    private TextView sentTab;
    private Fragment received;
    private Fragment sent;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_gift);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.txt_my_gifts);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        receivedTab = (TextView) findViewById(R.id.tv_tab_received);
        sentTab = (TextView) findViewById(R.id.tv_tab_sent);
        receivedTab.setOnClickListener(this);
        sentTab.setOnClickListener(this);
        received = getSupportFragmentManager().findFragmentByTag("received");
        sent = getSupportFragmentManager().findFragmentByTag("sent");
        // New pages are built only when a tagged page is missing. commitNow applies the
        // transaction at once, so isHidden is accurate on the next lines.
        if (received == null || sent == null) {
            received = page(1);
            sent = page(2);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_gifts, received, "received").add(R.id.fl_gifts, sent, "sent")
                    .hide(sent).commitNow();
        }
        receivedTab.setSelected(!received.isHidden());
        sentTab.setSelected(received.isHidden());
    }

    /**
     * Passing type in the arguments bundle keeps it across fragment recreation.
     */
    private Fragment page(int type) {
        Fragment fragment = new ReceivedGiftsFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Any click other than the received tab counts as the sent tab; only the two tabs use this
        // listener.
        boolean showReceived = v.getId() == R.id.tv_tab_received;
        receivedTab.setSelected(showReceived);
        sentTab.setSelected(!showReceived);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(showReceived ? received : sent).hide(showReceived ? sent : received).commitNow();
    }
}
