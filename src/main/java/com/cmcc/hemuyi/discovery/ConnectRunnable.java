/*
 * Runs on its own thread and talks to the camera over a local TCP server on port 8888, across two
 * connections. On the first, it waits for command 0x5001, answers with the fragment's encrypted
 * account packet, restarts the 90 s timeout and stops the ezlink broadcast. It then starts the
 * camera-list task and accepts a second connection, where a 0x5003 packet carrying the text 0
 * moves progress to the server step. Both loops end when the fragment's released flag is set or
 * the socket is closed, which is how stopConnecting shuts the thread down.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Message;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.discovery.PacketUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketException;

class ConnectRunnable
  implements Runnable
{
  final SmartConfigConnectingFragment fragment;
  
  ConnectRunnable(SmartConfigConnectingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    try
    {
      int readCount;
      Logger.debug("AddCameraSmartConfigConnectingFragment", "start connect serverSocket!");
      // The server socket lives on the fragment so stopConnecting can close it and unblock accept,
      // and it is created only when none exists. Reuse address lets a new attempt bind 8888 right
      // after an earlier socket was closed.
      if (this.fragment.serverSocket == null)
      {
        Logger.debug("AddCameraSmartConfigConnectingFragment", "serverSocket is null!");
        this.fragment.serverSocket = new ServerSocket();
        this.fragment.serverSocket.setReuseAddress(true);
        this.fragment.serverSocket.bind(new InetSocketAddress(8888));
      }
      if ((this.fragment.serverSocket != null) && (!this.fragment.serverSocket.isClosed())) {
        Logger.debug("AddCameraSmartConfigConnectingFragment", "serverSocket is not null!");
        try
        {
          this.fragment.clientSocket = this.fragment.serverSocket.accept();
        }
        catch (SocketException e)
        {
          Logger.debug("AddCameraSmartConfigConnectingFragment", "serverSocket.accept() exception");
        }
      }
      // The header is 8 bytes and the command is read from offset 4, matching the
      // length-then-command layout that buildResponsePacket writes.
      byte[] header = new byte[8];
      // first connection: wait for command 0x5001 and answer with the account info
      while (true)
      {

          if ((this.fragment.released) || (this.fragment.clientSocket == null) || (this.fragment.clientSocket.isClosed())) {
              break;
          }
          InputStream firstInputStream = this.fragment.clientSocket.getInputStream();

          readCount = firstInputStream.read(header);
          Logger.debug("AddCameraSmartConfigConnectingFragment", "camera message， buffer_size:" + readCount);
          // A count of zero or less means nothing arrived; it polls again every 100 ms until
          // released or the socket closes.
          if (readCount <= 0) {
              Thread.sleep(100L);
          } else {
              int command = PacketUtils.readInt(header, 4);
              Logger.debug("AddCameraSmartConfigConnectingFragment", "waiting for 0x5001 ,camera ret:" + command);
              // 20481 is 0x5001. Progress moves to dots step 3, the reply is written and the
              // connection closed, and then the timeout is replaced so the 90 s count from this
              // handshake.
              if ((command == 20481) && (!this.fragment.clientSocket.isClosed())) {
                  Message message = new Message();
                  message.what = 3;
                  message.arg1 = 3;
                  this.fragment.uiHandler.sendMessage(message);

                  byte[] response = this.fragment.buildResponsePacket(command);
                  this.fragment.clientSocket.getOutputStream().write(response);
                  this.fragment.clientSocket.close();
                  this.fragment.uiHandler.removeMessages(2);
                  Logger.debug("AddCameraSmartConfigConnectingFragment", "connect wifi success, remove time out");
                  this.fragment.uiHandler.sendEmptyMessageDelayed(2, 90000L);
                  // Once the camera has connected back, the broadcast stops.
                  this.fragment.ezlink.stop();

                  break;
              }
          }
      }
      // The camera-list task starts however the first loop ended. If it ended because of release,
      // stopConnecting has already nulled cameraList, and the task stops after its first round.
      this.fragment.startCameraListCheck();
        if ((this.fragment.serverSocket != null) && (!this.fragment.serverSocket.isClosed())) {
            this.fragment.clientSocket = this.fragment.serverSocket.accept();
        }

      // second connection: wait for command 0x5003 carrying the camera's result code
      while ((!this.fragment.released) && (this.fragment.clientSocket != null)) {
          if (this.fragment.clientSocket.isClosed()) {
              break;
          }
          InputStream inputStream = this.fragment.clientSocket.getInputStream();

          readCount = inputStream.read(header);
          Logger.debug("AddCameraSmartConfigConnectingFragment", "camera message， buffer_size:" + readCount);
          if (readCount <= 0) {
              Thread.sleep(100L);
              continue;
          }
          int command = PacketUtils.readInt(header, 4);
          Logger.debug("AddCameraSmartConfigConnectingFragment", "waiting for 0x5003 ,camera ret:" + command);
          // 20483 is 0x5003; its length field from the header sizes the body read next.
          if ((command == 20483) && (this.fragment.clientSocket != null) && (!this.fragment.clientSocket.isClosed())) {
              int contentLength = PacketUtils.readLength(header);

              byte[] content = new byte[contentLength];
              readCount = inputStream.read(content, 0, contentLength);
              Logger.debug("AddCameraSmartConfigConnectingFragment", "content_size: " + readCount);
              if (readCount <= 0) {
                  break;
              }
              String errorCode = new String(content);
              Logger.debug("AddCameraSmartConfigConnectingFragment", "error_code: " + "length = " + contentLength + "error_code = " + errorCode);
              // Only the code 0 advances progress to step 4; any other code is ignored and the
              // loop waits for another packet.
              if (errorCode.equalsIgnoreCase("0")) {
                  Message message = new Message();
                  message.what = 3;
                  message.arg1 = 4;
                  this.fragment.uiHandler.sendMessage(message);

                  break;
              }
          }

      }

      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
}
