/*
 * Stand-in for Aliyun one-click login's AuthUIConfig (com.mobile.auth.gatewayauth): the look of the
 * one-click login page. The stand-in service never opens that page, so the settings are accepted
 * and not kept.
 */
package com.mobile.auth.gatewayauth;

/**
 * Every Builder setter ignores its arguments and returns the same builder, and create() gives an
 * empty config. This is unlike the SDK, whose builder keeps each setting for the login page.
 */
public class AuthUIConfig {

    private AuthUIConfig() {
    }

    public static class Builder {
        public Builder setNavReturnImgPath(String path) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoOffsetY(int offsetY) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganText(String text) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyOffsetY_B(int offsetY) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setSwitchAccText(String text) { return this; }
        public Builder setSwitchAccTextSize(int size) { return this; }
        public Builder setSwitchAccTextColor(int color) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
