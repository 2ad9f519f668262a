/*
 * Form-encodes a parameter map, posts it to the configured server URL followed by the path, and
 * parses the whole reply as one JSON object. It blocks the calling thread.
 */
package com.zenvoza.usdk.net;

import com.zenvoza.usdk.config.SdkConfig;
import com.zenvoza.usdk.util.LogUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * 向SDK服务器发送表单POST，返回JSON应答
 */
public class HttpUtil {

    /**
     * 阻塞调用，请求失败返回null
     */
    public static JSONObject post(String path, Map<String, ?> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Pairs are joined with &; for example {a=1, b=null} gives a=1&b=, in whatever
                // order the map iterates.
                if (body.length() > 0) {
                    body.append('&');
                }
                Object value = entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
            // The path is appended as is, so server_url has to end with a slash for paths such as
            // user/verify.
            HttpURLConnection connection = (HttpURLConnection) new URL(SdkConfig.getInstance().getServerUrl() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                // The \\A delimiter makes next() return the whole stream as a single token.
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            // Any failure, including an error status that makes getInputStream throw or a body
            // that is not JSON, is logged and turned into null.
            LogUtil.d("--post " + path + " failed: " + e);
            return null;
        }
    }
}
