package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Album photos and the checks of a profile: house, car and real name (ID card, then face).
 */
public class ProfileApi {
    private final Store store;
    private final Views views;

    public ProfileApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    /** Adds every uploaded image_file0..n to my album; answers with the whole album. */
    @Route("POST /api/albums/create")
    public Object createAlbum(Request req) {
        User me = req.me();
        List<Upload> images = new ArrayList<Upload>();
        for (Upload u : req.allFiles()) {
            if (u.field.startsWith("image_file") && u.bytes.length > 0) {
                images.add(u);
            }
        }
        if (images.isEmpty()) {
            throw new ApiException(Codes.FAIL, "请选择照片");
        }
        for (Upload u : images) {
            store.addAlbum(me.id, u);
        }
        return Json.ok("上传成功").with("albums", views.albums(me.id));
    }

    @Route("DELETE /api/albums/destroy")
    public Object destroyAlbum(Request req) {
        User me = req.me();
        int id = req.intParam("id", 0);
        for (Iterator<Store.Album> it = store.albums.iterator(); it.hasNext(); ) {
            Store.Album a = it.next();
            if (a.id == id && a.userId == me.id) {
                it.remove();
                return Json.ok("删除成功");
            }
        }
        throw new ApiException(Codes.FAIL, "照片不存在");
    }

    @Route("POST /api/house_auths/create")
    public Object houseAuth(Request req) {
        User me = req.me();
        Upload image = req.file("upload_file_house_image");
        if (image == null || image.bytes.length == 0) {
            throw new ApiException(Codes.FAIL, "请上传房产证照片");
        }
        me.houseImage = store.keep(image);
        me.houseAuthStatus = 1;
        return Json.ok("认证成功");
    }

    @Route("POST /api/car_auths/create")
    public Object carAuth(Request req) {
        User me = req.me();
        Upload image = req.file("upload_file_car_image");
        String carNo = req.str("car_no");
        if (carNo.isEmpty()) {
            throw new ApiException(Codes.FAIL, "请填写车牌号");
        }
        if (image == null || image.bytes.length == 0) {
            throw new ApiException(Codes.FAIL, "请上传行驶证照片");
        }
        me.carNo = carNo;
        me.carImage = store.keep(image);
        me.carAuthStatus = 1;
        return Json.ok("认证成功");
    }

    /**
     * auth_type idcard: checks name and number and hands out the biz_token of the face check;
     * after the free checks each one costs ormosia, asked for with -7 and paid with use_ormosia=1
     * (-4 when the balance is short). auth_type live: the face check result for that biz_token;
     * the real-name check has then passed (status 1, which the app shows as passed).
     */
    @Route("POST /api/id_cards/create")
    public Object idCard(Request req) {
        User me = req.me();
        String type = req.required("auth_type", "认证类型");
        if (type.equals("live")) {
            Upload data = req.file("meglive_data");
            String token = req.str("biz_token");
            if (me.bizToken == null || (!token.isEmpty() && !token.equals(me.bizToken))) {
                throw new ApiException(Codes.FAIL, "请先提交身份信息");
            }
            if ((data == null || data.bytes.length == 0) && !req.has("meglive_data")) {
                throw new ApiException(Codes.FAIL, "人脸识别失败，请重试");
            }
            me.bizToken = null;
            me.idCardAuthStatus = 1;
            me.faceAuthStatus = 1;
            return Json.ok("认证成功").with("auth_type", "live");
        }
        if (!type.equals("idcard")) {
            throw new ApiException(Codes.FAIL, "认证类型不正确");
        }
        String name = req.required("id_name", "姓名");
        String number = req.required("id_no", "身份证号");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            throw new ApiException(Codes.FAIL, "请填写真实姓名");
        }
        if (!number.matches("\\d{17}[\\dXx]")) {
            throw new ApiException(Codes.FAIL, "身份证号格式不正确");
        }
        if (me.idCardAuthStatus == 1) {
            throw new ApiException(Codes.FAIL, "你已完成实名认证");
        }
        if (me.freeIdCardChecks >= store.freeIdCardChecks) {
            if (req.intParam("use_ormosia", 0) != 1) {
                throw new ApiException(Codes.ASK_ORMOSIA, "免费认证次数已用完，本次认证需要" + store.idCardOrmosia + "红豆，是否继续？");
            }
            if (me.ormosia < store.idCardOrmosia) {
                throw new ApiException(Codes.NOT_ENOUGH_ORMOSIA, "红豆不足，请先充值", store.idCardOrmosia - me.ormosia, null);
            }
            me.ormosia -= store.idCardOrmosia;
        } else {
            me.freeIdCardChecks++;
        }
        me.idName = name;
        me.idNo = number.toUpperCase();
        me.bizToken = store.randomHex(16);
        return Json.ok().with("auth_type", "idcard").with("biz_token", me.bizToken)
                .with("id_name", name).with("id_no", me.idNo);
    }
}
