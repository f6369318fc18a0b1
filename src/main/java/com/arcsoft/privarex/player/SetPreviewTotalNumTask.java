/*
 * Sends a fixed four-byte command to a peer over a P2P connection, waits for a four-byte reply and
 * broadcasts whether the reply matched the expected acknowledgement. start4 runs the work on the
 * given Handler's thread, or on a new thread when no handler was given. Every exit path, including
 * early validation failures and thrown exceptions or errors, passes through the finally block.
 * That block broadcasts the result when a context exists, destroys the app object and clears all
 * fields.
 */
package com.arcsoft.privarex.player;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.util.ByteUtils;
import com.arcsoft.p2p.P2PWrapper;

public class SetPreviewTotalNumTask 
{
	private final String taskName = "SetPreviewTotalNumTask";
	P2PWrapper wrapper 		= null;
	Context context = null;
	String srcId = null;	// it will be peerId for device

	Handler handler = null;

	public SetPreviewTotalNumTask(Context context, Handler handler, String src, P2PWrapper p2pWrapper)
	{
		this.context = context;
		this.handler = handler;
		wrapper = p2pWrapper;
		srcId   = src;
	}

	public void start4(){		
		Runnable start4Task = new Runnable() {
			@Override
			public void run() {							 
				Logger.info(taskName,
						taskName + " start");
				// Starts true and is set false by each failure branch; the finally block reports
				// the final value.
				boolean bOK = true;
				// Stays 0 when validation fails before createAppObj, and destroyAppObj is still
				// called with that 0.
				long appobj = 0; 
				try {
					
					if ( srcId == null ) {
						Logger.error(taskName,
								taskName + " invalid srcId: " + "null");
						bOK = false;
						return;
					}
					
					// send the set-preview-total-num command to the device
					if ( P2pManager.onlinePeerIdMap != null &&
							!P2pManager.onlinePeerIdMap.containsKey(srcId) ) {
						// Reached only when the map exists and lacks srcId; a null map skips this
						// check and the send goes ahead.
						Logger.info(taskName,
								String.format("%s failed: %s is offline", taskName, srcId));
						bOK = false;
						return;
					}

					if ( wrapper == null ) {
						Logger.error(taskName,
								taskName + " invalid wrapper: " + "null");
						bOK = false;
						return;
					}
					// 得到appObj
					appobj = P2pManager.createAppObj(srcId);

					byte[] sendCotent = new byte[4];// msgContent
					// 1812: set preview total num command id
					System.arraycopy(ByteUtils.toBytes(1812), 0, sendCotent, 0, 4);
					// A zero appobj is treated as a send failure without calling SendData.
					if (appobj != 0 && 
							wrapper.SendData(appobj, sendCotent, true)) {
						//如果发送ok， 接着接收返回。
						Logger.info(taskName,
								taskName + " send command OK:" + srcId);
						// Waits for a 4-byte reply, passing 30000 as the timeout argument; a null
						// return is counted as a failed reply.
						byte[] backData = wrapper.RecvData(appobj, 4, 30000);
						if (backData != null) {
							Logger.info(taskName,
									taskName + " command callback OK:" + srcId);
							int backCmd = (int) ByteUtils.bytesToUint32(backData);
							// 34580: ack of the set preview total num command
							if (backCmd == 34580) {
								//走这里 退出接收流程
								Logger.info(taskName,
										taskName + " success:" + srcId);
							} else {

								Logger.error(taskName,
										taskName + " failed:" + srcId);
								bOK = false;
							}
						} else {
							// command callback failed
							Logger.error(taskName,
									taskName + " command callback failed:" + srcId);
							bOK = false;
						}

					} else {
						// send command failed
						Logger.error(taskName,
								taskName + " send command failed:" + srcId);
						bOK = false;
					} // else of command
						
				} catch (Exception e) {
					bOK = false;
					Logger.error(taskName, taskName
							+ " unknown error: " + e.getMessage());
					e.printStackTrace();
				} catch (Error err) {
					// Errors are rethrown after marking failure, so the finally block still
					// broadcasts false before the error propagates.
					bOK = false;
					throw err;
				} finally {
					if ( context != null ) {
						// Listeners receive the source id and a boolean success flag; the
						// broadcast is skipped only when context is null.
						Intent i = new Intent("com.cmcc.hemuyi.ResetPreviewNum");
						i.putExtra("com.cmcc.hemuyi.src", srcId);
						i.putExtra("com.cmcc.hemuyi.ConfigResult", bOK);
						context.sendBroadcast(i);
					}
					P2pManager.destroyAppObj(appobj);
					if ( bOK ) {
						Logger.info(taskName, taskName + " ended: " + srcId);
					} else {
						Logger.error(taskName, taskName + " ended: " + srcId);
					}

					// Clearing the fields makes the instance single-use: a later start4 fails at
					// the srcId check and, with no context, broadcasts nothing.
					context = null;
					handler = null;
					wrapper = null;
					srcId   = null;
				}
			}
		};
		
		// With a handler, the whole send-and-wait runs on that handler's thread, ahead of its
		// later messages; without one, each call starts a new thread.
		if ( handler != null ) {
			handler.post(start4Task);
		}
		else {
			new Thread(start4Task).start();
		}
	}

}
