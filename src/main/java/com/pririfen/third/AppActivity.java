/*
 * Main game activity. It builds the Cocos2d-x GL surface, locks the screen to sensor landscape and
 * keeps the screen on. It covers the view with a full-screen splash image until removeImageSplash
 * is called. Static fields hold the instance so that static helpers can reach it after onCreate.
 */
package com.pririfen.third;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yjh5.dsby.meta.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.tools.LogCxx;
import org.cocos2dx.lua.tools.LoginInfo;

@SuppressLint("HandlerLeak")
public class AppActivity extends ThirdActivity {

	public static boolean on_resume = false;
	private static Context mContext = null;
	private static Activity activity = null;
	private static ImageView imageSplash = null;   // 启动页图片
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Requests 5-6-5 colour bits with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// setEGLConfigChooser with R, G, B, A, Depth, Stencil
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		 super.onCreate(savedInstanceState);
		 mContext = this;
		 activity = this;
		 // Must run before getPhoneInfo is used, since that method reads LoginInfo.phoneinfo.
		 LoginInfo.init(mContext);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 // Needs activity set above, and is added over the content already in the window.
		 showImageSplash();
	}

    private static void showImageSplash(){
        int id = R.drawable.hlby_boot_page_01;
        
        imageSplash = new ImageView(activity);
        imageSplash.setScaleType(ImageView.ScaleType.FIT_XY);
        imageSplash.setImageResource(id);
        // addContentView stacks the image above the existing content instead of replacing it, and
        // FIT_XY stretches it to fill the window.
        activity.addContentView(imageSplash, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
    }
    
    public static void removeImageSplash(){
    	// Posted to the UI thread so any thread may call it; nulling the field makes repeated
    	// calls do nothing.
    	activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if(imageSplash != null){
		    		imageSplash.setVisibility(View.GONE);
		    		imageSplash = null;
				}
			}
		});
    }
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// on_resume is true only between onResume and onPause.
		on_resume = true;		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		on_resume = false;		
	}
	
	public static String getPhoneInfo(){
		return LoginInfo.phoneinfo.toString();
	}
	
	public static void Log(String tag, String msg){
		LogCxx.i(tag, msg);
	}
	
	public static boolean isSupportTDAnalytics_a(){
		Log.i("cxx", "isSupportTDAnalytics");
		return true;
	}
}
