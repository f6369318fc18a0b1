/*
 * Carries one clip image's id, name, thumbnail URL, full photo URL and a selected flag, linked to
 * the activity that owns it.
 */
package com.arcsoft.privarex.setting;

public class CheckedImage
{
    public CheckedImage(final CameraSettingClipImagesActivity owner) {
        super();
        this.owner = owner;
    }
    
    final CameraSettingClipImagesActivity owner;
    public boolean selected;
    public String thumbnailUrl;
    public String photoUrl;
    public String name;
    public String id;
}
