/*
 * Drives the car shop both as a store and as my car wall, chosen by click_from. One test buys the
 * first car with a granted balance, waits for the charge, switches to my cars and puts the car to
 * use. Another test buys with no balance and expects a refusal. A third seeds eleven cars to check
 * that my car wall loads in pages. Data that crosses threads is read from the backend store under
 * its lock.
 */
package other.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.form.CommonForm;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The car shop: a car bought with the in-app balance is among my cars and can be put to use; with
 * too small a balance the purchase is refused.
 */
public class AutoShopActivityTest extends MeTest {

    /**
     * Page 0 opens the shop list, and page 1 opens my car wall directly.
     */
    private AutoShopActivity open(int page) {
        CommonForm form = new CommonForm();
        form.setClick_from(page);
        return Robolectric.buildActivity(AutoShopActivity.class,
                new Intent(app, AutoShopActivity.class).putExtra(CoreActivity.PARAM, form)).setup().get();
    }

    /**
     * Blocks until the list adapter has at least one row. Code that follows can then index row 0
     * without racing the async load.
     */
    private RecyclerView cars(AutoShopActivity shop) {
        final RecyclerView list = (RecyclerView) shop.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    /**
     * Buying takes two taps: the row's buy button opens a dialog, and its right button confirms.
     * getLatestDialog must be the one the buy button just opened.
     */
    private void buyFirstCar(AutoShopActivity shop) {
        row(cars(shop), 0).findViewById(R.id.tv_car_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void aCarBoughtWithTheBalanceIsPutToUse() {
        final UserSimpleP me = register("13900800151", "mine151");
        backend.grantOrmosia(me.getId(), 2000);
        AutoShopActivity shop = open(0);
        buyFirstCar(shop);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    // The first car costs 1314, so a balance of 2000 becomes 686 once the purchase
                    // is charged.
                    return backend.store().user(me.getId()).ormosia == 2000 - 1314;
                }
            }
        });

        // The top-right button switches to my cars. cars() waits again because the switched list
        // reloads.
        shop.findViewById(R.id.btn_top_right).performClick();
        assertEquals("跑车", ((TextView) row(cars(shop), 0).findViewById(R.id.tv_car_name)).getText().toString());
        final TextView bottom = (TextView) shop.findViewById(R.id.tv_autoshop_bottom);
        // "去使用" becomes "取消使用" once the server has put the car to use. The poll waits for that
        // second text.
        assertEquals("去使用", bottom.getText().toString());
        shop.findViewById(R.id.layout_autoshop_bottom).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "取消使用".equals(bottom.getText().toString());
            }
        });
        synchronized (backend.store()) {
            // Putting the car to use stores 4 in carGifts under my id.
            assertEquals(Integer.valueOf(4), backend.store().carGifts.get(me.getId()));
        }
    }

    @Test
    public void aCarTheBalanceDoesNotCoverIsNotBought() {
        final UserSimpleP me = register("13900800152", "mine152");
        // No balance is granted, so the purchase must be refused.
        buyFirstCar(open(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "红豆不足，请先充值".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        synchronized (backend.store()) {
            // A refused purchase must leave no gift record sent by me, checked across every
            // record.
            for (server.Store.GiftRecord record : backend.store().giftRecords) {
                assertTrue(record.senderId != me.getId());
            }
        }
    }

    /** I own more cars than a page of my car wall holds; loading more adds the next page after the first. */
    @Test
    public void loadingMoreOnTheCarWallAddsTheNextPage() {
        UserSimpleP me = register("13710041001", "mine001");
        List<Store.Gift> cars = new ArrayList<>();
        synchronized (backend.store()) {
            // Eleven cars are one more than the ten the first page holds, so loading more should
            // add exactly one.
            for (int i = 1; i <= 11; i++) {
                Store.Gift car = new Store.Gift(13710 + i, "座驾" + i, 1314, false);
                car.car = true;
                cars.add(car);
                // Each car is added to the catalogue and recorded as sent by me to myself, which
                // makes it one of my cars.
                backend.store().gifts.add(car);
                backend.store().giftRecords.add(new Store.GiftRecord(me.getId(), me.getId(), car, 1, 0, false));
            }
        }
        try {
            final AutoShopActivity shop = open(1);
            final RecyclerView list = cars(shop);
            // The first load stops at a page of ten even though eleven are owned.
            assertEquals(10, list.getAdapter().getItemCount());
            shop.onLoadMore();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The poll also ends if the empty prompt appears, so a failed load shows up in
                    // the assertions below instead of as a timeout.
                    return list.getAdapter().getItemCount() > 10
                            || shop.findViewById(R.id.v_no_prompt).getVisibility() == View.VISIBLE;
                }
            });
            // 11 means the second page was appended after the first ten, not put in their place.
            assertEquals(11, list.getAdapter().getItemCount());
            assertEquals(View.GONE, shop.findViewById(R.id.v_no_prompt).getVisibility());
        } finally {
            synchronized (backend.store()) {
                backend.store().gifts.removeAll(cars);
            }
        }
    }
}
