package com.arcsoft.privarex.p2p;

/**
 * P2P events for camera
 *
 */
public enum CameraEvent {
    /**
     * add new camera
     */
    AddNewCamera,
    /**
     * add new camera error
     */
    AddNewCameraError,
    /**
     * change account password
     */
    ChangePassword,
    /**
     * delete camera
     */
    DeleteCamera,
    /**
     * DVR expired
     */
    DvrExpired,
    /**
     * DVR upgrade
     */
    DvrUpgrade,
    /**
     * camera message event
     */
    CameraMessage,
    /**
     * remove account
     */
    RemoveAccount,
}
