/*
 * Loads the settings once per process into a lazily created singleton. getInstance builds it from
 * the first caller's context, and keeps that context's application context so no activity is held.
 * The constructor reads the asset at once. Other code reads the public fields directly, while
 * baseUrl and the backup list also have accessors so callers can switch baseUrl at run time.
 * Calling init() again rereads the file and resets baseUrl to the first list entry, undoing any
 * setBaseUrl.
 */
package com.zalbezo.gp.account;

import android.content.Context;

import com.zalbezo.gp.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Per-game settings, read by init() from assets/game_config.properties: every public String field
 * below is the value of the key of the same name; "backupUrls" is the comma-separated list of the
 * three base URLs. Base URLs end in "/"; baseUrl starts at the first of them.
 */
public class GameConfig {
    private static GameConfig instance;

    public String gameId;
    public String gameKey;
    public String coin;
    public String currencyCode;
    public String baseUrl;
    public String backupUrl;
    public String activatePath;
    public String upgradePath;
    public String findPasswordPath;
    public String checkLockPath;
    public String loginAndroidIdPath;
    public String eyouLoginPath;
    public String bindEyouPath;
    public String loginLinePath;
    public String bindLinePath;
    public String snsPath;
    public String createAccountPath;
    public String freePurchaseInfoPath;
    public String freePurchaseRefundPath;
    public String verifyPath;
    public String imTokenUrl;
    public String imChatUrl;
    public String morePayUrl;
    private List<String> backupUrls = new ArrayList<>();
    private final Context context;

    private GameConfig(Context context) {
        this.context = context.getApplicationContext();
        init();
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static synchronized GameConfig getInstance(Context context) {
        if (instance == null) {
            instance = new GameConfig(context);
        }
        return instance;
    }

    public void init() {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open("game_config.properties")) {
            p.load(in);
            gameId = p.getProperty("gameId", "");
            gameKey = p.getProperty("gameKey", "");
            coin = p.getProperty("coin", "");
            currencyCode = p.getProperty("currencyCode", "");
            baseUrl = p.getProperty("baseUrl", "");
            backupUrl = p.getProperty("backupUrl", "");
            activatePath = p.getProperty("activatePath", "");
            upgradePath = p.getProperty("upgradePath", "");
            findPasswordPath = p.getProperty("findPasswordPath", "");
            checkLockPath = p.getProperty("checkLockPath", "");
            loginAndroidIdPath = p.getProperty("loginAndroidIdPath", "");
            eyouLoginPath = p.getProperty("eyouLoginPath", "");
            bindEyouPath = p.getProperty("bindEyouPath", "");
            loginLinePath = p.getProperty("loginLinePath", "");
            bindLinePath = p.getProperty("bindLinePath", "");
            snsPath = p.getProperty("snsPath", "");
            createAccountPath = p.getProperty("createAccountPath", "");
            freePurchaseInfoPath = p.getProperty("freePurchaseInfoPath", "");
            freePurchaseRefundPath = p.getProperty("freePurchaseRefundPath", "");
            verifyPath = p.getProperty("verifyPath", "");
            imTokenUrl = p.getProperty("imTokenUrl", "");
            imChatUrl = p.getProperty("imChatUrl", "");
            morePayUrl = p.getProperty("morePayUrl", "");
        } catch (Exception e) {
            LogUtil.e("game_config.properties: " + e);
        }
        // Runs even when loading failed. The pattern also drops spaces around commas, so "a/ ,
        // b/,c/" gives [a/, b/, c/]. An absent key yields a list with a single empty entry.
        backupUrls = new ArrayList<>(Arrays.asList(p.getProperty("backupUrls", "").split("\\s*,\\s*")));
        // Overrides the baseUrl key read above, so the first backup URL always wins. With no
        // backupUrls key, baseUrl ends up empty rather than null.
        baseUrl = backupUrls.get(0);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Returns the held list itself, so the caller's changes are seen here.
     */
    public List<String> getBackupUrls() {
        return backupUrls;
    }

    /**
     * Stores the given list as it is; a later init() replaces it.
     */
    public void setBackupUrls(List<String> backupUrls) {
        this.backupUrls = backupUrls;
    }
}
