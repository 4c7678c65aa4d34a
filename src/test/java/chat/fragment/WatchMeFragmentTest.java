/*
 * Checks the list of users who follow me: the fan follows me over HTTP before the fragment opens.
 * WatchMeFragment is given a click_from of 1 as an argument and then shown. The test waits for its
 * list to load, and the first row must carry the fan's nickname.
 */
package chat.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import chat.SocialTest;

import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The "follows me" list: a user who followed me is listed.
 */
public class WatchMeFragmentTest extends SocialTest {

    @Test
    public void aFollowerIsListed() throws Exception {
        UserSimpleP fan = register("13900700471", "fan471");
        postAs(fan.getSid(), "/api/users/update", "nickname", "小粉丝");
        // Registered last, so the fragment loads my followers.
        UserSimpleP me = register("13900700472", "mine472");
        postAs(fan.getSid(), "/api/followers", "user_id", String.valueOf(me.getId()));

        WatchMeFragment fragment = new WatchMeFragment();
        Bundle args = new Bundle();
        // The arguments must be in place before show attaches the fragment.
        args.putInt("click_from", 1);
        fragment.setArguments(args);
        show(fragment);
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("小粉丝", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
    }
}
