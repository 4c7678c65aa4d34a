/*
 * Reuses the inherited guard ranking page, pointing it at the current user and retitling it.
 */
package other.my;

import com.app.controller.impl.UserControllerImpl;
import com.app.form.SimpleForm;
import com.app.liveroomwidget.GuardRankingActivity;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import java.io.Serializable;

/**
 * 我的守护：守护榜页面，列出守护我的人
 */
public class UserGuardActivity extends GuardRankingActivity {

    /**
     * Returns a fresh form carrying the current user's id; with no cached user the form carries no
     * id.
     */
    @Override
    public Serializable getParam() {
        SimpleForm form = new SimpleForm();
        UserSimpleP me = UserControllerImpl.getInstance().getCurrentUser();
        if (me != null) {
            form.setUser_id(me.getId());
        }
        return form;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        setTitle(getString(R.string.txt_my_guard));
    }
}
