package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.bean.MyCoupleP;

/**
 * Couple callbacks: show the couple, or the prompt when there is none.
 */
public interface ILoverFragmentView extends IView {
    void showCouple(MyCoupleP p);
    void showPrompt();
}
