/*
 * Carries the files for house and car ownership checks: the house certificate photo path, the
 * plate number and the vehicle licence photo path. Each is a String, null until set.
 */
package com.app.model.protocol;

/**
 * 房产/车产认证 协议
 */
public class UploadAuthFileP extends BaseProtocol {
    private String upload_file_house_image; //房产证照片路径
    /**
     * The car fields and the house field are independent; nothing here requires either group to be
     * filled.
     */
    private String car_no; //车牌号
    private String upload_file_car_image; //行驶证照片路径

    public String getUpload_file_house_image() {
        return upload_file_house_image;
    }

    public void setUpload_file_house_image(String upload_file_house_image) {
        this.upload_file_house_image = upload_file_house_image;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public String getUpload_file_car_image() {
        return upload_file_car_image;
    }

    public void setUpload_file_car_image(String upload_file_car_image) {
        this.upload_file_car_image = upload_file_car_image;
    }
}
