// Stand-in for the UVC camera library's camera, which VPUVCCameraInterfaces keeps for its native
// code and never calls.
package com.vp.library.uvccameralib;

public class UVCCamera {
}
