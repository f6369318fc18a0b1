// Stand-in for the media SDK's fisheye view, which the fisheye shapes (Triangle, CylinderSide)
// take as a constructor argument and never call.
package com.arcsoft.MediaPlayer.fisheye;

public class FishEyeView {
}
