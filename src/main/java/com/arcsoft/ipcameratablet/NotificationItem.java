/*
 * Holds one pending notification: the serial number of its camera, its message text and its
 * warning type.
 */
package com.arcsoft.ipcameratablet;

class NotificationItem {
  final MainTabletPage owner;
  String cameraId;
  String message;
  int type;
  
  NotificationItem(MainTabletPage owner) {
	this.owner = owner;
  }
}
