/*
 * Checks group search from end to end. One user creates a group, a second user is registered, and
 * then the search screen is driven with a keyword from the middle of the group's name. The test
 * then compares the first result with the group's full name.
 */
package chat.activity;

import android.widget.EditText;
import android.widget.ListView;

import chat.SocialTest;

import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GroupB;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Searching groups: a keyword of a group's name finds the group.
 */
public class SearchGroupActivityTest extends SocialTest {

    @Test
    public void aGroupIsFoundByAWordOfItsName() throws Exception {
        UserSimpleP owner = register("13900700481", "owner481");
        createGroup(owner.getSid(), "户外徒步俱乐部");
        register("13900700482", "mine482");

        SearchGroupActivity screen = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_input)).setText("徒步");
        screen.findViewById(R.id.v_search).performClick();
        final ListView found = (ListView) screen.findViewById(R.id.rv_list);
        // Results arrive asynchronously, so the test polls until the adapter holds at least one
        // row before reading item 0. Reading straight after the click could see an empty adapter
        // and fail.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getAdapter().getCount() > 0;
            }
        });
        assertEquals("户外徒步俱乐部", ((GroupB) found.getAdapter().getItem(0)).getName());
    }
}
