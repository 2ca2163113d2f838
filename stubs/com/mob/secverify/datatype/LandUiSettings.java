/*
 * Stand-in for SecVerify's landscape settings of the authorisation page: the builder keeps each value
 * under its setter's name. No page is shown here (see SecVerify).
 */
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public class LandUiSettings {
    private final Map<String, Object> values;

    private LandUiSettings(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder setImmersiveTheme(boolean value) {
            values.put("ImmersiveTheme", value);
            return this;
        }

        public Builder setImmersiveStatusTextColorBlack(boolean value) {
            values.put("ImmersiveStatusTextColorBlack", value);
            return this;
        }

        public Builder setNavCloseImgId(int value) {
            values.put("NavCloseImgId", value);
            return this;
        }

        public Builder setLogoImgId(int value) {
            values.put("LogoImgId", value);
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

        public Builder setLogoOffsetY(int value) {
            values.put("LogoOffsetY", value);
            return this;
        }

        public Builder setNumberOffsetY(int value) {
            values.put("NumberOffsetY", value);
            return this;
        }

        public Builder setNumberSizeId(int value) {
            values.put("NumberSizeId", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("SloganOffsetY", value);
            return this;
        }

        public Builder setLoginBtnOffsetY(int value) {
            values.put("LoginBtnOffsetY", value);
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

        public Builder setSwitchAccHidden(boolean value) {
            values.put("SwitchAccHidden", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            values.put("CheckboxHidden", value);
            return this;
        }

        public Builder setCheckboxDefaultState(boolean value) {
            values.put("CheckboxDefaultState", value);
            return this;
        }

        public Builder setCheckboxImgId(int value) {
            values.put("CheckboxImgId", value);
            return this;
        }

        public Builder setAgreementOffsetBottomY(int value) {
            values.put("AgreementOffsetBottomY", value);
            return this;
        }

        public Builder setAgreementColorId(int value) {
            values.put("AgreementColorId", value);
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

        public Builder setStartActivityTransitionAnim(int enterAnim, int exitAnim) {
            values.put("StartActivityTransitionAnim", new Object[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setFinishActivityTransitionAnim(int enterAnim, int exitAnim) {
            values.put("FinishActivityTransitionAnim", new Object[]{enterAnim, exitAnim});
            return this;
        }

        public LandUiSettings build() {
            return new LandUiSettings(new HashMap<>(values));
        }
    }
}
