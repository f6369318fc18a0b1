/*
 * Chooses which rows MoreMenuPopup.showDialog shows and how it styles them.
 */
package com.arcsoft.privarex;

public enum PopupSource {
    CameraList, LivePreview, RecordedVideo
}
