/*
 * Lists the groups a given user has joined. The user id comes from the SimpleForm passed as the
 * screen's parameter, and setup stops if none is given. A RecyclerView adapter is bound to a list
 * that starts empty. The saveGroupWithId callback appends the returned groups and notifies the
 * adapter, or shows the server's error reason. startRequestData and requestDataFinish bracket the
 * request, and requestDataFinish runs on every callback, including a null result.
 */
package com.app.yueai.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.SimpleForm;
import com.app.model.protocol.GroupP;
import com.app.model.protocol.bean.GroupB;
import com.app.utils.BaseUtils;
import com.app.yueai.adapter.OtherGroupListAdapter;
import com.yuaihunlian.main.R;

import java.util.ArrayList;
import java.util.List;

//他加入的群组
public class OtherGroupActivity extends BaseActivity {


    private int userId;
    private RecyclerView recyclerView;
    private List<GroupB> groups;
    private OtherGroupListAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_other_group);
        super.onCreateContent(savedInstanceState);
        //获取传过来的用户id
        SimpleForm form = (SimpleForm) getParam();
        // Without a form the screen keeps its bare layout: no title, back button, list or request.
        if (form == null) {
            return;
        }
        userId = form.getUser_id();
        setTitle("他加入的群组");

        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this same list object, so the addAll below followed by
        // notifyDataSetChanged is enough to show new rows.
        groups = new ArrayList<>();
        adapter = new OtherGroupListAdapter(groups);
        recyclerView.setAdapter(adapter);

        startRequestData();

        // Passes a null GroupP together with the user id; the result comes back through this
        // callback.
        UserControllerImpl.getInstance().saveGroupWithId((GroupP) null, userId, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleGroupResult((GroupP) object);
            }

            public void handleGroupResult(GroupP group) {
                if (null != group) {
                    if (group.isErrorNone()) {
                        // A missing or empty group list leaves the list unchanged, with no message
                        // shown.
                        if (!BaseUtils.isEmpty(group.getMy_groups())) {
                            OtherGroupActivity.this.groups.addAll(group.getMy_groups());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!BaseUtils.isEmpty(group.getError_reason())) {
                            // An error with no reason text fails silently.
                            showToast(group.getError_reason());
                        }
                    }
                }
                requestDataFinish();
            }
        });
    }

}
