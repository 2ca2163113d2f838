/*
 * Stand-in for SecVerify's portrait settings of the authorisation page: the builder keeps each value
 * under its setter's name. No page is shown here (see SecVerify).
 */
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public class UiSettings {
    private final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder setAgreementUncheckHintType(int value) {
            values.put("AgreementUncheckHintType", value);
            return this;
        }

        public Builder setNavColorId(int value) {
            values.put("NavColorId", value);
            return this;
        }

        public Builder setNavTransparent(boolean value) {
            values.put("NavTransparent", value);
            return this;
        }

        public Builder setNavHidden(boolean value) {
            values.put("NavHidden", value);
            return this;
        }

        public Builder setNavCloseImgId(int value) {
            values.put("NavCloseImgId", value);
            return this;
        }

        public Builder setNavCloseImgHidden(boolean value) {
            values.put("NavCloseImgHidden", value);
            return this;
        }

        public Builder setLogoImgId(int value) {
            values.put("LogoImgId", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("LogoHidden", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            values.put("LogoWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            values.put("LogoHeight", value);
            return this;
        }

        public Builder setNumberColorId(int value) {
            values.put("NumberColorId", value);
            return this;
        }

        public Builder setNumberSizeId(int value) {
            values.put("NumberSizeId", value);
            return this;
        }

        public Builder setSwitchAccColorId(int value) {
            values.put("SwitchAccColorId", value);
            return this;
        }

        public Builder setSwitchAccTextSize(int value) {
            values.put("SwitchAccTextSize", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            values.put("SwitchAccHidden", value);
            return this;
        }

        public Builder setSwitchAccOffsetBottomY(int value) {
            values.put("SwitchAccOffsetBottomY", value);
            return this;
        }

        public Builder setLoginBtnImgId(int value) {
            values.put("LoginBtnImgId", value);
            return this;
        }

        public Builder setLoginBtnTextId(int value) {
            values.put("LoginBtnTextId", value);
            return this;
        }

        public Builder setLoginBtnTextColorId(int value) {
            values.put("LoginBtnTextColorId", value);
            return this;
        }

        public Builder setLoginBtnTextSize(int value) {
            values.put("LoginBtnTextSize", value);
            return this;
        }

        public Builder setLoginBtnWidth(int value) {
            values.put("LoginBtnWidth", value);
            return this;
        }

        public Builder setLoginBtnHeight(int value) {
            values.put("LoginBtnHeight", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            values.put("CheckboxHidden", value);
            return this;
        }

        public Builder setCheckboxImgId(int value) {
            values.put("CheckboxImgId", value);
            return this;
        }

        public Builder setCheckboxDefaultState(boolean value) {
            values.put("CheckboxDefaultState", value);
            return this;
        }

        public Builder setAgreementHidden(boolean value) {
            values.put("AgreementHidden", value);
            return this;
        }

        public Builder setCusAgreementNameId1(int value) {
            values.put("CusAgreementNameId1", value);
            return this;
        }

        public Builder setCusAgreementUrl1(String value) {
            values.put("CusAgreementUrl1", value);
            return this;
        }

        public Builder setAgreementGravityLeft(boolean value) {
            values.put("AgreementGravityLeft", value);
            return this;
        }

        public Builder setAgreementOffsetX(int value) {
            values.put("AgreementOffsetX", value);
            return this;
        }

        public Builder setAgreementOffsetRightX(int value) {
            values.put("AgreementOffsetRightX", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            values.put("SloganTextSize", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("SloganOffsetY", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            values.put("SloganTextColor", value);
            return this;
        }

        public Builder setImmersiveTheme(boolean value) {
            values.put("ImmersiveTheme", value);
            return this;
        }

        public Builder setImmersiveStatusTextColorBlack(boolean value) {
            values.put("ImmersiveStatusTextColorBlack", value);
            return this;
        }

        public Builder setStartActivityTransitionAnim(int enterAnim, int exitAnim) {
            values.put("StartActivityTransitionAnim", new Object[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setFinishActivityTransitionAnim(int enterAnim, int exitAnim) {
            values.put("FinishActivityTransitionAnim", new Object[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setAgreementUncheckHintText(String value) {
            values.put("AgreementUncheckHintText", value);
            return this;
        }

        public Builder setAgreementTextStart(String value) {
            values.put("AgreementTextStart", value);
            return this;
        }

        public Builder setAgreementTextEnd(String value) {
            values.put("AgreementTextEnd", value);
            return this;
        }

        public Builder setAgreementCmccText(String value) {
            values.put("AgreementCmccText", value);
            return this;
        }

        public Builder setAgreementCuccText(String value) {
            values.put("AgreementCuccText", value);
            return this;
        }

        public Builder setAgreementCtccText(String value) {
            values.put("AgreementCtccText", value);
            return this;
        }

        public Builder setAgreementColorId(int value) {
            values.put("AgreementColorId", value);
            return this;
        }

        public UiSettings build() {
            return new UiSettings(new HashMap<>(values));
        }
    }
}
