/*
 * Both addresses resolve to the ServerConfig HOA server, so AndLink and file requests go to the
 * same base URL.
 */
package com.arcsoft.privarex;

/**
 * Base addresses of the smart-home (AndLink) platform's HTTP services, from the current server set.
 */
public class UrlConfig {
    public static String getAndLinkServerUrl() {
        return ServerConfig.getHoaServer();
    }

    public static String getFileServerUrl() {
        return ServerConfig.getHoaServer();
    }
}
