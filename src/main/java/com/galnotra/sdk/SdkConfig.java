package com.galnotra.sdk;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK settings: the API host, the log host, the protocol paths, the enabled regions and the
 * preferences file. Hosts are read from System properties, so a run can point them at any machine.
 */
public final class SdkConfig {

    private static final String TAG = "SdkConfig";

    public static final HostConfig hostConfig = new HostConfig();

    public static final Environment environment = new Environment();

    public static final RegionConfig regionConfig = new RegionConfig();

    public static final Storage storage = new Storage();

    private SdkConfig() {
    }

    /**
     * The API server. Requests go over HTTPS to port 443 of this host.
     */
    public static final class HostConfig {

        /**
         * System property "sdk.api.host", "localhost" when unset.
         */
        public final String getDomain() {
            return System.getProperty("sdk.api.host", "localhost");
        }

        /**
         * The address the API host resolves to, or null when it does not resolve.
         */
        public final String getIp() {
            try {
                return InetAddress.getByName(getDomain()).getHostAddress();
            } catch (UnknownHostException e) {
                SdkLogger.debug(TAG, "warning:", e);
                return null;
            }
        }

        /**
         * URL-encoded form body "k1=v1&k2=v2" in UTF-8; entries with a null key are left out and a
         * null value is sent empty. A null or empty map gives "".
         */
        public final String encodeParams(Map<String, String> params) {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getKey() == null) {
                            continue;
                        }
                        if (sb.length() > 0) {
                            sb.append('&');
                        }
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(value, "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    SdkLogger.warn(TAG, "warning:", e);
                }
            }
            return sb.toString();
        }
    }

    public static final class Environment {

        /**
         * Log collector as host[:port]/path, reached over HTTPS: System property
         * "sdk.log.host", "localhost:8089/sdk/log" when unset.
         */
        public final String getLogHost() {
            return System.getProperty("sdk.log.host", "localhost:8089/sdk/log");
        }
    }

    /**
     * Paths on the API host, by protocol id.
     */
    public static final class Urls {

        public static final Map<Integer, String> PROTOCOL_URLS;

        static {
            Map<Integer, String> urls = new HashMap<Integer, String>();
            urls.put(1, "/api/sdk/account/login");
            urls.put(2, "/api/sdk/account/login_pass");
            urls.put(3, "/api/sdk/account/login_lilith");
            urls.put(4, "/api/sdk/account/assoc_code");
            urls.put(5, "/api/sdk/account/assoc_by_code");
            urls.put(20, "/api/sdk/account/assoc_query");
            urls.put(21, "/api/sdk/account/assoc_player");
            urls.put(22, "/api/sdk/account/assoc_id");
            urls.put(40, "/api/sdk/device/info");
            urls.put(60, "/api/sdk/account/assoc_player_id");
            PROTOCOL_URLS = Collections.unmodifiableMap(urls);
        }
    }

    /**
     * Server regions this SDK serves: System property "sdk.regions", a comma-separated list of
     * region numbers, "0" when unset.
     */
    public static final class RegionConfig {

        public final boolean isEnabled(int region) {
            String regions = System.getProperty("sdk.regions", "0").trim();
            return Arrays.asList(regions.split("\\s*,\\s*")).contains(String.valueOf(region));
        }
    }

    /**
     * The SDK's one SharedPreferences file.
     */
    public static final class Storage {

        public final String prefsName = "lilith_sdk_prefs";
    }
}
