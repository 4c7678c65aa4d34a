/*
 * Lets the user submit one photo for house verification. When the launch form's click_from is CAR,
 * it instead takes a plate number plus a photo for car verification. The type is fixed in
 * onCreateContent and decides which input shows, which upload field is filled and which presenter
 * call runs. The picked image path is kept in imagePath between the album callback and submit.
 * Either upload callback closes the page.
 */
package other.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseCameraActivity;
import com.app.controller.RequestDataCallback;
import com.app.form.CommonForm;
import com.app.model.protocol.UploadAuthFileP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import other.my.iview.ICarHouseAuthView;
import other.my.presenter.CarHouseAuthPresenter;

/**
 * 房产认证（click_from 1：房产证照片）和车辆认证（click_from 2：车牌号和行驶证照片）
 */
public class CarHouseAuthActivity extends BaseCameraActivity implements ICarHouseAuthView, View.OnClickListener {
    public static final int HOUSE = 1;
    public static final int CAR = 2;

    private CarHouseAuthPresenter presenter;
    /**
     * Stays HOUSE unless the form says CAR, so a missing form opens house verification.
     */
    private int type = HOUSE;
    private EditText carNoInput;
    private ImageView authImage;
    private String imagePath;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_house_auth);
        super.onCreateContent(savedInstanceState);
        presenter = new CarHouseAuthPresenter(this);
        CommonForm form = (CommonForm) getParam();
        if (form != null && form.getClick_from() == CAR) {
            type = CAR;
        }
        setTitle(type == CAR ? R.string.txt_car_auth : R.string.txt_house_auth);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        carNoInput = (EditText) findViewById(R.id.et_car_no);
        carNoInput.setVisibility(type == CAR ? View.VISIBLE : View.GONE);
        authImage = (ImageView) findViewById(R.id.iv_auth_image);
        authImage.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_auth_image) {
            // The album callback both stores the path for submit and previews it; the path stays
            // null until a picture is picked.
            selectAlbum(new RequestDataCallback<String>() {
                @Override
                public void dataCallback(String path) {
                    imagePath = path;
                    new ImagePresenter(0).displayImage(path, authImage);
                }
            }, null);
        } else if (v.getId() == R.id.tv_submit) {
            // Submit is refused until an image has been chosen; the plate number is sent as typed.
            if (BaseUtils.isEmpty(imagePath)) {
                showToast(R.string.txt_choose_photo_first);
                return;
            }
            UploadAuthFileP p = new UploadAuthFileP();
            // House photos go through uploadFrontAuth and car data through uploadBackAuth,
            // matching the two view callbacks below.
            if (type == CAR) {
                p.setCar_no(BaseUtils.getInputText(carNoInput));
                p.setUpload_file_car_image(imagePath);
                presenter.uploadBackAuth(p);
            } else {
                p.setUpload_file_house_image(imagePath);
                presenter.uploadFrontAuth(p);
            }
        }
    }

    @Override
    public void onFrontUploaded() {
        finish();
    }

    @Override
    public void onBackUploaded() {
        finish();
    }
}
