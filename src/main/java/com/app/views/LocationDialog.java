/*
 * Leads the user through a chain of list dialogs, province then city then district, each built by
 * choose from a new list filtered from the rows parsed once into areas. Each pick opens the next
 * dialog from inside the previous dialog's click callback, and the last pick reports to the
 * listener. Cancelling at any step, with back, a touch outside when cancelable, or the cancel
 * button, calls onCancel.
 */
package com.app.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.baseproduct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在地：先选省，再选市，最后选区。地区表是资源 location_areas，每项“省|市|区,区,...”；
 * 直辖市的市为空，选了省直接选区（onLocationSelected 的 isOver 为 false，city 为空）
 */
public class LocationDialog {

    public interface OnClickListener {
        /**
         * @param isOver 选到了省、市、区三级
         */
        void onLocationSelected(boolean isOver, String province, String city, String district);

        void onCancel();
    }

    private final Context context;
    private final boolean cancelable;
    private final String title;
    private final OnClickListener listener;
    private final List<String[]> areas = new ArrayList<>();

    /**
     * @param cancelable 点返回键或框外可以关闭
     * @param title      标题，空时为“请选择所在地”
     */
    public LocationDialog(Context context, boolean cancelable, String title, OnClickListener listener) {
        this.context = context;
        this.cancelable = cancelable;
        this.title = TextUtils.isEmpty(title) ? context.getString(R.string.txt_choose_location) : title;
        this.listener = listener;
        for (String line : context.getResources().getStringArray(R.array.location_areas)) {
            // A limit of -1 keeps trailing empty fields, so "P|C|" gives three fields and area[2]
            // exists as an empty string.
            areas.add(line.split("\\|", -1));
        }
    }

    public void show() {
        final List<String> provinces = new ArrayList<>();
        for (String[] area : areas) {
            // Collects each province once, in the order it first appears.
            if (!provinces.contains(area[0])) {
                provinces.add(area[0]);
            }
        }
        choose(provinces, new Chosen() {
            @Override
            public void onChosen(final String province) {
                final List<String> cities = new ArrayList<>();
                for (String[] area : areas) {
                    // Rows with an empty city are skipped; a province with no non-empty city goes
                    // straight to the district list with city "".
                    if (area[0].equals(province) && !TextUtils.isEmpty(area[1])) {
                        cities.add(area[1]);
                    }
                }
                if (cities.isEmpty()) {
                    chooseDistrict(province, "");
                    return;
                }
                choose(cities, new Chosen() {
                    @Override
                    public void onChosen(String city) {
                        chooseDistrict(province, city);
                    }
                });
            }
        });
    }

    private void chooseDistrict(final String province, final String city) {
        List<String> districts = new ArrayList<>();
        for (String[] area : areas) {
            // A province's districts may come from several matching rows; city "" matches the rows
            // of municipalities.
            if (area[0].equals(province) && area[1].equals(city)) {
                for (String district : area[2].split(",")) {
                    districts.add(district);
                }
            }
        }
        choose(districts, new Chosen() {
            @Override
            public void onChosen(String district) {
                // isOver depends only on whether a city was picked, so a municipality reports
                // false even after its district is chosen.
                listener.onLocationSelected(!TextUtils.isEmpty(city), province, city, district);
            }
        });
    }

    private interface Chosen {
        void onChosen(String item);
    }

    private void choose(final List<String> items, final Chosen chosen) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen.onChosen(items.get(which));
                    }
                })
                .setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button dismisses rather than cancels, so OnCancelListener
                        // does not also fire and onCancel is called once.
                        listener.onCancel();
                    }
                })
                .show();
    }
}
