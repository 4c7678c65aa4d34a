package chat.callback;

import com.hyphenate.EMGroupChangeListener;

/**
 * 环信群组变化的监听（MainActivity 注册）；群组的变化由服务器的群接口和群消息带来，这里没有要处理的事件
 */
public class GroupCallBack implements EMGroupChangeListener {
}
