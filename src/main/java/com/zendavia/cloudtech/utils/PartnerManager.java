package com.zendavia.cloudtech.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zendavia.cloudtech.MyApp;

import partner.PartnerInfo;

public class PartnerManager {

    private static final String PARTNER_DATA_TAG = "SDK_PartnelData";

    public static PartnerManager instance;

    /**
     * Prefers a non-empty channel from ChannelReader, then the id of the stored partner info, and
     * otherwise returns an empty string. It never returns null.
     */
    public static String getPartnerId() {
        String partnerId = ChannelReader.readChannel(MyApp.inst);
        if (!TextUtils.isEmpty(partnerId)) {
            return partnerId;
        }
        PartnerInfo partnerInfo = getPartnerInfo(MyApp.inst);
        if (partnerInfo != null && !TextUtils.isEmpty(partnerInfo.getId())) {
            return partnerInfo.getId();
        }
        return "";
    }

    /** The channel code that requests send; same source as getPartnerId. */
    public static String getChannelId() {
        return getPartnerId();
    }

    /** The stored channel, or an empty string before MyApp has stored one. */
    public static String getChannel() {
        PartnerInfo partnerInfo = getPartnerInfo(MyApp.inst);
        return partnerInfo != null && partnerInfo.getChannel() != null ? partnerInfo.getChannel() : "";
    }

    public static PartnerInfo getPartnerData(Context context) {
        return getPartnerInfo(context);
    }

    public static PartnerManager getInstance() {
        if (instance == null) {
            instance = new PartnerManager();
        }
        return instance;
    }

    public static PartnerInfo getPartnerInfo(Context context) {
        return getInstance().loadPartnerInfo(context);
    }

    public PartnerInfo partnerInfo;

    public final PartnerInfo loadPartnerInfo(Context context) {
        // Parsed once and then cached. While the preference is empty nothing is cached, so later
        // calls read it again.
        if (partnerInfo == null) {
            String partnerInfoStr = PreferenceUtils.getPreference(context, PARTNER_DATA_TAG, "");
            if (!TextUtils.isEmpty(partnerInfoStr)) {
                partnerInfo = (PartnerInfo) new com.google.gson.Gson().fromJson(partnerInfoStr, new com.google.gson.reflect.TypeToken<PartnerInfo>() {
                }.getType());
            }
        }
        return partnerInfo;
    }
}
