/*
 * Callback reporting whether a timeline section delete succeeded, with its error code.
 */
package com.arcsoft.privarex.cloud;

public interface SectionDeleteListener {

    public void onSectionDeleted(TimelineSectionDeleteTask task, boolean succeed, int errCode);
    
}
