/*
 * Holds the process-wide environment, server level and active address provider, and exposes static
 * getters that ask the provider and then apply an optional host override. setEnvironment derives
 * the level from the environment, and setServerMode swaps the provider. Both change what every
 * later getter returns.
 */
package com.arcsoft.privarex;

public class ServerConfig {
    static AppEnvironment environment = AppEnvironment.Pro;
    static ServerLevel serverLevel = ServerLevel.Pro;
    private static ServerConfig2 serverUrls = new CmccServerUrls();

    /**
     * Only Stg maps to level Stg. Pro and Sdbx both map to level Pro, so after choosing Sdbx the
     * level-keyed getters return production values.
     */
    public static void setEnvironment(AppEnvironment environment){
        ServerConfig.environment = environment;
        if(ServerConfig.environment == AppEnvironment.Stg){
            ServerConfig.serverLevel = ServerLevel.Stg;
        } else {
            ServerConfig.serverLevel = ServerLevel.Pro;
        }
    }

    public static ServerLevel getServerLevel() {
        return serverLevel;
    }

    public static String getAlgCloudServer(){
        return at(serverUrls.getAlgCloudServer());
    }

    public static String getRelayIpListUrl(){
        return at(serverUrls.getRelayIpListUrl());
    }

    public static String getCaasServer(){
        return at(serverUrls.getCaasServer());
    }

    public static String getFileServer(){
        return at(serverUrls.getFileServer());
    }

    public static String getClientServer(){
        return at(serverUrls.getClientServer());
    }

    public static String getFeedbackUrl(){
        return at(serverUrls.getFeedbackUrl());
    }

    public static String getCloudPackageUrl(){
        return at(serverUrls.getCloudPackageUrl());
    }

    public static String getOrderIndexUrl(){
        return at(serverUrls.getOrderIndexUrl());
    }

    public static String getActiveUrl(){
        return at(serverUrls.getActiveUrl());
    }

    public static String getSuiteH5PagesUrl(){
        return at(serverUrls.getSuiteH5PagesUrl());
    }

    public static String getHoaServer(){
        return at(serverUrls.getHoaServer());
    }

    public static String getAndlinkServer(){
        return at(serverUrls.getAndlinkServer());
    }

    /**
     * The port is returned as is, without the host override.
     */
    public static String getStunPort(){
        return serverUrls.getStunPort();
    }


    /**
     * Replaces the provider with a new instance. A mode with no case leaves the current provider
     * in place, and a null mode makes the switch throw NullPointerException.
     */
    public static void setServerMode(ServerMode serverMode){
        switch (serverMode){
            case CMCC:
                serverUrls = new CmccServerUrls();
                Logger.debug("SERVERCONFIG", "Set to CMCC server");
                break;
            case LOCAL:
                serverUrls = new LocalServerConfig();
                Logger.debug("SERVERCONFIG", "Set to LOCAL server");
                break;
        }
    }

    /**
     * With the setting hemuyi.server (a base address such as http://127.0.0.1:8080) every server
     * address keeps its path and points at that server instead.
     */
    private static String at(String url) {
        String server = System.getProperty("hemuyi.server");
        if (url == null || url.isEmpty() || server == null || server.isEmpty()) {
            return url;
        }
        // The pattern matches an optional scheme plus everything up to the first slash, so the
        // server replaces scheme, host and port and the path is kept. The server is used as a
        // regex replacement, so a $ or backslash in it is read specially.
        return url.replaceFirst("^(\\w+://)?[^/]+", server);
    }

    public static AppEnvironment getEnvironment() {
        return environment;
    }

    public static boolean isTestBuild(){
        return false;
    }
}
