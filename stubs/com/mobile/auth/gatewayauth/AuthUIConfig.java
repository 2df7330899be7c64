// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth): how its sign-in page looks.
package com.mobile.auth.gatewayauth;

/**
 * Only privacyState and checkboxHidden can be read back; every other builder value is stored and
 * never read, whereas the SDK's own config passes them to its sign-in page.
 */
public class AuthUIConfig {

    private final Builder builder;

    private AuthUIConfig(Builder builder) {
        this.builder = builder;
    }

    public boolean isPrivacyState() {
        return builder.privacyState;
    }

    public boolean isCheckboxHidden() {
        return builder.checkboxHidden;
    }

    public static class Builder {
        private int numberColor;
        private int numFieldOffsetY_B;
        private int logBtnOffsetY_B;
        private int logBtnHeight;
        private String logBtnBackgroundPath;
        private int privacyTextSize;
        private String uncheckedImgPath;
        private String checkedImgPath;
        private String logoImgPath;
        private boolean checkboxHidden;
        private boolean privacyState;
        private int privacyOffsetY_B;
        private int checkBoxWidth;
        private int checkBoxHeight;
        private String pageBackgroundPath;
        private int appPrivacyBaseColor;
        private int appPrivacyColor;

        public Builder setNumberColor(int color) {
            numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY_B(int offset) {
            numFieldOffsetY_B = offset;
            return this;
        }

        public Builder setLogBtnOffsetY_B(int offset) {
            logBtnOffsetY_B = offset;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            logBtnBackgroundPath = path;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            privacyTextSize = size;
            return this;
        }

        public Builder setUncheckedImgPath(String path) {
            uncheckedImgPath = path;
            return this;
        }

        public Builder setCheckedImgPath(String path) {
            checkedImgPath = path;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            logoImgPath = path;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            checkboxHidden = hidden;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offset) {
            privacyOffsetY_B = offset;
            return this;
        }

        public Builder setCheckBoxWidth(int width) {
            checkBoxWidth = width;
            return this;
        }

        public Builder setCheckBoxHeight(int height) {
            checkBoxHeight = height;
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            pageBackgroundPath = path;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            appPrivacyBaseColor = baseColor;
            appPrivacyColor = color;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
