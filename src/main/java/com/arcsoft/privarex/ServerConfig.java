package com.arcsoft.privarex;

/**
 * Process-wide server selection. The URL getters read environment and serverLevel at each call, so
 * a change applies immediately with no need to rebuild serverUrls.
 */
public class ServerConfig {
    static AppEnvironment environment = AppEnvironment.Pro;
    static ServerLevel serverLevel = ServerLevel.Pro;
    private static ServerConfig2 serverUrls = new CmccServerUrls();

    /**
     * serverLevel is derived here: Stg maps to Stg, and both Pro and Sdbx map to Pro. Assigning
     * the static field directly skips this step.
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
        return serverUrls.getAlgCloudServer();
    }

    public static String getRelayIpListUrl(){
        return serverUrls.getRelayIpListUrl();
    }

    public static String getCaasServer(){
        return serverUrls.getCaasServer();
    }

    public static String getFileServer(){
        return serverUrls.getFileServer();
    }

    public static String getClientServer(){
        return serverUrls.getClientServer();
    }

    public static String getFeedbackUrl(){
        return serverUrls.getFeedbackUrl();
    }

    public static String getCloudPackageUrl(){
        return serverUrls.getCloudPackageUrl();
    }

    public static String getOrderIndexUrl(){
        return serverUrls.getOrderIndexUrl();
    }

    public static String getActiveUrl(){
        return serverUrls.getActiveUrl();
    }

    public static String getSuiteH5PagesUrl(){
        return serverUrls.getSuiteH5PagesUrl();
    }

    public static String getHoaServer(){
        return serverUrls.getHoaServer();
    }

    public static String getAndlinkServer(){
        return serverUrls.getAndlinkServer();
    }

    public static String getStunPort(){
        return serverUrls.getStunPort();
    }


    /**
     * Modes not listed keep the current URL set.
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

    public static AppEnvironment getEnvironment() {
        return environment;
    }

    public static boolean isTestBuild(){
        return false;
    }
}
