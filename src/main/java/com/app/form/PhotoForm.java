/*
 * Carries a photo list to the album page; the list is held by reference, not copied.
 */
package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.bean.AlbumB;
import java.util.List;

/**
 * 相册页面的参数
 */
public class PhotoForm extends Form {
    private List<AlbumB> photo_list;

    public List<AlbumB> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List<AlbumB> photo_list) {
        this.photo_list = photo_list;
    }
}
