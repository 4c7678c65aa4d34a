/*
 * Shows an in-app notice from a WebSocketMsgForm as a full-width popup pinned to the top of the
 * screen. bindNotice must run before show, because it stores the message, picks the layout and
 * animation, and looks up the views that show fills in. The content is HTML; for gift messages an
 * image tag is spliced in after the gift name, and getDrawable hands back a placeholder that a
 * LoadImage task later swaps for the downloaded bitmap. The button opens the message's client_url
 * through the function router, and a swipe closes the popup. dismiss clears the view references,
 * so showing it again needs another bindNotice.
 */
package com.app.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.model.WebSocketMsgForm;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class AppNoticePopWindow extends PopupWindow implements Html.ImageGetter {
    private View contentView;
    private TextView contentText, goSeeButton, titleText;
    private Context context;
    private ImageView imageView, headImage;
    private LevelListDrawable levelDrawable;
    private WebSocketMsgForm msgForm;
    /**
     * Touch position recorded on ACTION_DOWN and compared against the ACTION_UP position to tell a
     * swipe from a tap.
     */
    private int lastX, lastY;
    private ImagePresenter imagePresenter;
    /**
     * Read only when the button is clicked, so setFinishCurrentPage must be called before then.
     */
    private boolean finishCurrentPage;//deeplink 参数


    public AppNoticePopWindow(Context context) {
        super(context);
        this.context = context;
        imagePresenter = new  ImagePresenter(-1);
    }

    /**
     * Layout choice: a downward notice with sink_type 1 uses layout_app_notice, a downward notice
     * with any other sink_type uses layout_app_notice3, and every non-downward notice uses
     * layout_app_notice2.
     */
    public void bindNotice(WebSocketMsgForm msgForm) {
        this.msgForm = msgForm;
        if(msgForm.isDown()){
            if(msgForm.getSink_type()==1){inflateLayout(R.layout.layout_app_notice);}
            else{inflateLayout(R.layout.layout_app_notice3);}
            setAnimationStyle(R.style.app_notice_anim);
        }else {
            inflateLayout(R.layout.layout_app_notice2);
            setAnimationStyle(R.style.app_notice_anim2);
        }
    }

    /**
     * Reads msgForm, so bindNotice must assign it first.
     */
    private void inflateLayout(int layoutId) {
        setBackgroundDrawable(context.getResources().getDrawable(R.color.color_transparent));
        contentView = LayoutInflater.from(context).inflate(layoutId,null,false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        goSeeButton = (TextView)contentView.findViewById(R.id.tv_go_see);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        imageView = (ImageView)contentView.findViewById(R.id.iv_img);
        // The head image and title are only looked up for sink_type above 1; otherwise they stay
        // null on a new window, and show skips them.
        if(msgForm.getSink_type()>1){
            headImage=(ImageView)contentView.findViewById(R.id.img_head);
            titleText=(TextView)contentView.findViewById(R.id.tv_title);
        }
        setOutsideTouchable(false);
    }

    @Override
    public void dismiss() {
        // Once contentView is null, show() returns at its first check until bindNotice inflates a
        // fresh layout.
        super.dismiss();
        levelDrawable = null;
        contentView = null;
        goSeeButton = null;
    }

    public void show() {
        if(BaseUtils.isNull(contentView)){ return; }
        StringBuffer sb = null;
        try{
          // A null content makes the StringBuffer constructor throw; the catch leaves sb null, and
          // the next check returns without showing anything.
          sb = new StringBuffer(msgForm.getContent());
        }catch (Exception e){MLog.d("zsh", "内容有问题");}

        if (BaseUtils.isNull(sb)) return;
        // Gift branch: the image tag goes right after the first occurrence of the gift name. For
        // content "sent Rose x1" and gift "Rose", index is 5 and length is 4, so the tag is
        // inserted at 9, between "Rose" and " x1". Passing this as the ImageGetter makes Html call
        // getDrawable for that tag.
        if (!BaseUtils.isEmpty(msgForm.getGift_name())) {
            int textlength=msgForm.getGift_name().length();
            int index = sb.indexOf(msgForm.getGift_name());
            if(index>=0&&!BaseUtils.isEmpty(msgForm.getGift_image_small_url())){
                sb.insert(index+textlength, "<img src='" + msgForm.getGift_image_small_url() + "'/>");
            }
            Spanned temp = Html.fromHtml(sb.toString() , this, null);
            contentText.setText(temp);
        } else {
            Spanned temp;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                temp = Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                temp = Html.fromHtml(sb.toString());
            }
            // An empty rendered text returns before the button and touch handler are set up and
            // before showAtLocation, so the popup never appears.
            if(contentText==null||temp.toString().equals("")) {
                return;
            }
            contentText.setText(temp);
            if(headImage!=null&&!BaseUtils.isEmpty(msgForm.getImage_url())){
                imagePresenter.displayImage(msgForm.getImage_url(), headImage, R.drawable.avatar_default_round);
            }
            if(titleText!=null&&!BaseUtils.isEmpty(msgForm.getTitle())){
                StringBuffer tsb = new StringBuffer(msgForm.getTitle());
                Spanned temp1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    temp1 = Html.fromHtml(tsb.toString(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    temp1 = Html.fromHtml(tsb.toString());
                }
                titleText.setText(temp1);
            }
        }

        if (!BaseUtils.isEmpty(msgForm.getBtn_text())) {
            goSeeButton.setText(msgForm.getBtn_text());
        }else {
            goSeeButton.setText("去围观");
        }
        // With no client_url the button is hidden and has no click listener on a freshly inflated
        // layout, so the tap-as-click in the touch handler does nothing.
        if (BaseUtils.isEmpty(msgForm.getClient_url())) {
            goSeeButton.setVisibility(View.GONE);
        } else {
            goSeeButton.setVisibility(View.VISIBLE);
            goSeeButton.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    String deepLinkUrl = msgForm.getClient_url();
                    if(finishCurrentPage&&deepLinkUrl.startsWith("app://rooms/detail?")){
                        deepLinkUrl += "&finish_current_page=1";//拼接参数
                    }
                    BaseControllerFactory.getFunctionRouter().openWeex(deepLinkUrl);
                    // Closes the popup after routing.
                    dismiss();
                }
            });
        }
        // The whole popup handles gestures and consumes every event. Downward notices close on an
        // upward swipe (lastY - y), the others on a rightward swipe (x - lastX), past the
        // threshold from BaseUtils.dp2px(context, 40.0F). A tap with no movement in whole pixels acts
        // as a button click.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        Log.d("wyb","lastX: "+lastX);
                        Log.d("wyb","lastY: "+lastY);
                        break;
                    case MotionEvent.ACTION_UP:
                        if(msgForm.isDown()){
                            if((lastY-y)>BaseUtils.dp2px(context,40.0F)){
                                dismiss();
                            }else if(lastX==x&&lastY==y){
                                goSeeButton.performClick();
                            }
                        }else {
                            if((x-lastX)>BaseUtils.dp2px(context,40.0F)){
                                dismiss();
                            }else if(lastX==x&&lastY==y) {
                                goSeeButton.performClick();
                            }
                        }

                        Log.d("wyb","x: "+x);
                        Log.d("wyb","v: "+y);
                        break;
                }
                return true;
            }
        });
        // Anchored to the activity's window at the top with no offset.
        View parent = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : contentView;
        showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returns at once with the default avatar at level 0 so Html can lay out the text;
        // LoadImage later adds the downloaded bitmap as level 1 and switches to it.
        LevelListDrawable d = new LevelListDrawable();
        Drawable empty = context.getResources().getDrawable(R.drawable.avatar_default_round);
        d.addLevel(0, 0, empty);
        // Left and top are 10 px and right and bottom are 30 dp, so the drawn square is 30 dp
        // minus 10 px per side; at density 2 that is 60 − 10 = 50 px.
        d.setBounds(10, 10, BaseUtils.dp2px(context, 30.0F), BaseUtils.dp2px(context, 30.0F));
        new LoadImage().execute(source, d);

        return d;
    }

     /**
      * Expects params[0] to be the image URL string and params[1] the placeholder
      * LevelListDrawable; the download runs in doInBackground, and the result is applied on the UI
      * thread in onPostExecute.
      */
     class LoadImage extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable levelDrawable;

        protected Bitmap loadBitmap(Object... params) {
            String source = (String) params[0];
            levelDrawable = (LevelListDrawable) params[1];
            try {
                URL url = new URL(source);
                InputStream in = url.openStream();
                try {
                    // decodeStream returns null for data it cannot decode; that null, and every
                    // caught exception, leave the placeholder showing.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Bitmap doInBackground(Object[] params) {

            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            applyBitmap(bitmap);
        }

        protected void applyBitmap(Bitmap bitmap) {
            if(BaseUtils.isNull(context)){return;}
            if (bitmap != null && levelDrawable != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                levelDrawable.addLevel(1, 1, d);
                levelDrawable.setBounds(10, 10, BaseUtils.dp2px(context, 30.0F), BaseUtils.dp2px(context, 30.0F));
                levelDrawable.setLevel(1);

                // Setting the same text again makes the TextView lay out and draw again, which
                // picks up the drawable's new level.
                CharSequence text = contentText.getText();
                contentText.setText(text);
            }
        }
    }

    public void setFinishCurrentPage(boolean finishCurrentPage) {
        this.finishCurrentPage = finishCurrentPage;
    }
}
