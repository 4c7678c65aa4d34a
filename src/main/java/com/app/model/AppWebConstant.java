package com.app.model;

public class AppWebConstant {
    public final static String APP_H5_PAGE = "";//h5页面
    //当前没有h5页面所以就用以下面app路径代替

    public final static String APP_HOME = "app://home";
    public final static String APP_SPACE = "app://space";
    public final static String APP_PRODUCTS_SEARCH = "app://products/search?type";
    /**
     * Fixes both first_cid and second_cid at 1 inside the string itself.
     */
    public final static String APP_CATEGORY_SECOND_CID = "app://category/search?first_cid=1&second_cid=1";//分类
    public final static String APP_PRODUCTS_DETAILS = "app://products/detail?id=";
    public final static String APP_USER_MERCHANT_AUTH = "app://users/merchant_auth";
    public final static String APP_USER_LOGIN = "app://users/login";//登录
    public final static String APP_SHOP_CART = "app://shop_cart";
    public final static String APP_ORDER_PRODUCTS = "app://order_products/index";//预订单
    public final static String APP_ORDERS_MANUAL_RECHARGE = "app://orders/manual_recharge";
    public final static String APP_ORDER_DETAILS = "app://orders/detail";
    public final static String APP_PRODUCT_PACKAGES_DETAILS = "app://product_packages/detail";
    public final static String APP_PRODUCT_PACKAGES_INDEX = "app://product_packages/index?type";//切割商品


    public final static String APP_CHANGE_MOBILE = "url://m/users/change_mobile";//换绑手机
    /**
     * Has neither a scheme nor a leading slash, so whatever joins it to a base must supply the
     * separator.
     */
    public final static String URL_PAY_MEMBERS = "m/member_groups/index";



}
