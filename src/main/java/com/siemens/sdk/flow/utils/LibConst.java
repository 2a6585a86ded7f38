package com.siemens.sdk.flow.utils;

import android.content.Context;

import de.talnolor.app.MainConfig;

/**
 * The campaign server's addresses. They all start at the app's setting TRM_BASE_URL (config.xml), which
 * tests point at the stand-in on this machine: content (campaigns, feedback, ratings) under /con,
 * loyalty under /loy, food and beverage under /fnb, car parks under /cap and the lobby under /slo.
 */
public class LibConst {
    /** Whether the campaigns screen was switched to the grid view. */
    public static boolean SETTING_USE_CON_GRID = false;

    private static LibConst instance;

    public String BASE_URL;
    public String BASE_URL_CON;
    public String BASE_URL_LOY;
    public String BASE_URL_FNB;
    public String BASE_URL_CAP;
    public String BASE_URL_SLO;

    private LibConst(Context context) {
        MainConfig.init(context);
        String base = MainConfig.getInstance().getString("TRM_BASE_URL", "");
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        BASE_URL = base;
        BASE_URL_CON = base + "/con";
        BASE_URL_LOY = base + "/loy";
        BASE_URL_FNB = base + "/fnb";
        BASE_URL_CAP = base + "/cap";
        BASE_URL_SLO = base + "/slo";
    }

    /** Reads the addresses (again) from the app's settings. */
    public static synchronized LibConst createInstance(Context context) {
        instance = new LibConst(context.getApplicationContext());
        return instance;
    }

    public static synchronized LibConst getInstance() {
        return instance;
    }
}
