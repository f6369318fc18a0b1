/*
 * Fragment activity for drawer-based screens. It declares a set of public string tag constants for
 * subclasses and acts as HomeFragment.FragmentListener. The listener's ShowFragment and
 * HideFragment callbacks are forwarded to protected showFragment and hideFragment hooks, which are
 * empty here, so a subclass decides what showing or hiding a HomeFragment means.
 */
package com.arcsoft.closeli.utils;

import com.arcsoft.closeli.fragment.HomeFragment;

public class DrawerLayoutActivity extends BaseFragmentActivity implements HomeFragment.FragmentListener{
	/**
	 * Public string constants for subclasses and callers; nothing in this class reads them.
	 */
	public static final String TAG_NULL = "";
	public static final String TAG_MYCAMERA = "mycameras";
	public static final String TAG_DOWNLOADS = "mydownloads";
	public static final String TAG_MYFAVORITES = "myfavorites";
	public static final String TAG_SMBSETTINGS = "smbsettings";
	public static final String TAG_ACCOUNT ="account";
	public static final String TAG_PUBLIC_CAMERA ="publiccamera";
	public static final String TAG_VIP_SECTION = "vip_section";
    public static final String TAG_LATESTNEWS = "latestnews";
	public static final String TAG_GENERALSETTING = "generalsetting";
	public static final String TAG_ABOUT = "about";
	public static final String TAG_FEEDBACK = "feedback";
	public static final String TAG_SCANQRCODE = "scanqrcode";
	public static final String TAG_WELCOME = "welcome";
	public static final String TAG_SIMPLICAM_STORE = "simplicam_store";
	public static final String TAG_NEWS = "news";
	public static final String TAG_XIAOMIMI = "xiao_mi_mi";
	public static final String TAG_LINE = "line";
	public static final String TAG_PROMOTIONS = "promotions";
	public static final String TAG_ANDLINK_MESSAGE = "andlink_message";
	
	public static final String TAG_FOLLOW = "follow";
    public static final String TAG_ANDLINK_PERSON = "andlink_person";
    public static final String TAG_SOCIAL = "socialnetwork";
    public static final String TAG_HEMU_SYS_NOTICE = "hemu_system_notice";
    public static final String TAG_FACERECOGNITION = "facerecognitionmanager";

	@Override
	public void ShowFragment(HomeFragment fragment){
		showFragment(fragment);
	}
	
	@Override
	public void HideFragment(HomeFragment fragment){
		hideFragment(fragment);
	}
	
	/**
	 * Returns this activity as the listener to hand to a HomeFragment.
	 */
	public HomeFragment.FragmentListener getListener(){
		return this;
	}
	
	 /**
	  * Empty defaults; without a subclass override, show and hide requests do nothing.
	  */
	 protected void showFragment(HomeFragment fragment){}
	 protected void hideFragment(HomeFragment fragment){}
}
