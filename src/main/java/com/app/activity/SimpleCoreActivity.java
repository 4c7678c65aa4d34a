package com.app.activity;

/**
 * 普通页面的基类
 */
public class SimpleCoreActivity extends CoreActivity {
}
