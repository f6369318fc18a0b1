/*
 * Names the operations that statistics records are tagged with, such as login, camera listing,
 * previews and thumbnails; SendFadeData records CreateP2pConnection steps.
 */
package com.arcsoft.privarex.analytics;

public enum EventType {
    CloudLogin,
    GetCameraList,
    UpdateCameraThumbnail,
    LivePreview,
    TimeLinePreview,
    ShowDvrInfo,
    Rename,
    P2pLogin,
    P2pLogout,
    UpnsRegister,
    UpnsSubscription,
    ShowRecordedVideo,
    PlayRecordedVideo,
    AddNewCamera,
    DeleteCamera,
    Register,
    ChangePassword,
    ChangeEmail,
    ForgetPassword,
    GetSectionThumbnail,
    GetEventThumbnail,
    CameraTurnOnOff,
    GetCameraInfo,
    GetEventsList,
    GetTimeLine,
    CheckDvr,
    CreateP2pConnection,
    GetFirstThumbnail,
}
