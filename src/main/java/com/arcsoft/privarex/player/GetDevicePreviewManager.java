/*
 * Schedules one thumbnail-fetching task per camera source id on a bounded thread pool. A request
 * with a path runs a cloud task that writes to that file, and a request without one runs a
 * repeating P2P task. runningTasks tracks live tasks and pendingRequests keeps every accepted
 * request; both are changed only while holding the runningTasks lock. pauseAll cancels live tasks
 * but keeps the requests so resumeAll can restart them, while stopAll drops both, and refreshTasks
 * reconciles the live set against a fresh camera-to-path map.
 */
package com.arcsoft.privarex.player;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Task;
import com.arcsoft.privarex.cloud.CloudThumbnailTask;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GetDevicePreviewManager {
	private final String tag = "GetDevicePreviewManager";
	private final int STATUS_RUNNING = 1;// 线程正常运行
	private final int STATUS_PAUSED = 2;// 线程暂停
	private final int STATUS_STOPPED = 3;// 线程终止

	private final int corePoolSize = 10;
	private final int maxPoolSize = 20;
	private final int keepAliveSeconds = 1;
	/**
	 * The pool grows to 10 threads, then queues up to 15 tasks, then adds threads up to 20; once
	 * 10+15+10 = 35 tasks are held, the next execute is rejected and executeTask catches the
	 * exception.
	 */
	private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(
			15);
	private final ThreadFactory threadFactory = new PreviewThreadFactory(this);
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
			taskQueue, threadFactory);
	private Context appContext;
	/**
	 * Read by the request methods to decide whether to start a task now or leave it in
	 * pendingRequests for resumeAll.
	 */
	private int status = STATUS_RUNNING;
	private ConcurrentHashMap<String, Task> runningTasks = new ConcurrentHashMap<String, Task>();

	/**
	 * Plain HashMap, only touched inside synchronized (runningTasks); keyed by source id, so a
	 * newer request for the same camera replaces the older one.
	 */
	private Map<String, PreviewRequest> pendingRequests = new HashMap<String, PreviewRequest>();

	public GetDevicePreviewManager(Context context) {
		appContext = context.getApplicationContext();
	}

	public void refreshTasks(Map<CameraInfo, String> relayRequests) {
		// prepare cached cameras ids
		List<String> activeCameraIds = new ArrayList<String>(
				relayRequests.size());
		Set<CameraInfo> cameras = relayRequests.keySet();
		for (CameraInfo camera : cameras) {
			activeCameraIds.add(camera.getSrcId());
		}

		// runningTasks is a ConcurrentHashMap, so cancelTask can remove entries while these views
		// are being iterated.
		Set<String> cacheCqmeras = runningTasks.keySet();
		// cancel task who is not in active list
		for (String cameraId : cacheCqmeras) {
			if (!activeCameraIds.contains(cameraId)) {
				cancelTask(cameraId);
			}
		}

		// cancel task whose path is not in active list
		Collection<Task> tasks = runningTasks.values();
		Iterator<Task> tasksIter = tasks.iterator();
		while (tasksIter.hasNext()) {
			Task iterTask = tasksIter.next();
			// A P2P task's name is always empty, so it survives this pass only if some camera in
			// the map has an empty path value.
			if (!relayRequests.containsValue(iterTask.getName())) {
				cancelTask(iterTask.getTag());
			}
		}
		// traversal active list, if a camera without request, assign it a new
		// request
		for (Entry<CameraInfo, String> entry : relayRequests.entrySet()) {
			CameraInfo camera = entry.getKey();
			String path = entry.getValue();
			// Cameras that still have a running task are skipped inside requestThumbnailToFile, so
			// only new ones get a task.
			requestThumbnailToFile(camera, path);
		}
		// Empties the caller's map.
		relayRequests.clear();
	}

	private void requestThumbnail(CameraInfo camera) {
		String srcId = camera.getSrcId();
		// In this mode no request is recorded, so nothing is restarted for this camera on resume.
		if (AppConfig.fullRelayOnly) {
			Logger.info(tag,
					"full relay only, can not get thumbnail via p2p: " + srcId);
			return;
		}
		synchronized (runningTasks) {
			if (runningTasks.containsKey(srcId)) {
				Logger.info(tag, String.format(
						"GetDevicePreviewManager already run, srcId=%s", srcId));
				return;
			} else {
				PreviewRequest request = new PreviewRequest(false, camera, "");
				// Recorded before the status check so a paused manager keeps the request for
				// resumeAll.
				pendingRequests.put(srcId, request);
				if (status == STATUS_RUNNING) {
					startP2pTask(request);
				} else {
					Logger.info(tag, String.format(
							"GetDevicePreviewManager add task: %s, %s", srcId,
							status));
				}
			}
		}
	}

	private void startP2pTask(PreviewRequest request) {
		GetDevicePreviewTask task = new GetDevicePreviewTask(appContext,
				P2pManager.getWrapper(), request.camera.getSrcId());
		executeTask(task);
		// Registered after executeTask, which logs and swallows failures, so the id is marked
		// running even if the pool rejected the task.
		runningTasks.put(request.camera.getSrcId(), task);
		Logger.info(tag, "GetDevicePreviewManager start task: " + task.getTag());
	}

	public void requestThumbnailToFile(CameraInfo camera, String path) {
		if (TextUtils.isEmpty(path)) {
			requestThumbnail(camera);
		} else {
			String srcId = camera.getSrcId();
			synchronized (runningTasks) {
				if (runningTasks.containsKey(srcId)) {
					Logger.info(tag, String.format(
							"GetDevicePreviewManager already run, srcId=%s",
							srcId));
					return;
				} else {
					PreviewRequest request = new PreviewRequest(true, camera,
							path);
					pendingRequests.put(srcId, request);
					if (status == STATUS_RUNNING) {
						startFileTask(request);
					} else {
						Logger.info(tag, String.format(
								"GetDevicePreviewManager add task: %s, %s",
								srcId, status));
					}
				}
			}
		}
	}

	private void startFileTask(PreviewRequest request) {
		CloudThumbnailTask task = new CloudThumbnailTask(appContext,
				request.camera, request.path);
		executeTask(task);
		// put returns the task already stored under this id, if any; it is cancelled so only the
		// new task stays registered for the camera.
		Task oldTask = runningTasks.put(request.camera.getSrcId(), task);
		if (oldTask != null) {
			oldTask.cancel();
			Logger.warn(tag, "why in here, oldTask is not null : " + task.getTag());
		}
		Logger.info(tag, "GetDevicePreviewManager start task: " + task.getTag());
	}

	public void pauseAll() {
		synchronized (runningTasks) {
			Logger.info(tag, "GetDevicePreviewManager pause all task");
			setStatus(STATUS_PAUSED);
			Collection<Task> tasks = runningTasks.values();
			for (Task task : tasks) {
				task.cancel();
			}
			// pendingRequests is kept; resumeAll restarts from it.
			runningTasks.clear();
		}
	}

	/**
	 * Set status to running and restart half-dishonored task.
	 */
	public void resumeAll() {
		// Does nothing when already running; after stopAll the pending map is empty, so only the
		// status changes.
		if (status != STATUS_RUNNING) {
			synchronized (runningTasks) {
				Logger.info(tag, "GetDevicePreviewManager restart all task");
				setStatus(STATUS_RUNNING);
				Collection<PreviewRequest> requests = pendingRequests.values();
				for (PreviewRequest request : requests) {
					if (request.withFile) {
						startFileTask(request);
					} else {
						startP2pTask(request);
					}
					Logger.info(tag, "GetDevicePreviewManager restart task: "
							+ request.camera.getSrcId());
				}
			}
		}
	}

	public void cancelTask(String srcId) {
		synchronized (runningTasks) {
			// While paused or stopped runningTasks is empty, so this only logs and any pending
			// request survives until resume.
			if (runningTasks.containsKey(srcId)) {
				Task task = runningTasks.get(srcId);
				task.cancel();
				runningTasks.remove(srcId);
				pendingRequests.remove(srcId);
			} else {
				Logger.info(tag, String.format(
						"GetDevicePreviewManager no task, srcId=%s", srcId));
			}
		}
	}

	public void stopAll() {
		synchronized (runningTasks) {
			Logger.info(tag, "GetDevicePreviewManager stop all task");
			setStatus(STATUS_STOPPED);
			Collection<Task> tasks = runningTasks.values();
			for (Task task : tasks) {
				task.cancel();
			}
			runningTasks.clear();
			pendingRequests.clear();
		}
	}

	private void setStatus(int status) {
		switch (status) {
		case STATUS_RUNNING:
		case STATUS_PAUSED:
		case STATUS_STOPPED:
			this.status = status;
			Logger.info(tag, "GetDevicePreviewManager set new status: " + status);
			break;
		default:
			Logger.error(tag, "GetDevicePreviewManager invalid new status: "
					+ status);
			break;
		}
	}

	private void executeTask(Task task) {
		try {
			// prepare runs before the task is handed to the pool, so a reused task has its stop
			// flag reset before run starts.
			task.prepare();
			synchronized (executor) {
				executor.execute(task);
			}
		} catch (Exception e) {
			Logger.warn(tag, "Occur error when executeNewTask: " + e.getMessage());
			e.printStackTrace();
		}
	}

}
