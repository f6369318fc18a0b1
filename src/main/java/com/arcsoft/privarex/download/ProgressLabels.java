/*
 * Declares a lookup of a label by status and a refresh of the label for a step.
 */
package com.arcsoft.privarex.download;

public interface ProgressLabels {

    String getLabel(int status);

    void refreshLabel(int step);
}
