/*
 * Loads the properties file once, on the first getInstance, which needs SDKCore.init to have set
 * the context. A missing or unreadable file stops with IllegalStateException. Loading also sets
 * FloatBall.enabled, so the float ball flag is known only after the first access.
 */
package com.zenvoza.usdk.config;

import com.zenvoza.usdk.pay.SDKCore;
import com.zenvoza.usdk.util.FloatBall;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK配置，首次使用时从 assets/usdk_config.properties 读取一次
 */
public class SdkConfig {

    private static SdkConfig instance;

    private Properties properties = new Properties();

    private SdkConfig() {
        try (InputStream in = SDKCore.getContext().getAssets().open("usdk_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read usdk_config.properties", e);
        }
        // parseBoolean gives false for a missing value or any text other than true, ignoring case.
        FloatBall.enabled = Boolean.parseBoolean(properties.getProperty("float_ball"));
    }

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public long getAppId() {
        // Parsed on every call; a missing or non-numeric app_id throws NumberFormatException.
        return Long.parseLong(properties.getProperty("app_id"));
    }

    public String getServerUrl() {
        return properties.getProperty("server_url");
    }

    public int getSdkVersion() {
        return Integer.parseInt(properties.getProperty("sdk_version"));
    }

    public String getSdkPlugin() {
        return properties.getProperty("sdk_plugin");
    }

    public String getSplashPlugin() {
        return properties.getProperty("splash_plugin");
    }
}
