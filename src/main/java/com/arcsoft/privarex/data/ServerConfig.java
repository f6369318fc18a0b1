/*
 * Carries one camera's plan terms as final public fields, and being Serializable lets it travel to
 * the plan screens in an Intent extra or Bundle.
 */
package com.arcsoft.privarex.data;

import java.io.Serializable;

/**
 * The DVR plan terms of one camera (service id, start and end time, auto payment), handed to the
 * plan screens.
 */
public class ServerConfig implements Serializable {
    public final int serviceId;
    public final String startTime;
    public final String endTime;
    public final int autoPayment;

    public ServerConfig(int serviceId, String startTime, String endTime, int autoPayment) {
        this.serviceId = serviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.autoPayment = autoPayment;
    }
}
