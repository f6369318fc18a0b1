/*
 * Each getter returns one service address or port of the set as a string. One implementation per
 * carrier lets callers read addresses without knowing which carrier is active.
 */
package com.arcsoft.privarex;

/**
 * One set of server addresses (per carrier); ServerConfig reads the current set.
 */
interface ServerConfig2 {
    String getAlgCloudServer();

    String getRelayIpListUrl();

    String getCaasServer();

    String getFileServer();

    String getClientServer();

    String getFeedbackUrl();

    String getCloudPackageUrl();

    String getOrderIndexUrl();

    String getActiveUrl();

    String getSuiteH5PagesUrl();

    String getHoaServer();

    String getAndlinkServer();

    String getStunPort();
}
