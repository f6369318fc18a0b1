/*
 * Fetches a camera's preview image over P2P in a loop until cancelled. Each round opens a handle
 * for the source id, sends a request header and checks the 4-byte reply type. It then reads an
 * 8-byte header whose sequenceNumber is the image length, reads that many bytes and writes them to
 * the camera's thumbnail file. Every round not interrupted by cancel ends with a result broadcast,
 * and the next round starts after whatever remains of AppConfig.thumbnailInterval; cancel stops
 * the live handle and wakes that wait so run exits promptly.
 */
package com.arcsoft.privarex.player;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Task;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.ShowTimeMetric;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.analytics.StatsReporter;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.engine.data.PacketHeader;
import com.arcsoft.engine.data.PacketHeaderReader;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.util.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;

public class GetDevicePreviewTask implements Task {
	private final String tag = "GetDevicePreviewTask";
	private Context context;
	private P2PWrapper p2p;
	private String srcId;
	private boolean stopped = false;
	/**
	 * -1 means no handle is open; cancel only stops handles above zero.
	 */
	private long currentHandle = -1;
	/**
	 * Used only for the wait between rounds, so cancel can wake it early.
	 */
	private Object lock = new Object();

	public GetDevicePreviewTask(Context context, P2PWrapper p2pWrapper,
			String srcId) {
		this.context = context;
		this.p2p = p2pWrapper;
		this.srcId = srcId;
	}

	@Override
	public void prepare() {
		stopped = false;
	}

	@Override
	public String getTag() {
		return srcId;
	}

	@Override
	public String getName() {
		// Always empty; GetDevicePreviewManager.refreshTasks compares task names against the
		// requested paths.
		return "";
	}

	@Override
	public void cancel() {
		if (p2p != null && currentHandle > 0) {
			// Stopping the handle lets a blocking receive return early instead of waiting up to
			// its 30000 ms timeout.
			p2p.Stop(currentHandle);
		}
		stopped = true;
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		Logger.info(tag, "GetDevicePreviewTask start, srcId=" + srcId);
		// Resolved once, on the first image received, and reused by later rounds; it stays null in
		// broadcasts until then.
		String path = null;
		PacketHeader hdrInfo = new PacketHeader();
		while (!stopped && p2p != null) {
			StatisticUtils.recordWithTag(srcId,
					EventType.UpdateCameraThumbnail, ConnectionStep.Step1,
					String.format("via p2p, srcId=[%s]", srcId));
			boolean success = false;
			long startTime = System.currentTimeMillis();
			long handle = P2pManager.createAppObj(srcId);
			currentHandle = handle;
			try {
				// a failed step ends this round only; the next round starts after the delay
				request: {
					if (handle == 0) {
						Logger.error(tag, "GetDevicePreview send command failed, srcId="
								+ srcId);
						break request;
					}
					byte[] data = hdrInfo.toBytes();
					if (!p2p.SendData(handle, data, true)) {
						Logger.error(tag, "GetDevicePreview send command failed, srcId="
								+ srcId);
						break request;
					}
					Logger.info(tag,
							"GetDevicePreviewTask send Request Command OK, srcId="
									+ srcId);
					// Only 4 bytes here: the reply type, read below as an unsigned 32-bit value.
					data = p2p.RecvData(handle, 4, 30000);
					if (stopped) {
						// A plain break leaves the while loop, not just the labelled block;
						// finally still runs but sends no broadcast because stopped is set.
						break;
					}
					if (data == null) {
						Logger.error(tag,
								"GetDevicePreview receive command callback failed, srcId="
										+ srcId);
						break request;
					}
					Logger.info(tag,
							"GetDevicePreviewTask Command callback OK, srcId=" + srcId);
					// reply command expected for a preview request
					int packetType = (int) ByteUtils.bytesToUint32(data);
					if (packetType != 34577) {
						Logger.error(tag,
								"GetDevicePreview receive error cmd, srcId=" + srcId);
						break request;
					}
					data = new byte[8];
					boolean received = p2p.RecvDataWithBuf(handle, data, 8, 30000);
					if (stopped) {
						break;
					}
					if (!received) {
						Logger.error(tag,
								"GetDevicePreview receive ImageSizeInfo failed, srcId="
										+ srcId);
						break request;
					}
					PacketHeaderReader reader = new PacketHeaderReader();
					reader.parse(data);
					Logger.info(
							tag,
							String.format(
									"GetDevicePreviewTask receive image size OK, srcId=%s, imageSize=%s",
									srcId, reader.sequenceNumber));

					// E.g. a header sequenceNumber of 20480 makes the next read wait for exactly
					// 20480 bytes.
					data = new byte[reader.sequenceNumber];

					received = p2p.RecvDataWithBuf(handle, data, data.length, 30000);
					if (stopped) {
						break;
					}
					if (received) {
						if (path == null) {
							path = saveThumbnail(srcId);
						}
					} else {
						Logger.error(tag,
								"GetDevicePreview receive image data failed");
						break request;
					}

					FileOutputStream fos = null;
					try {
						// If saveThumbnail returned null, this throws, the exception is caught
						// below and the round counts as failed.
						fos = new FileOutputStream(path);
						if (fos != null) {
							fos.write(data, 0, data.length);
							fos.flush();
							fos.close();
							success = true;
						}
					} catch (Exception e) {
						success = false;
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			} finally {
				if (success) {
					Logger.info(tag, "GetDevicePreviewTask success, srcId=" + srcId);
					StatisticUtils.recordWithTag(srcId,
							EventType.UpdateCameraThumbnail, ConnectionStep.Step2,
							String.format("via p2p, srcId=[%s]", srcId));
					StatisticUtils.record(EventType.GetFirstThumbnail,
							ConnectionStep.Step2);
					StatsReporter.recordResult(ShowTimeMetric.GetFirstThumbnail, true);
				} else {
					Logger.info(tag, "GetDevicePreviewTask failed , srcId=" + srcId);
				}
				if (!stopped) { // if interrupt, do NOT send back any broadcasts
					sendResultBroadcast(success, path);
				}
				// Reset before the handle is destroyed, so a cancel after this point skips
				// p2p.Stop.
				currentHandle = -1;
				P2pManager.destroyAppObj(handle);
			}

			long endTime = System.currentTimeMillis();
			// E.g. with an interval of 60000 ms and a round taking 12000 ms, the thread waits
			// 48000 ms; a round longer than the interval starts the next one at once.
			long delay = AppConfig.thumbnailInterval - (endTime - startTime);
			if (delay > 0 && !stopped) {
				try {
					synchronized (lock) {
						lock.wait(delay);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Logger.error(tag, "GetDevicePreviewTask stopped, srcId=" + srcId);
	}

	private void sendResultBroadcast(boolean success, String path) {
		Intent intent = new Intent("com.cmcc.hemuyi.GetDevicePreview");
		intent.putExtra("com.cmcc.hemuyi.src", srcId);
		intent.putExtra("com.cmcc.hemuyi.OperationResult", success);
		intent.putExtra("com.cmcc.hemuyi.path", path);
		context.sendBroadcast(intent);
	}

	/**
	 * Creates the thumbnail directory and an empty file if they are missing and returns the file's
	 * absolute path, or null if any step throws.
	 */
	private String saveThumbnail(String srcId) {
		String thumPath = null;
		try {
			String cachePath = DeviceUtils.getThumbnailDir(context);
			File saPath = new File(cachePath);
			if (!saPath.exists()) {
				saPath.mkdirs();
			}

			File picFile = new File(DeviceUtils.getThumbnailPath(context, srcId));
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			thumPath = picFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumPath;
	}

}
