/*
 * Times multi-step app operations such as adding or deleting a camera, logging in, or starting a
 * preview, and logs how long each step took. Callers report each step through record or
 * recordWithTag with an EventType and a ConnectionStep. recordWithTag finds or creates the
 * instance for the tag in a static map, stores System.currentTimeMillis() in that operation's
 * fields, and logs the time since the earlier step. At the final step it also logs a tab-separated
 * breakdown built by formatTotal. Nothing is stored until setLogEnabled(true) has been called, and
 * steps must arrive in order, since each cost subtracts a field that an earlier step set and an
 * unset field is 0.
 */
package com.arcsoft.privarex.analytics;

import com.arcsoft.privarex.Logger;

import java.util.HashMap;

/**
 * Each instance holds one full set of timestamp fields for every operation type. Instances are
 * created only inside recordWithTag, one per tag, and every long field starts at 0 until the
 * matching step writes it.
 */
public class StatisticUtils {

    // One set of timestamps per tag, created on first use.
    private static HashMap<String, StatisticUtils> instances = null;

    /**
     * Checked first in recordWithTag. While false, no instance is created and no timestamp is
     * stored, so any step reported while disabled is lost, and a later step subtracts whatever
     * value the earlier run left behind, or 0.
     */
    private static boolean logEnabled = false;

    /**
     * Changes the gate for every tag at once. Turning it off keeps the existing instances and
     * their timestamps, so after re-enabling, a Step2 measures from an old Step1 unless Step1 is
     * reported again.
     */
    public static void setLogEnabled(boolean logEnabled) {
        StatisticUtils.logEnabled = logEnabled;
        Logger.verbose("StatisticUtils", "set log level: " + logEnabled);
    }

    // Shared across all tags: only the first Step2 after a Step1 is logged.
    private static boolean firstThumbnailRecorded = false;

    /**
     * Written by PlayRecordedVideo Step3 and compared with playRecordedVideoSetUrlTime from Step2.
     */
    public long playRecordedVideoRenderingTime; 

    /**
     * AddNewCamera stores Step1 here, then login start (Step2), login end (Step3), online (Step4),
     * Xmpp (Step5) and end (Step6) in the fields below. Step1 clears the online and Xmpp fields so
     * Step6 can tell which of the two arrived during this run.
     */
    public long addNewCameraClickTime; 
    public long addNewCameraLoginStartTime;
    public long addNewCameraLoginEndTime; 
    public long addNewCameraRecvOnlineTime; 
    public long addNewCameraRecvXmppTime; 
    public long addNewCameraEndTime; 

    /**
     * DeleteCamera uses Step1 to Step5 in this order: click, start, send command, receive command,
     * end. Step1 clears the send and receive fields so Step5 can tell whether Step4 happened.
     */
    public long deleteCameraClickTime; 
    public long deleteCameraStartTime; 
    public long deleteCameraSendCmdTime; 
    public long deleteCameraRecvCmdTime; 
    public long deleteCameraEndTime; 

    /**
     * Register, ChangePassword and ForgetPassword each use a two-step start/end pair, and Step1 of
     * each sets the end field back to 0.
     */
    public long registerStartTime;
    public long registerEndTime; 

    public long changePasswordStartTime;
    public long changePasswordEndTime; 

    public long forgetPasswordStartTime; 
    public long forgetPasswordEndTime;

    public long getSectionThumbnailStartTime; 
    public long getSectionThumbnailEndTime; 

    public long getEventThumbnailStartTime; 
    public long getEventThumbnailEndTime; 

    public long cameraTurnOnOffStartTime; 
    public long cameraTurnOnOffEndTime; 

    public long getCameraInfoStartTime; 
    public long getCameraInfoEndTime; 

    
    /**
     * Set by CloudLogin Step1. With cloudLoginStartTime, cloudLoginEndTime and enterCameraListTime
     * below, it forms the four CloudLogin steps.
     */
    public long cloudLoginClickTime;
    public long getEventsListStartTime;
    /**
     * 0 means no GetEventsList Step2 has happened since the last Step3. Step3 writes 0 here again,
     * so the first Step2 of the next run measures from its Step1.
     */
    public long getEventsListLastRecurrenceTime = 0;
    public long getEventsListEndTime;

    
    public long getTimeLineStartTime;
    public long getTimeLineEndTime; 

    
    public long checkDvrStartTime;
    public long checkDvrEndTime;

    
    public long createP2pConnectionStartTime;
    public long createP2pConnectionEndTime;
    
    
    /**
     * The GetFirstThumbnail pair. Whether Step2 writes the end time depends on the static
     * firstThumbnailRecorded flag, which is shared by all tags, and not on this instance.
     */
    public long getFirstThumbnailStartTime;
    public long getFirstThumbnailEndTime;
    
    
    
    public long cloudLoginStartTime; 
    public long cloudLoginEndTime; 
    public long enterCameraListTime; 
    public long getCameraListStartTime; 
    public long getCameraListEndTime; 

    
    public long updateThumbnailStartTime; 
    public long updateThumbnailEndTime;

    
    public long livePreviewClickTime;
    public long livePreviewEnterTime; 
    public long livePreviewSetUrlTime; 
    public long livePreviewRenderingTime;

    
    /**
     * Nonzero only between TimeLinePreview Step1 and the first Step2 after it. Step2 puts it back
     * to 0, so extra Step2 calls log nothing.
     */
    public long timeLinePreviewStartTime = 0;
    public long timeLinePreviewEndTime; 

    
    public long renameStartTime; 
    public long renameEndTime; 

    
    public long showDvrInfoStartTime; 
    public long showDvrInfoEndTime; 

    
    public long p2pLogoutStartTime;
    public long p2pLogoutEndTime; 

    
    public long upnsSubscriptionStartTime;
    public long upnsSubscriptionEndTime; 
    
    
    public long showRecordedVideoStartTime;
    public long showRecordedVideoEndTime;
    
    
    public long playRecordedVideoClickTime;
    public long playRecordedVideoSetUrlTime; 
    /**
     * Passes a null comment. Event types that print the comment show "null", because String.format
     * renders a null argument that way.
     */
    public static void record(EventType eventType, ConnectionStep step) {
        record(eventType, step, null);
    }

    /**
     * Behaves exactly like record(eventType, step). It uses the fixed default tag and a null
     * comment.
     */
    public static void recordStep(EventType eventType, ConnectionStep step) {
        record(eventType, step);
    }
    
    /**
     * Every call through this overload shares one fixed tag and so one instance. Two overlapping
     * runs of the same operation would overwrite each other's start time; recordWithTag with
     * distinct tags keeps them apart.
     */
    public static void record(EventType eventType, ConnectionStep step, String comment) {
        final String FIXED_TAG = "StatisticUtilsDefaultTag";
        recordWithTag(FIXED_TAG, eventType, step, comment);
    }

    /**
     * Stores the current time for one step of one operation under the given tag and logs the
     * costs. The comment is printed only by LivePreview Step3, UpdateCameraThumbnail, the two
     * thumbnail-fetch events and CreateP2pConnection; the other event types ignore it.
     */
    public static void recordWithTag(String preCachedTag, EventType eventType, ConnectionStep step, String comment) {
        if (!logEnabled) {
            Logger.info("StatisticUtils", "StatisticUtils is disabled");
            return;
        }
        
        // The map is created lazily on the first enabled call and is never cleared. Each distinct
        // tag therefore keeps its instance for the life of the process.
        if (null == instances) {
            instances = new HashMap<String, StatisticUtils>();
        }
        
        // A missing tag gets a fresh instance with every field at 0. HashMap accepts a null key,
        // so a null tag also works as its own entry.
        if (!instances.containsKey(preCachedTag)) {
            instances.put(preCachedTag, new StatisticUtils());
        }
        
        StatisticUtils instance = instances.get(preCachedTag);
        if (null == instance) {
            return;
        }
        
        // The time is read once, before dispatch, so the stored field and the logged timestamp are
        // identical. This is wall-clock time, so a change to the system clock between two steps
        // can produce a negative cost.
        final long timestamp = System.currentTimeMillis();
        final String TAG = "StatisticUtils";

        // A switch over an enum throws NullPointerException when the value is null. The same holds
        // for step in each inner switch, so both arguments must be non-null.
        switch (eventType) {
        case AddNewCamera:
            switch (step) {
            case Step1:
                instance.addNewCameraClickTime = timestamp;
                // Clearing these two fields makes the Step6 check below depend only on Step4 and
                // Step5 calls made after this click.
                instance.addNewCameraRecvOnlineTime = 0; 
                instance.addNewCameraRecvXmppTime = 0; 
                Logger.info(TAG, String.format("AddNewCameraClickDone: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.addNewCameraLoginStartTime = timestamp;
                Logger.info(TAG, String.format("AddNewCameraLoginStart: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.addNewCameraLoginStartTime - instance.addNewCameraClickTime));
                break;
            case Step3:
                instance.addNewCameraLoginEndTime = timestamp;
                Logger.info(TAG, String.format("AddNewCameraLoginEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.addNewCameraLoginEndTime - instance.addNewCameraLoginStartTime));
                break;
            case Step4:
                instance.addNewCameraRecvOnlineTime = timestamp;
                Logger.info(TAG, String.format("AddNewCameraRecvOnline: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.addNewCameraRecvOnlineTime - instance.addNewCameraLoginEndTime));
                break;
            case Step5:            
                // The Xmpp step is measured from login end, the same base Step4 uses, so Step4 and
                // Step5 each report their time since Step3 and not since each other.
                instance.addNewCameraRecvXmppTime = timestamp;
                Logger.info(TAG, String.format("AddNewCameraRecvXmpp: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.addNewCameraRecvXmppTime - instance.addNewCameraLoginEndTime));
                break;
            case Step6:
                instance.addNewCameraEndTime = timestamp;
                // A Step4 in this run makes the breakdown go through the online time; otherwise it
                // goes through the Xmpp time. Example: click 1000, login start 1200, login end
                // 1700, online 2500, end 2600 gives "AddNewCameraTotal:\t200\t500\t800\t100". If
                // Step4 never came and Step5 arrived at 2300, the last two costs are 600 and 300.
                if (instance.addNewCameraRecvOnlineTime > 0) {
                    Logger.info(TAG, String.format("AddNewCameraEnd: timestamp=[%s], cost=[%s]", 
                            timestamp, instance.addNewCameraEndTime - instance.addNewCameraRecvOnlineTime));
                    Logger.info(TAG, formatTotal("AddNewCameraTotal", 
                            instance.addNewCameraLoginStartTime - instance.addNewCameraClickTime, 
                            instance.addNewCameraLoginEndTime - instance.addNewCameraLoginStartTime, 
                            instance.addNewCameraRecvOnlineTime - instance.addNewCameraLoginEndTime, 
                            instance.addNewCameraEndTime - instance.addNewCameraRecvOnlineTime));
                } else {
                    Logger.info(TAG, String.format("AddNewCameraEnd: timestamp=[%s], cost=[%s]", 
                            timestamp, instance.addNewCameraEndTime - instance.addNewCameraRecvXmppTime));
                    Logger.info(TAG, formatTotal("AddNewCameraTotal", 
                            instance.addNewCameraLoginStartTime - instance.addNewCameraClickTime, 
                            instance.addNewCameraLoginEndTime - instance.addNewCameraLoginStartTime, 
                            instance.addNewCameraRecvXmppTime - instance.addNewCameraLoginEndTime, 
                            instance.addNewCameraEndTime - instance.addNewCameraRecvXmppTime));
                }
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for AddNewCamera.", step));
                break;
            }
            break;
        case DeleteCamera:
            switch (step) {
            case Step1:
                instance.deleteCameraClickTime = timestamp;
                // Clearing these lets Step5 detect whether a command reply (Step4) arrived during
                // this run.
                instance.deleteCameraSendCmdTime = 0; 
                instance.deleteCameraRecvCmdTime = 0;
                Logger.info(TAG, String.format("DeleteCameraClick: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.deleteCameraStartTime = timestamp;
                Logger.info(TAG, String.format("DeleteCameraStart: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.deleteCameraStartTime - instance.deleteCameraClickTime));
                break;
            case Step3:
                instance.deleteCameraSendCmdTime = timestamp;
                Logger.info(TAG, String.format("DeleteCameraSendCmd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.deleteCameraSendCmdTime - instance.deleteCameraStartTime));
                break;
            case Step4:
                instance.deleteCameraRecvCmdTime = timestamp;
                Logger.info(TAG, String.format("DeleteCameraRecvCmd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.deleteCameraRecvCmdTime - instance.deleteCameraSendCmdTime));
                break;
            case Step5:
                instance.deleteCameraEndTime = timestamp;
                // With a received command the breakdown has four costs. Without one it has two,
                // start minus click and end minus start: click 100, start 150, end 900 gives
                // "DeleteCameraTotal:\t50\t750".
                if (instance.deleteCameraRecvCmdTime > 0) {
                    Logger.info(TAG, String.format("DeleteCameraEnd: timestamp=[%s], cost=[%s]", 
                            timestamp, instance.deleteCameraEndTime - instance.deleteCameraRecvCmdTime));
                    Logger.info(TAG, formatTotal("DeleteCameraTotal", 
                            instance.deleteCameraStartTime - instance.deleteCameraClickTime, 
                            instance.deleteCameraSendCmdTime - instance.deleteCameraStartTime, 
                            instance.deleteCameraRecvCmdTime - instance.deleteCameraSendCmdTime, 
                            instance.deleteCameraEndTime - instance.deleteCameraRecvCmdTime));
                } else {
                    Logger.info(TAG, String.format("DeleteCameraEnd: timestamp=[%s], cost=[%s]", 
                            timestamp, instance.deleteCameraEndTime - instance.deleteCameraStartTime));
                    Logger.info(TAG, formatTotal("DeleteCameraTotal", 
                            instance.deleteCameraStartTime - instance.deleteCameraClickTime, 
                            instance.deleteCameraEndTime - instance.deleteCameraStartTime));
                }
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for DeleteCamera.", step));
                break;
            }
            break;
        case GetCameraList:
            switch (step) {
            case Step1:
                instance.getCameraListStartTime = timestamp;
                Logger.info(TAG, String.format("GetCameraListStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.getCameraListEndTime = timestamp;
                Logger.info(TAG, String.format("GetCameraListEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.getCameraListEndTime - instance.getCameraListStartTime));
                // Single-interval operations log the same cost twice: once on the end line and
                // once as a one-column total.
                Logger.info(TAG, formatTotal("GetCameraListTotal", instance.getCameraListEndTime - instance.getCameraListStartTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for GetCameraList.", step));
                break;
            }
            break;
        case LivePreview:
            switch (step) {
            case Step1:
                instance.livePreviewClickTime = timestamp;
                Logger.info(TAG, String.format("LivePreviewClick: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.livePreviewEnterTime = timestamp;
                Logger.info(TAG, String.format("LivePreviewEnter: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.livePreviewEnterTime - instance.livePreviewClickTime));
                break;
            case Step3:
                instance.livePreviewSetUrlTime = timestamp;
                // Step3 is the only LivePreview step that prints the caller's comment.
                Logger.info(TAG, String.format("LivePreviewSetUrl: timestamp=[%s], cost=[%s], comment=[%s]", 
                        timestamp, instance.livePreviewSetUrlTime - instance.livePreviewEnterTime, comment));
                break;
            case Step4:
                instance.livePreviewRenderingTime = timestamp;
                Logger.info(TAG, String.format("LivePreviewRendering: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.livePreviewRenderingTime - instance.livePreviewSetUrlTime));
                // Three consecutive intervals: click to enter, enter to URL, URL to rendering.
                // Example: 0, 300, 450, 1200 gives "LivePreviewTotal:\t300\t150\t750".
                Logger.info(TAG, formatTotal("LivePreviewTotal", 
                        instance.livePreviewEnterTime - instance.livePreviewClickTime, 
                        instance.livePreviewSetUrlTime - instance.livePreviewEnterTime, 
                        instance.livePreviewRenderingTime - instance.livePreviewSetUrlTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for LivePreview.", step));
                break;
            }
            break;
        case TimeLinePreview:
            switch (step) {
            case Step1:
                instance.timeLinePreviewStartTime = timestamp;
                Logger.info(TAG, String.format("TimeLinePreviewStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                // Step2 with no pending start logs nothing. Example: Step1 at 5000, Step2 at 5400
                // logs 400 and clears the start, so a second Step2 at 5600 is ignored.
                if (instance.timeLinePreviewStartTime != 0) {
                    instance.timeLinePreviewEndTime = timestamp;
                    Logger.info(TAG, String.format("TimeLinePreviewTotal: [%s]", instance.timeLinePreviewEndTime - instance.timeLinePreviewStartTime));
                    instance.timeLinePreviewStartTime = 0;
                }
                break;
            // Steps other than Step1 and Step2 are dropped without a warning here, while most
            // other event types warn.
            default:
                break;
            }
            break;
        case UpdateCameraThumbnail:
            switch (step) {
            case Step1:
                instance.updateThumbnailStartTime = timestamp;
                Logger.info(TAG, String.format("UpdateThumbnailStart: timestamp=[%s], comment=[%s]", timestamp, comment));
                break;
            case Step2:
                instance.updateThumbnailEndTime = timestamp;
                Logger.info(TAG, String.format("UpdateThumbnailEnd: timestamp=[%s], cost=[%s], comment=[%s]", 
                        timestamp, instance.updateThumbnailEndTime - instance.updateThumbnailStartTime, comment));
                // The comment is embedded in the total's label, so totals for different callers
                // can be told apart in the log.
                Logger.info(TAG, formatTotal(String.format("UpdateCameraThumbnailTotal, comment=[%s]", comment), instance.updateThumbnailEndTime - instance.updateThumbnailStartTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for UpdateCameraThumbnail.", step));
                break;
            }
            break;
        case PlayRecordedVideo:
            switch (step) {
            case Step1:
                instance.playRecordedVideoClickTime = timestamp;        
                Logger.info(TAG, String.format("PlayRecordedVideoClick: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.playRecordedVideoSetUrlTime = timestamp;
                Logger.info(TAG, String.format("PlayRecordedVideoSetUrl: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.playRecordedVideoSetUrlTime - instance.playRecordedVideoClickTime));
                break;
            case Step3:
                instance.playRecordedVideoRenderingTime = timestamp;
                Logger.info(TAG, String.format("PlayRecordedVideoRendering: timestamp=[%s], cost=[%s]",
                        timestamp, instance.playRecordedVideoRenderingTime - instance.playRecordedVideoSetUrlTime));
                // Two intervals: click to URL, then URL to first rendering.
                Logger.info(TAG, formatTotal("PlayRecordedVideoTotal", 
                        instance.playRecordedVideoSetUrlTime - instance.playRecordedVideoClickTime, 
                        instance.playRecordedVideoRenderingTime - instance.playRecordedVideoSetUrlTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for PlayRecordedVideo.", step));
                break;
            }
            break;
        case ShowRecordedVideo:
            switch (step) {
            case Step1:
                instance.showRecordedVideoStartTime = timestamp;
                Logger.info(TAG, String.format("ShowRecordedVideoStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.showRecordedVideoEndTime = timestamp;
                Logger.info(TAG, String.format("ShowRecordedVideoEnd: timestamp=[%s],  cost=[%s]", 
                        timestamp, instance.showRecordedVideoEndTime - instance.showRecordedVideoStartTime));
                Logger.info(TAG, formatTotal("ShowRecordedVideoTotal", instance.showRecordedVideoEndTime - instance.showRecordedVideoStartTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for ShowRecordedVideo.", step));
                break;
            }
            break;
            
        case Rename:
            switch (step) {
            case Step1:
                instance.renameStartTime = timestamp;
                Logger.info(TAG, String.format("RenameStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.renameEndTime = timestamp;
                Logger.info(TAG, String.format("RenameEnd: timestamp=[%s], cost=[%s]", timestamp, instance.renameEndTime - instance.renameStartTime));
                Logger.info(TAG, formatTotal("RenameTotal", instance.renameEndTime - instance.renameStartTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for Rename.", step));
                break;
            }
            break;
        case ShowDvrInfo:
            switch (step) {
            case Step1:
                instance.showDvrInfoStartTime = timestamp;
                Logger.info(TAG, String.format("ShowDvrInfoStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.showDvrInfoEndTime = timestamp;
                Logger.info(TAG, String.format("ShowDvrInfoEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.showDvrInfoEndTime - instance.showDvrInfoStartTime));
                Logger.info(TAG, formatTotal("ShowDvrInfoTotal", instance.showDvrInfoEndTime - instance.showDvrInfoStartTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for ShowDvrInfo.", step));
                break;
            }
            break;

        case P2pLogout:
            switch (step) {
            case Step1:
                instance.p2pLogoutStartTime = timestamp;
                Logger.info(TAG, String.format("P2pLogoutStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.p2pLogoutEndTime = timestamp;
                Logger.info(TAG, String.format("P2pLogoutend: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.p2pLogoutEndTime - instance.p2pLogoutStartTime));
                Logger.info(TAG, formatTotal("P2pLogoutTotal", instance.p2pLogoutEndTime - instance.p2pLogoutStartTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for P2pLogout.", step));
                break;
            }
            break;

        case UpnsSubscription:
            switch (step) {
            case Step1:
                instance.upnsSubscriptionStartTime = timestamp;
                Logger.info(TAG, String.format("UpnsSubscriptionStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.upnsSubscriptionEndTime = timestamp;
                Logger.info(TAG, String.format("UpnsSubscriptionEnd: timestamp=[%s], cost=[%s]",
                        timestamp, instance.upnsSubscriptionEndTime - instance.upnsSubscriptionStartTime));
                Logger.info(TAG, formatTotal("UpnsSunscriptionTotal", instance.upnsSubscriptionEndTime - instance.upnsSubscriptionStartTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for UpnsSubscription.", step));
                break;
            }
            break;

        case CloudLogin:
            switch (step) {
            case Step1:
                instance.cloudLoginClickTime = timestamp;
                Logger.info(TAG, String.format("CloudLoginClick: timestamp=[%s]", timestamp));
                break;
            case Step2:
                // No cost is logged here. The click-to-start gap appears only in the Step4
                // breakdown.
                instance.cloudLoginStartTime = timestamp;
                Logger.info(TAG, String.format("CloudLoginStart: timestamp=[%s]", timestamp));
                break;
            case Step3:
                instance.cloudLoginEndTime = timestamp;
                Logger.info(TAG, String.format("CloudLoginEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.cloudLoginEndTime - instance.cloudLoginStartTime));
                // A complete CloudLogin run prints two lines labelled CloudLoginTotal: this one
                // with one cost, and Step4's with three.
                Logger.info(TAG, formatTotal("CloudLoginTotal", instance.cloudLoginEndTime - instance.cloudLoginStartTime));
                break;
            case Step4:                
                instance.enterCameraListTime = timestamp;
                Logger.info(TAG, String.format("EnterCameraList: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.enterCameraListTime - instance.cloudLoginEndTime));
                // Three intervals: click to start, start to end, end to entering the camera list.
                // Example: 0, 100, 900, 1000 gives "CloudLoginTotal:\t100\t800\t100".
                Logger.info(TAG, formatTotal("CloudLoginTotal", 
                        instance.cloudLoginStartTime - instance.cloudLoginClickTime, 
                        instance.cloudLoginEndTime - instance.cloudLoginStartTime, 
                        instance.enterCameraListTime - instance.cloudLoginEndTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for CloudLogin.", step));
                break;
            }
            break;
            
        case Register:
            switch (step) {
            case Step1:
                instance.registerStartTime = timestamp;
                // The end time is set back to 0 at each start, so between Step1 and Step2 the
                // field shows the operation as unfinished.
                instance.registerEndTime = 0;
                Logger.info(TAG, String.format("RegisterStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.registerEndTime = timestamp;
                Logger.info(TAG, String.format("RegisterEnd: timestamp=[%s], cost=[%s]", timestamp, instance.registerEndTime - instance.registerStartTime));
                Logger.info(TAG, formatTotal("RegisgerTotal", instance.registerEndTime - instance.registerStartTime));
                break;
            default:
                break;
            }
            break;
        
        case ChangePassword:
            switch (step) {
            case Step1:
                instance.changePasswordStartTime = timestamp;
                instance.changePasswordEndTime = 0;
                Logger.info(TAG, String.format("ChangePasswordStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.changePasswordEndTime = timestamp;
                Logger.info(TAG, String.format("ChangePasswordEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.changePasswordEndTime - instance.changePasswordStartTime));
                Logger.info(TAG, formatTotal("ChangePasswordTotal", instance.changePasswordEndTime - instance.changePasswordStartTime));
                break;
            default:
                break;
            }
            break;
            
        case ForgetPassword:
            switch (step) {
            case Step1:
                instance.forgetPasswordStartTime = timestamp;
                instance.forgetPasswordEndTime = 0;
                Logger.info(TAG, String.format("ForgetPasswordStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.forgetPasswordEndTime = timestamp;
                Logger.info(TAG, String.format("ForgetPasswordEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.forgetPasswordEndTime - instance.forgetPasswordStartTime));
                Logger.info(TAG, formatTotal("ForgetPasswordTotal", instance.forgetPasswordEndTime - instance.forgetPasswordStartTime));
                break;
            default:
                break;
            }
            break;
            
        case GetEventsList:
            switch (step) {
            case Step1:
                instance.getEventsListStartTime = timestamp;
                Logger.info(TAG, String.format("GetEventsListStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                // Step2 may repeat. The first one after Step1 measures from the start time, and
                // each later one measures from the previous Step2. Example: start 1000, Step2 at
                // 1300 logs 300, Step2 at 1450 logs 150, and Step3 at 1600 logs a total of 600.
                if (instance.getEventsListLastRecurrenceTime != 0) {
                    Logger.info(TAG, String.format("GetEventsListRecurrence: timestamp=[%s], cost=[%s]", 
                            timestamp, timestamp - instance.getEventsListLastRecurrenceTime));
                    instance.getEventsListLastRecurrenceTime = timestamp;
                } else {
                    Logger.info(TAG, String.format("GetEventsListRecurrence: timestamp=[%s], cost=[%s]", 
                            timestamp, timestamp - instance.getEventsListStartTime));
                    instance.getEventsListLastRecurrenceTime = timestamp;
                }
                break;
            case Step3:
                instance.getEventsListEndTime = timestamp;
                // Clearing the marker makes the first Step2 of the next run measure from its own
                // Step1 instead of from this run's last Step2.
                instance.getEventsListLastRecurrenceTime = 0;
                Logger.info(TAG, formatTotal("GetEventsListTotal", instance.getEventsListEndTime - instance.getEventsListStartTime));
                break;
            default:
                break;
            }
            break;
        
        case GetSectionThumbnail:
            switch (step) {
            case Step1:
                instance.getSectionThumbnailStartTime = timestamp;
                // Step1 sets the end field back to 0, and both lines print the caller's comment,
                // as GetEventThumbnail below also does.
                instance.getSectionThumbnailEndTime = 0;
                Logger.info(TAG, String.format("GetSectionThumbnailStart: timestamp=[%s], comment=[%s]", timestamp, comment));
                break;
            case Step2:
                instance.getSectionThumbnailEndTime = timestamp;
                Logger.info(TAG, String.format("GetSectionThumbnailEnd: timestamp=[%s], cost=[%s], comment=[%s]", 
                        timestamp, instance.getSectionThumbnailEndTime - instance.getSectionThumbnailStartTime, comment));
                Logger.info(TAG, formatTotal(String.format("GetSectionThumbnailTotal: comment=[%s]", comment), 
                        instance.getSectionThumbnailEndTime - instance.getSectionThumbnailStartTime));
                break;
            default:
                break;
            }
            break;
        
        case GetEventThumbnail:
            switch (step) {
            case Step1:
                instance.getEventThumbnailStartTime = timestamp;
                instance.getEventThumbnailEndTime = 0;
                Logger.info(TAG, String.format("GetEventThumbnailStart: timestamp=[%s], comment=[%s]", timestamp, comment));
                break;
            case Step2:
                instance.getEventThumbnailEndTime = timestamp;
                Logger.info(TAG, String.format("GetEventThumbnailEnd: timestamp=[%s], cost=[%s], comment=[%s]", 
                        timestamp, instance.getEventThumbnailEndTime - instance.getEventThumbnailStartTime, comment));
                Logger.info(TAG, formatTotal(String.format("GetEventThumbnailTotal: comment=[%s]", comment), 
                        instance.getEventThumbnailEndTime - instance.getEventThumbnailStartTime));
                break;
            default:
                break;
            }
            break;
        
        case CameraTurnOnOff:
            switch (step) {
            case Step1:
                instance.cameraTurnOnOffStartTime = timestamp;
                Logger.info(TAG, String.format("CameraTurnOnOffStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.cameraTurnOnOffEndTime = timestamp;
                Logger.info(TAG, String.format("CameraTurnOnOffEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.cameraTurnOnOffEndTime - instance.cameraTurnOnOffStartTime));
                Logger.info(TAG, formatTotal("CameraTurnOnOffTotal", instance.cameraTurnOnOffEndTime - instance.cameraTurnOnOffStartTime));
                break;
            default:
                break;
            }
            break;
            
        case GetCameraInfo:
            switch (step) {
            case Step1:
                instance.getCameraInfoStartTime = timestamp;
                Logger.info(TAG, String.format("GetCameraInfoStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.getCameraInfoEndTime = timestamp;
                Logger.info(TAG, String.format("GetCameraInfoEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, instance.getCameraInfoEndTime - instance.getCameraInfoStartTime));
                Logger.info(TAG, formatTotal("GetCameraInfoTotal", instance.getCameraInfoEndTime - instance.getCameraInfoStartTime));
                break;
            default:
                break;
            }
            break;
            
        case GetTimeLine:
            switch (step) {
            case Step1:
                instance.getTimeLineStartTime = timestamp;
                Logger.info(TAG, String.format("GetTimeLineStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.getTimeLineEndTime = timestamp;
                // The local timestamp equals the field just stored, so the cost matches what the
                // field subtraction would give.
                Logger.info(TAG, String.format("GetTimeLineEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, timestamp - instance.getTimeLineStartTime));
                Logger.info(TAG, formatTotal("GetTimeLineTotal", timestamp - instance.getTimeLineStartTime));
                break;
            default:
                break;
            }
            break;
        
        case CheckDvr:
            switch (step) {
            case Step1:
                instance.checkDvrStartTime = timestamp;
                Logger.info(TAG, String.format("CheckDvrStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                instance.checkDvrEndTime = timestamp;
                Logger.info(TAG, String.format("CheckDvrEnd: timestamp=[%s], cost=[%s]", 
                        timestamp, timestamp - instance.checkDvrStartTime));
                Logger.info(TAG, formatTotal("CheckDvrTotal", timestamp - instance.checkDvrStartTime));
                break;
            default:
                break;
            }
            break;
            
        case CreateP2pConnection:
            switch (step) {
            case Step1:
                instance.createP2pConnectionStartTime = timestamp;
                Logger.info(TAG, String.format("CreateP2pConnectionStart: timestamp=[%s], comment=[%s]", timestamp, comment));
                break;
            case Step2:
                instance.createP2pConnectionEndTime = timestamp;
                Logger.info(TAG, String.format("CreateP2pConnectionEnd: timestamp=[%s], cost=[%s], comment=[%s]", 
                        timestamp, instance.createP2pConnectionEndTime - instance.createP2pConnectionStartTime, comment));
                Logger.info(TAG, formatTotal(String.format("CreateP2pConnectionTotal, comment=[%s]", comment), 
                        instance.createP2pConnectionEndTime - instance.createP2pConnectionStartTime));
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for CreateP2pConnection.", step));
                break;
            }
            break;
            
        case GetFirstThumbnail:
            switch (step) {
            case Step1:
                // The flag is static, so a Step1 under any tag re-arms Step2 for all tags. After
                // that, the first Step2 under any tag is logged and later ones are skipped until
                // the next Step1.
                firstThumbnailRecorded = false;
                instance.getFirstThumbnailStartTime = timestamp;
                Logger.info(TAG, String.format("GetFirstThumbnailStart: timestamp=[%s]", timestamp));
                break;
            case Step2:
                // Only the first Step2 after a Step1 stores an end time. Example: Step1 at 0,
                // Step2 at 800 logs 800, and a Step2 at 1200 changes nothing.
                if (!firstThumbnailRecorded) {
                    firstThumbnailRecorded = true;
                    instance.getFirstThumbnailEndTime = timestamp;
                    Logger.info(TAG, String.format("GetFirstThumbnailEnd: timestamp=[%s], cost=[%s]",
                            timestamp, instance.getFirstThumbnailEndTime - instance.getFirstThumbnailStartTime));
                    Logger.info(TAG, formatTotal("GetFirstThumbnailTotal", instance.getFirstThumbnailEndTime - instance.getFirstThumbnailStartTime));
                }
                break;
            default:
                Logger.warn(TAG, String.format("Unknown step %s for GetFirstThumbnail.", step));
                break;
            }
            break;
            
        // P2pLogin and UpnsRegister are accepted, but they store no time and log nothing.
        case P2pLogin:
            break;
            
        case UpnsRegister:
            break;
            
        // Event types without a case reach here and are only warned about. No field is written for
        // them.
        default:
            Logger.warn(TAG, String.format("Nonsupported type: %s", eventType));
            break;
        }
    }
    

    /**
     * Builds the label followed by ":" and then each cost after a tab. Example: ("RenameTotal",
     * 350L, 20L) gives "RenameTotal:\t350\t20". Costs are passed as boxed values and printed with
     * their toString.
     */
    private static String formatTotal(String text, Object ...costs) {
        StringBuilder sb = new StringBuilder();
        sb.append(text + ":");
        // Both an explicit null array and no costs at all leave just the label and the colon, for
        // example "RenameTotal:".
        if (null != costs && costs.length > 0) {
            for (Object cost : costs) {
                sb.append("\t" + cost);
            }
        }
        return sb.toString();
    }

}
