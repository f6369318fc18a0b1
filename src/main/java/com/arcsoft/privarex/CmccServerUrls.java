/*
 * Supplies the Cmcc address set used by ServerConfig. Each getter switches on ServerConfig's
 * shared static fields when it is called, so a change made through setEnvironment takes effect on
 * the next call without rebuilding this object. Most getters switch on environment. getHoaServer,
 * getAndlinkServer and getStunPort switch on serverLevel, and getSuiteH5PagesUrl uses both fields.
 * The class keeps no state of its own, and ServerConfig passes every result except the STUN port
 * through its host override before callers see it.
 */
package com.arcsoft.privarex;

class CmccServerUrls implements ServerConfig2 {
    /**
     * Returns a bare base with no trailing slash for each of the three environments. The default
     * branch only logs a warning and leaves the result null, and a null environment makes the
     * switch itself throw NullPointerException.
     */
    @Override
    public String getAlgCloudServer() {
        String server = null;
        switch (ServerConfig.environment){
            case Pro:
                server = "https://api.h.cloudhost.example";
                break;
            case Stg:
                server = "https://api.stg.camservice.example";
                break;
            case Sdbx:
                server = "https://api.dev.camservice.example";
                break;
            default:
                Logger.warn("SERVERCONFIG",String.format("Method not implement: %s, env=[%s]", "Cmcc.getAlgCloudServer", ServerConfig.environment.name()));
        }
        return server;
    }

    /**
     * Returns a full endpoint rather than a base, with both host and service path fixed per
     * environment, so the host override in ServerConfig keeps this path and swaps only the host.
     */
    @Override
    public String getRelayIpListUrl() {
        String server = null;
        switch (ServerConfig.environment){
            case Pro:
                server = "https://esd.h.cloudhost.example/lecam/service/device/getRelayIPList";
                break;
            case Stg:
                server = "https://esd.stg.camservice.example/lecam/service/device/getRelayIPList";
                break;
            case Sdbx:
                server = "https://esd.dev.camservice.example/lecam/service/device/getRelayIPList";
                break;
            default:
                Logger.warn("SERVERCONFIG",String.format("Method not implement: %s, env=[%s]", "Cmcc.getAlgCloudServer", ServerConfig.environment.name()));
        }
        return server;
    }

    @Override
    public String getCaasServer() {
        String server = null;
        switch (ServerConfig.environment){
            case Pro:
                server = "https://caas.h.cloudhost.example";
                break;
            case Stg:
                server = "https://caas.stg.camservice.example";
                break;
            case Sdbx:
                server = "https://caas.dev.camservice.example";
                break;
            default:
                Logger.warn("SERVERCONFIG",String.format("Method not implement: %s, env=[%s]", "Cmcc.getAlgCloudServer", ServerConfig.environment.name()));
        }
        return server;
    }

    /**
     * The file base ends in a path segment, so callers append to that path rather than to the bare
     * host.
     */
    @Override
    public String getFileServer() {
        String server = null;
        switch (ServerConfig.environment){
            case Pro:
                server = "https://file.cloudhost.example/cds";
                break;
            case Stg:
                server = "https://file.stg.camservice.example/cds";
                break;
            case Sdbx:
                server = "https://file.dev.camservice.example/cds";
                break;
            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Cmcc.getAlgCloudServer", ServerConfig.environment.name()));
        }
        return server;
    }

    /**
     * Production uses HTTPS while staging and sandbox use plain HTTP. The result is null only when
     * the environment matches no case.
     */
    @Override
    public String getClientServer() {
        String server = null;
        switch (ServerConfig.environment){
            case Pro:
                server = "https://h.portal.example";
                break;
            case Stg:
                server = "http://client.stg.camservice.example";
                break;
            case Sdbx:
                server = "http://client.dev.camservice.example";
                break;
            default:
                Logger.warn("SERVERCONFIG",String.format("Method not implement: %s, env=[%s]", "Cmcc.getAlgCloudServer", ServerConfig.environment.name()));
        }
        return server;
    }

    /**
     * Unlike the bases above, the template getters start from an empty string and have no default
     * branch, so an unmatched environment yields an empty result rather than null. Each value
     * holds a %s slot, which makes it a String.format template rather than a finished address.
     */
    @Override
    public String getFeedbackUrl() {
        String server = "";
        switch (ServerConfig.environment){
            case Pro:
                server = "https://h.portal.example/feedback?json_object=%s";
                break;
            case Stg:
                server = "http://client.stg.camservice.example/feedback?json_object=%s";
                break;
            case Sdbx:
                server = "http://client.dev.camservice.example/feedback?json_object=%s";
                break;
        }
        return server;
    }

    /**
     * The production value has no %s slot, while staging and sandbox carry two, userToken then
     * devSn. String.format ignores surplus arguments, so formatting the production value with both
     * returns it unchanged.
     */
    @Override
    public String getCloudPackageUrl() {
        String server = "";
        switch (ServerConfig.environment){
            case Pro:
                server = "https://www.portal.example/ammp/app/cloudPackage";
                break;
            case Stg:
                server = "https://stage-portal.cloudhost.example:8143/order/pkgOrder/judge?userToken=%s&devSn=%s";
                break;
            case Sdbx:
                server = "https://stage-portal.cloudhost.example:8143/order/pkgOrder/judge?userToken=%s&devSn=%s";
                break;
        }
        return server;
    }

    @Override
    public String getOrderIndexUrl() {
        String server = "";
        switch (ServerConfig.environment){
            case Pro:
                server = "https://www.portal.example/order/index/%s";
                break;
            case Stg:
                server = "https://stage-portal.cloudhost.example:8143/order/index/%s";
                break;
            case Sdbx:
                server = "https://stage-portal.cloudhost.example:8143/order/index/%s";
                break;
        }
        return server;
    }

    /**
     * Holds one %s slot for userToken. Staging and sandbox share a value and use plain HTTP on a
     * non-default port.
     */
    @Override
    public String getActiveUrl() {
        String server = "";
        switch (ServerConfig.environment){
            case Pro:
                server = "https://www.portal.example/active/?userToken=%s";
                break;
            case Stg:
                server = "http://stage-portal.cloudhost.example:8117/active/?userToken=%s";
                break;
            case Sdbx:
                server = "http://stage-portal.cloudhost.example:8117/active/?userToken=%s";
                break;
        }
        return server;
    }

    /**
     * In staging and sandbox the choice also depends on serverLevel: Dev picks the client host and
     * any other level picks the staging web-app host. setEnvironment only ever sets Stg or Pro, so
     * Dev applies only when serverLevel is assigned elsewhere.
     */
    @Override
    public String getSuiteH5PagesUrl() {
        String server = null;
        switch (ServerConfig.environment){
            case Pro:
                server = "https://webapp.cloudhost.example";
                break;
            case Stg:
                server = ServerConfig.serverLevel == ServerLevel.Dev ? "http://client.dev.camservice.example" : "http://webapp.stg.camservice.example";
                break;
            case Sdbx:
                server = ServerConfig.serverLevel == ServerLevel.Dev ? "http://client.dev.camservice.example" : "http://webapp.stg.camservice.example";
                break;
            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Cmcc.getSuiteH5PagesUrl", ServerConfig.environment.name()));
        }
        return server;
    }

    /**
     * Keyed on serverLevel rather than environment. After setEnvironment(Sdbx) the level is Pro,
     * so this returns the production value even though the environment-keyed getters return
     * sandbox values. Only the Pro value ends in a slash.
     */
    @Override
    public String getHoaServer() {
        String server = null;
        switch (ServerConfig.serverLevel){
            case Dev:
                server = "http://203.0.113.10:7080/hoa";
                break;
            case Stg:
                server = "https://stg-hoa.homelink.example:8363";
                break;
            case Pro:
                server = "https://hoa.homelink.example/";
                break;
        }
        return server;
    }

    /**
     * Uses the same level keying as getHoaServer, and every level targets a non-default HTTPS
     * port.
     */
    @Override
    public String getAndlinkServer() {
        String server = null;
        switch (ServerConfig.serverLevel){
            case Dev:
                server = "https://203.0.113.10:8443";
                break;
            case Stg:
                server = "https://stg-link.homelink.example:8353";
                break;
            case Pro:
                server = "https://link.homelink.example:8243";
                break;
        }
        return server;
    }

    /**
     * Returns a bare port number as text rather than an address, which is why ServerConfig skips
     * its host rewrite for it. Dev and Pro share a value and only Stg differs.
     */
    @Override
    public String getStunPort(){
        String port = null;
        switch (ServerConfig.serverLevel){
            case Dev:
                port = "3478";
                break;
            case Stg:
                port = "8378";
                break;
            case Pro:
                port = "3478";
                break;
        }
        return port;
    }
}
