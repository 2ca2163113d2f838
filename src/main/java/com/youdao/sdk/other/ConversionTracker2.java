/*
 * Builds a conversion-tracking URL from ad and timing values and fires it. reportConversion fills
 * a PushUrl with per-event query parameters. sendUrl then stores the caller's Context on the
 * tracker before asking PushUrl for its final string, because PushUrl.generateUrlString reads that
 * stored Context to add device parameters at send time. The finished URL goes to
 * TrackingHitter.fireTrackingUrl.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.util.Base64;

public class ConversionTracker2 {

    public Context context;

    /**
     * Each Long becomes text through String.valueOf, so a null Long is sent as the text null; the
     * int sequence is sent in decimal.
     */
    public void reportConversion(Context context, String pageUrl, String t, int sequence, String fd, Long rTime, Long sTime, Long eTime, Long pageType,
                                 String slotId, String variantId, String bid, String ty) {
        PushUrl pushUrl = new PushUrl("conv.tracking.example");
        pushUrl.setTimeParam(t);
        pushUrl.setSeq(String.valueOf(sequence));
        pushUrl.setSlotId(slotId);
        pushUrl.setVariantId(variantId);
        pushUrl.setRedirectHt(String.valueOf(rTime));
        pushUrl.setHt(String.valueOf(sTime));
        pushUrl.setLt(String.valueOf(eTime));
        pushUrl.setPageType(String.valueOf(pageType));
        // A ty of exactly hovertime sends fd unchanged as pu; any other ty, including null, sends
        // fd DES-encrypted and Base64-encoded as fd.
        if (!"hovertime".equals(ty)) {
            pushUrl.setFd(fd);
        } else {
            pushUrl.setPu(fd);
        }
        pushUrl.setLandingPage(pageUrl);
        pushUrl.setBid(bid);
        pushUrl.setType(ty);
        sendUrl(context, pushUrl);
    }

    /**
     * A null context sends nothing and leaves the stored context as it was; the field must be
     * written before generateUrlString runs.
     */
    public void sendUrl(Context context, PushUrl pushUrl) {
        if (context == null) {
            return;
        }
        this.context = context;
        String trackingUrl = pushUrl.generateUrlString("conv.tracking.example");
        TrackingHitter.fireTrackingUrl(trackingUrl);
    }

    /**
     * Non-static inner class: it needs a ConversionTracker2 instance because generateUrlString
     * reads the outer context field.
     */
    public class PushUrl extends RequestParamsBase {

        public PushUrl(String adHost) {
            super();
            initUrlString(adHost, "/api/push/sdk");
        }

        /**
         * Device fields are added here rather than in reportConversion, so they are resolved from
         * the context stored at send time; the result comes from getFinalUrlString over every
         * parameter added so far.
         */
        @Override
        public String generateUrlString(final String host) {
            DeviceInfoProvider deviceInfoProvider = DeviceInfoProvider.getInstance(ConversionTracker2.this.context);
            setImei(deviceInfoProvider.getImei());
            setOaid();
            setUdid(deviceInfoProvider.getUdid());
            setAdId(deviceInfoProvider.getAdId());
            setOs();
            setApiVersion(deviceInfoProvider.getApiVersion());
            setConvertType();
            return getFinalUrlString();
        }

        public void setBid(String bid) {
            addParam("BID", bid);
        }

        public void setFd(String fd) {
            byte[] base64desFd = null;
            try {
                base64desFd = DesCipher.encryptDes("CHANGEME", fd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // NO_WRAP keeps the Base64 text on one line so it fits in a single query value.
            addParam("fd", Base64.encodeToString(base64desFd, Base64.NO_WRAP));
        }

        public void setHt(String ht) {
            addParam("ht", ht);
        }

        public void setLt(String lt) {
            addParam("lt", lt);
        }

        public void setPu(String pu) {
            addParam("pu", pu);
        }

        public void setSlotId(String slotId) {
            addParam("slotId", slotId);
        }

        public final void setSeq(String seq) {
            addParam("seq", seq);
        }

        public void setTimeParam(String t) {
            addParam("t", t);
        }

        public void setType(String ty) {
            addParam("ty", ty);
        }

        public void setLandingPage(String pageUrl) {
            addParam("lp", pageUrl);
        }

        public void setVariantId(String variantId) {
            addParam("variantId", variantId);
        }

        public void setPageType(String pageType) {
            addParam("pt", pageType);
        }

        public void setRedirectHt(String rTime) {
            addParam("rht", rTime);
        }

        public void setImei(String imei) {
            addParam("imei", imei);
        }

        public void setAdId(String adId) {
            addParam("ai", adId);
        }

        public void setConvertType() {
            addParam("convertType", "0");
        }

        public void setOs() {
            addParam("os", "ANDROID");
        }

    }
}
