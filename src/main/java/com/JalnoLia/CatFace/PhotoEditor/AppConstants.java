/*
 * Holds shared static settings: ad unit ids, the intent extra key for a saved image path, the save
 * folder path and name, an asset directory, and package names used to target shares.
 */
package com.JalnoLia.CatFace.PhotoEditor;

public class AppConstants {
    public static String adMobAppId = "YOUR_ADMOB_APP_ID";
    public static String adMobBannerId = "YOUR_ADMOB_BANNER_ID";
    public static String adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String pathExtraKey = "path_new";
    public static String saveFolderPath = "/CatFaceEditor";
    public static String saveFolderName = "CatFaceEditor";
    public static String ecoIconDir = "ecoticon/";
    public static String videoSlidePackage = "com.example.otherapp";
    public static String facebookPackage = "com.facebook.katana";
    public static String instagramPackage = "com.instagram.android";
}
