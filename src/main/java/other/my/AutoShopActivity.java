/*
 * Switches one screen between two gift lists loaded by AutoCarPresenter: page index 1 shows a gift
 * wall with a bottom bar to use or stop using a car, and any other index shows a shop. The
 * starting page comes from the CommonForm's click_from, and from then on the presenter's page
 * index, car id and list loads drive the screen, with onClick, onRefresh, onLoadMore and the view
 * callbacks each branching on getPageIndex. Loaded lists arrive through showGiftList or
 * showEmptyState. Buying goes through a confirm dialog to sendGift, after which onGiftSent reloads
 * the current page. Selecting a gift plays its SVGA animation once in an overlay that hides itself
 * when done.
 */
package other.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.CommonForm;
import com.app.form.DialogForm;
import com.app.gift.GiftManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

import other.my.adapter.AutoShopAdapter;
import other.my.iview.IAutoCarView;
import other.my.presenter.AutoCarPresenter;

public class AutoShopActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener, AutoShopAdapter.OnClickListener, IAutoCarView {

    private AutoShopAdapter adapter;
    private XRecyclerView recyclerView;
    private TextView goAutoShopText;
    private View emptyView;
    private Button rightButton;
    private LinearLayout bottomLayout;
    private TextView bottomText;
    private AutoCarPresenter presenter = null;
    /**
     * Tracks which page the title-bar button will leave: true on the shop page, false on the gift
     * wall.
     */
    private boolean isShopTab = false;
    /**
     * Status of the car whose id the presenter holds; 1 means it is the car in use, and it decides
     * whether the bottom bar calls removeCar or addCar.
     */
    private int giftStatus;
    private SVGAImageView svgaImageView;
    private SVGACallback svgaCallback;
    private CommonForm form;

    @Override
    public Presenter getPresenter() {
        return getCarPresenter();
    }

    /**
     * Creates the presenter on first use, so getPresenter and this method always return the same
     * instance.
     */
    public AutoCarPresenter getCarPresenter() {
        if (presenter == null) {
            presenter = new AutoCarPresenter(this, this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_autoshop);
        super.onCreateContent(savedInstanceState);
        form = (CommonForm) getParam();
        if (form == null) {
            form = new CommonForm();
        }
        // Uses the presenter field directly, so it depends on getCarPresenter having already run
        // by this point.
        presenter.setPageIndex(form.getClick_from());
        UserSimpleP userSimpleP = UserControllerImpl.getInstance().getCachedUser();
        // The user id is only passed on when a cached user exists.
        if (userSimpleP != null)
            presenter.setUserId(userSimpleP.getId());
        initViews();
    }

    private void initViews() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton = (Button) findViewById(R.id.btn_top_right);
        rightButton.setVisibility(View.VISIBLE);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        goAutoShopText = (TextView) findViewById(R.id.tv_go_auto_shop);
        emptyView = findViewById(R.id.v_no_prompt);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_autoshop_bottom);
        bottomText = (TextView) findViewById(R.id.tv_autoshop_bottom);
        // Cards are laid out two per row, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new AutoShopAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        goAutoShopText.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // The first load and the bar, button text and title follow the starting page; the button
        // is labelled with the page it switches to.
        if (presenter.getPageIndex() == 1) {
            presenter.refreshGiftWall();
            bottomLayout.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.shop);
            setTitle(getString(R.string.tab_user_info));
            isShopTab = false;
        } else {
            presenter.refreshGifts();
            bottomLayout.setVisibility(View.GONE);
            rightButton.setText(R.string.tab_user_info);
            setTitle(getString(R.string.shop));
            isShopTab = true;
        }
        adapter.setClickListener(this);

        svgaImageView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        // The animation plays once, and onFinished hides the overlay, so each selection shows a
        // single run.
        svgaImageView.setLoops(1);
        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                MLog.e("XX", "SVGA礼物播放完了");
                svgaImageView.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {
            }

        };
        svgaImageView.setCallback(svgaCallback);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads whichever page is showing.
        if (presenter.getPageIndex() == 1) {
            presenter.refreshGiftWall();
        } else {
            presenter.refreshGifts();
        }
    }

    @Override
    public void onLoadMore() {
        // Only the gift wall pages further; on the shop page finishGiftLoad is called instead.
        if (presenter.getPageIndex() == 1) {
            presenter.loadMoreGiftWall();
        } else {
            presenter.finishGiftLoad();
        }
    }

    @Override
    public void showGiftList(List<GiftInfoB> list) {
        // On the gift wall, any item with status 1 becomes the presenter's car and the bar offers
        // cancelling it; with statuses [0, 1, 0] the second item's gift id is chosen, and if
        // several have status 1 the last one wins.
        if (presenter.getPageIndex() == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getStatus() == 1) { //Status=1表示当前是使用的座驾
                    presenter.setCarId(list.get(i).getGift_id());
                    bottomText.setText(R.string.cancel_use_car);
                    bottomText.setTextColor(Color.parseColor("#333333"));
                    giftStatus = list.get(i).getStatus();
                }
            }
            // If no car id is set yet, the first item is chosen and the bar offers using it; a car
            // id that is already non-zero is kept.
            if (presenter.getCarId() == 0) {
                presenter.setCarId(list.get(0).getGift_id());
                bottomText.setText(R.string.go_used);
                bottomText.setTextColor(Color.parseColor("#ffff7458"));
                giftStatus = list.get(0).getStatus();
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.GONE);
        adapter.setData(list);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // The list view is nulled in onDestroy, so a request that finishes after destruction only
        // hides the progress indicator.
        if (this.recyclerView != null) {
            this.recyclerView.e();
            this.recyclerView.b();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (this.recyclerView != null) {
            // Nulling the field lets the null check in requestDataFinish skip callbacks that
            // arrive late.
            this.recyclerView.a();
            this.recyclerView = null;
        }
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
        }
    }

    @Override
    public void showEmptyState() {
        // An empty gift wall hides the bottom bar and shows the empty view; on the shop page the
        // empty view stays hidden.
        if (presenter.getPageIndex() == 1) {
            bottomLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGiftSent(GivingGiftP giftP) {
        // After a purchase or renewal the page that is showing is reloaded so the list reflects
        // it.
        if (presenter.getPageIndex() == 1) {
            presenter.refreshGiftWall();
        } else {
            presenter.refreshGifts();
        }
    }

    @Override
    public void onShowLoading() {
        // Always reloads the gift wall, whichever page is showing.
        presenter.refreshGiftWall();
    }

    @Override
    public void onSelectUserInfo() {
        // Clearing the car id lets the next showGiftList choose the car again from the item
        // statuses.
        presenter.setCarId(0);
        presenter.refreshGiftWall();
    }

    @Override
    public void onNeedRecharge() {
        showRechargeDialog();
    }

    @Override
    public void onClick(View v) {
        // The go-to-shop link clears the adapter's state and switches to the shop page exactly as
        // the title-bar button does from the gift wall.
        if (v.getId() == R.id.tv_go_auto_shop) {
            if (adapter != null) {
                adapter.reset();
            }
            presenter.setPageIndex(0);
            presenter.refreshGifts();
            bottomLayout.setVisibility(View.GONE);
            rightButton.setText(R.string.tab_user_info);
            setTitle(getString(R.string.shop));
            isShopTab = true;
        } else if (v.getId() == R.id.layout_autoshop_bottom) {
            // The bar acts on the current car: status 1 stops using it, any other status starts
            // using it.
            if (giftStatus == 1) {
                presenter.removeCar();
            } else {
                presenter.addCar();
            }
        } else if (v.getId() == R.id.btn_top_right) {
            // The car id is cleared before either switch so that returning to the gift wall picks
            // the car afresh in showGiftList.
            presenter.setCarId(0);
            if (isShopTab) {
                if (adapter != null) {
                    adapter.reset();
                }
                presenter.setPageIndex(1);
                presenter.refreshGiftWall();
                bottomLayout.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.shop);
                setTitle(getString(R.string.tab_user_info));
                isShopTab = false;
            } else {
                if (adapter != null) {
                    adapter.reset();
                }
                presenter.setPageIndex(0);
                presenter.refreshGifts();
                bottomLayout.setVisibility(View.GONE);
                rightButton.setText(R.string.tab_user_info);
                setTitle(getString(R.string.shop));
                isShopTab = true;
            }
        }
    }

    /**
     * 显示购买的对话框
     */
    private void showBuyConfirmDialog(final GivingGiftP gift, final String title) {
        DialogForm dialog = new DialogForm();
        dialog.setTitle(getResString(R.string.txt_kindly_reminder));
        // The message is HTML with the title in colour; the gift wall asks to renew and the shop
        // asks to buy, and only confirming sends the gift.
        if (presenter.getPageIndex() == 1) {
            dialog.stringBuffer = new StringBuffer()
                    .append(getResString(R.string.the_driver))
                    .append("<font color='#FF7458'>").append(title).append("</font>")
                    .append("<br />" + getResString(R.string.renewals));
            dialog.setRight_txt(getResString(R.string.confirm_renewal));
        } else {
            dialog.stringBuffer = new StringBuffer()
                    .append(getResString(R.string.the_driver))
                    .append("<font color='#FF7458'>").append(title).append("</font>")
                    .append("<br />" + getResString(R.string.is_buy));
            dialog.setRight_txt(getResString(R.string.confirm_buy));
        }
        dialog.setLeft_txt(getResString(R.string.cancel));
        dialog.isNeedInput = false;
        BaseDialog.getInstance().showDialog(this, dialog, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                presenter.sendGift(gift);
            }

            @Override
            public void leftListener() {
            }
        });
    }

    @Override
    public void onConfirmBuy(GivingGiftP gift, String title) {
        showBuyConfirmDialog(gift, title);
    }

    @Override
    public void updateGiftStatus(int status) {
        // The bar text and colour follow the new status: 1 offers cancelling, anything else offers
        // using.
        this.giftStatus = status;
        if (status == 1) {
            bottomText.setText(R.string.cancel_use_car);
            bottomText.setTextColor(Color.parseColor("#333333"));
        } else {
            bottomText.setText(R.string.go_used);
            bottomText.setTextColor(Color.parseColor("#ffff7458"));
        }
    }

    @Override
    public void onGiftSelected(GiftInfoB gift) {
        // The overlay is only shown when the gift has an SVGA URL; otherwise a toast says the car
        // animation is missing.
        if(!TextUtils.isEmpty(gift.getSvga_image_url())){
            svgaImageView.setVisibility(View.VISIBLE);
            playSvga(gift);
        }else{
            showToast("座驾动画不存在！");
        }
    }

    private void playSvga(final GiftInfoB gift) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only render type 2 is played, as an SVGA animation.
                if (gift.getRender_type() == 2) { // SVGA礼物
                    GiftManager.getInstance().playSvgaAnimation(svgaImageView, gift.getSvga_image_name(), gift.getSvga_image_url());
                }
            }
        });
    }


    /**
     * 显示余额不足弹框
     */
    private void showRechargeDialog() {
        final DialogForm form = new DialogForm();
        form.setTitle(getResString(com.app.liveroomwidget.R.string.txt_member_prompt));
        form.setContent(getResString(com.app.liveroomwidget.R.string.txt_member_prompt_recharge));
        form.setLeft_txt(getResString(com.app.liveroomwidget.R.string.cancel));
        form.setRight_txt(getResString(com.app.liveroomwidget.R.string.go_to_prepaid));
        // The dialog is shown on the app's current activity, and confirming opens the recharge
        // page through the function router.
        BaseDialog.getInstance().showDialog(RuntimeData.getInstance().getCurrentActivity(), form,
                new IBaseDialogListener() {
                    @Override
                    public void rightListener() {
                        BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
                    }

                    @Override
                    public void leftListener() {
                    }
                });
    }

}
