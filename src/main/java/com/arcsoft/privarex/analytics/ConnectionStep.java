/*
 * Six connection step labels; SendFadeData records Step1 and Step2.
 */
package com.arcsoft.privarex.analytics;

public enum ConnectionStep {
    Step1,
    Step2,
    Step3,
    Step4,
    Step5,
    Step6
}
