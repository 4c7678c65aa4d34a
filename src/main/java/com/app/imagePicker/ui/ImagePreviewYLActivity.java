package com.app.imagePicker.ui;

/**
 * 头像预览：与图片预览相同（extra_image_items、selected_image_position）
 */
public class ImagePreviewYLActivity extends ImagePreviewActivity {
}
