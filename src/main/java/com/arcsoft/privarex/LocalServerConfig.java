/*
 * Supplies service endpoints for the local server mode, choosing each one from the shared
 * ServerConfig.environment at every call. Pro is the only environment with non-empty addresses,
 * and getFileServer returns an empty string even there. Unlisted environments log a warning
 * through Logger and return null or an empty string, depending on the getter. Several getters
 * return a constant null or empty string without looking at the environment, so callers can
 * receive both kinds of "no endpoint" value.
 */
package com.arcsoft.privarex;

/**
 * 服务器地址配置
 */
class  LocalServerConfig implements ServerConfig2 {

    /**
     * Constant null for every environment, with no warning logged.
     */
    @Override
    public String getHoaServer() {
        return null;
    }

    /**
     * 云服务地址
     */
    @Override
    public String getAlgCloudServer() {
        String value;

        // The global environment is read on each call, so changing ServerConfig.environment
        // affects later calls without a new instance.
        switch (ServerConfig.environment) {
        case Sdbx:
            value = "";
            break;
        case Stg:
            value = "";
            break;
        case Pro:
            value = "https://api.vendor.example";
            break;
        default:
            // An unlisted environment yields null here, not an empty string, after logging a
            // warning.
            value = null;
            Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getCloudServer", ServerConfig.environment.name()));
            break;
        }

        return value;
    }

    /**
     * 中继服务器地址
     */
    @Override
    public String getRelayIpListUrl() {
        String value;

        switch (ServerConfig.environment) {
        case Sdbx:
            value = "";
            break;
        case Stg:
            value = "";
            break;
        case Pro:
            value = "https://esd.vendor.example/lecam/service/device/getRelayIPList";
            break;
        default:
            value = null;
            Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getLookupServer", ServerConfig.environment.name()));
            break;
        }

        return value;
    }

    @Override
    public String getCaasServer() {
        String value;

        switch (ServerConfig.environment) {
        case Sdbx:
            value = "";
            break;
        case Stg:
            value = "";
            break;
        case Pro:
            value = "https://caas.vendor.example";
            break;
        default:
            value = null;
            Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getOauthServer", ServerConfig.environment.name()));
            break;
        }

        return value;
    }

    @Override
    public String getFileServer() {
        // Every listed environment gives an empty string; null comes back only for an unlisted
        // one.
        String value;

        switch (ServerConfig.environment) {
        case Sdbx:
            value = "";
            break;
        case Stg:
            value = "";
            break;
        case Pro:
            value = "";
            break;
        default:
            value = null;
            Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getOauthServer", ServerConfig.environment.name()));
            break;
        }

        return value;
    }

    @Override
    public String getAndlinkServer() {
        return null;
    }

    public String getLecamServer() {
        String value;

        switch (ServerConfig.environment) {
        case Sdbx:
            value = "";
            break;
        case Stg:
            value = "";
            break;
        case Pro:
            value = "https://esd.vendor.example";
            break;
        default:
            value = null;
            Logger.warn("SERVERCONFIG",
                    String.format("Method not implement: %s, env=[%s]", "LOCAL.getLecamServer", ServerConfig.environment.name()));
            break;
        }

        return value;
    }

    @Override
    public String getFeedbackUrl() {
        // There is no Sdbx case, so Sdbx falls to the default branch, logs a warning and gets an
        // empty string rather than null. The Pro value carries a %s placeholder in json_object,
        // meant to be filled with String.format.
        final String value;

        switch (ServerConfig.environment) {
        case Stg:
            value = "";
            break;
        case Pro:
            value = "https://h.operator.example/feedback?json_object=%s";
            break;
        default:
            value = "";
            Logger.warn("SERVERCONFIG",
                    String.format("Method not implement: %s, env=[%s]", "LOCAL.getFeedbackUrl", ServerConfig.environment.name()));
            break;
        }
        return value;
    }

    @Override
    public String getCloudPackageUrl() {
        // Same shape as getFeedbackUrl: Sdbx and unlisted environments log a warning and return an
        // empty string.
        final String value;

        switch (ServerConfig.environment) {
        case Stg:
            value = "";
            break;
        case Pro:
            value = "https://www.operator.example/ammp/app/cloudPackage";
            break;
        default:
            value = "";
            Logger.warn("SERVERCONFIG",
                    String.format("Method not implement: %s, env=[%s]", "LOCAL.getHemuPurchaseUrl", ServerConfig.environment.name()));
            break;
        }
        return value;
    }

    @Override
    public String getClientServer() {
        // Logs a warning and returns null in every environment.
        Logger.warn("SERVERCONFIG",
                String.format("Method not implement: %s, env=[%s]", "LOCAL.getPurchaseManagerUrl", ServerConfig.environment.name()));
        return null;
    }

    @Override
    public String getSuiteH5PagesUrl() {
        return null;
    }

    /**
     * An empty string, not null, in every environment.
     */
    @Override
    public String getOrderIndexUrl() {
        return "";
    }

    @Override
    public String getActiveUrl() {
        return "";
    }

    /**
     * Like getClientServer, this logs a warning and returns null whatever the environment.
     */
    @Override
    public String getStunPort() {
        Logger.warn("SERVERCONFIG",
                String.format("Method not implement: %s, env=[%s]", "LOCAL.getStunPort", ServerConfig.environment.name()));
        return null;
    }
}
