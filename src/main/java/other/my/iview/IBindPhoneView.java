/*
 * Callbacks for phone binding: the sms token once a code is sent, the bind result, and a phone
 * change.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;

/**
 * 绑定手机号和修改密码
 */
public interface IBindPhoneView extends IView {

    void onVerifyCodeSent(String smsToken);

    void onBindSuccess(GeneralResultP result);

    void onChangePhoneSuccess();
}
