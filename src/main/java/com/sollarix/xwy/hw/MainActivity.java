/*
 * Hosts the Unity player and serves as its Java bridge. On start it shows a splash image over the
 * Unity view and picks a data directory. It then compares a cached version number with the one
 * bundled in assets and, when the cache is missing or older, copies the bundled "resource" tree
 * there on one thread while another thread feeds the byte count into a progress dialog. The
 * remaining public methods and lifecycle callbacks forward to the SDKManager, Common and
 * MyVoiceManager singletons, which share the Handler created in onCreate. Memory warnings and
 * network state are reported to the Unity object "GameApp" through UnitySendMessage.
 */
package com.sollarix.xwy.hw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.sollarix.xwy.utils.Common;
import com.sollarix.xwy.utils.MyVoiceManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class MainActivity extends UnityPlayerActivity {
	public static final String TAG = "GameAdventure";
	
	/**
	 * Guards initSDK so SDKManager.initSDK runs at most once per activity instance; also returned
	 * by isSDKFinished.
	 */
	boolean sdkInited = false; 
	
	/**
	 * Static reference set in onCreate; getDataPath and ProgressInit dereference it, so it must be
	 * assigned before either runs.
	 */
	private static Activity mContext = null;
	private String m_strDataPath = "";

	/**
	 * Written by the copy thread (or directly by processUpdate when no copy is needed) and read by
	 * the dialog thread and checkUpdate, hence volatile; being static, it stays true for the rest
	 * of the process.
	 */
	public static volatile boolean mCopyFinished = false;
	private static ProgressDialog mPDialog;
	private static Thread mThreadCopy;
	private static Thread mThreadDialog;
	private static Handler mHandler = null;

    private ImageView m_imageView = null;

	/**
	 * Total bytes copied so far, incremented by the copy thread and read by the dialog thread,
	 * which shows it in kilobytes: 5,242,880 bytes gives progress 5120.
	 */
	private int m_nProgress = 0;
	/**
	 * Set by any asset listing or copy error; checked once the copy ends to decide whether to
	 * delete the cached version file.
	 */
	private boolean m_bCopyFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate start");
		super.onCreate(savedInstanceState);

        CrashReport.initCrashReport(getApplicationContext());

		// Keeps the screen on for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must precede getDataPath, which calls getExternalFilesDir and getFilesDir through
		// mContext.
		mContext = this;

        // Runs after super.onCreate because the splash view is added to mUnityPlayer.
        showSplash();

		m_strDataPath = getDataPath();
		
		// Returns at once: it either marks the copy finished or starts the copy and dialog
		// threads, so onCreate continues while files are still being written.
		processUpdate();
		
        // Created on the main thread; enterUnity posts to it, so enterUnity depends on onCreate
        // having reached this line.
        mHandler = new Handler();
        Common.getInstance().Init(this, mHandler);
        SDKManager.getInstance().init(this, mHandler);
		MyVoiceManager.getInstance().init(this, m_strDataPath);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(
				mContext.getResources().getIdentifier("main", "menu",
						mContext.getPackageName()), menu);
		return true;
	}
	
	public void showToastTips(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}


	/**
	 * Idempotent: later calls only see sdkInited already true.
	 */
	public void initSDK() {
		if (!sdkInited) {
			Log.e(TAG, "oninitSDK");
			SDKManager.getInstance().initSDK();
			sdkInited = true;
		}
	}


	public boolean isSDKFinished() {
		return sdkInited;
	}

	/**
	 * Returns true in both branches; when getAPNType reports -1 it also sends "NoAPNType" to
	 * GameApp.
	 */
	public boolean checkVersion() {
		if (getAPNType() == -1) {
			UnityPlayer.UnitySendMessage("GameApp", "OnMessage", "NoAPNType");
			return true;
		}
		return true;
	}

	/**
	 * True once the asset copy has finished or was not needed.
	 */
	public boolean checkUpdate() {
		return mCopyFinished;
	}

	/**
	 * Decodes safesplash.png from assets and adds it centred on white over the Unity view. If the
	 * image cannot be opened or decoded, no view is added, and a later hideSplash then has nothing
	 * to remove.
	 */
	public void showSplash() {
		if(m_imageView == null){
			Bitmap image = null;
			AssetManager assets = getResources().getAssets();
			try {
				InputStream is = assets.open("safesplash.png");
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if(image != null){
				m_imageView = new ImageView(this);
				m_imageView.setImageBitmap(image);
				m_imageView.setBackgroundColor(Color.WHITE);
				m_imageView.setScaleType(ImageView.ScaleType.CENTER);
				mUnityPlayer.addView(m_imageView);
			}
		}
	}

	/**
	 * Records the SplashFinish event even when no splash was shown.
	 */
	public void hideSplash() {
		if(m_imageView != null){
			mUnityPlayer.removeView(m_imageView);
			m_imageView = null;
		}
		onTalkingDataEvent("SplashFinish");
	}

	/**
	 * Posts hideSplash to the main-thread Handler so that removing the view happens on the thread
	 * that owns it, whichever thread calls this.
	 */
	public void enterUnity() {
		mHandler.post(new Runnable() {
			public void run() {
				hideSplash();
			}
		});
	}


	public boolean isLogin() {
		return SDKManager.getInstance().isLogin();
	}

	public void login(int showType) {
		Log.e(TAG, "startLogin-init");
		SDKManager.getInstance().login(showType);
	}
	
	public void logout() {
		Log.e(TAG, "logoutAccount");
		SDKManager.getInstance().logout();
	}
	
	public void changeAccount(){
        SDKManager.getInstance().changeAccount();
	}

	public String getToken() {
		Log.e(TAG, "getToken");
		return SDKManager.getInstance().getToken();
	}

	public String getUserId_2() {
		Log.e(TAG, "getUserId");
		return SDKManager.getInstance().getUserId();
	}
	
	public int getSubPlatformId(){
		return SDKManager.getInstance().getSubPlatformId();
	}
    
	public int getPlatformId(){
		return SDKManager.getInstance().getPlatformId();
	}
    
    public String getDeviceInfo(int type) {
    	return Common.getInstance().getDeviceInfo(type);
	}
    
    public int getAccountType() {
		return SDKManager.getInstance().getAccountType();
    }
 
    
    public String getUserName() {
    	return SDKManager.getInstance().getUserName();
    }
    
    public void pay(String productId, String price, String extraInfo, String extendInfo){
		Log.e(TAG, "payment");
		SDKManager.getInstance().pay(productId, price, extraInfo, extendInfo);
	}
	
    
    public void showToolBar(boolean open /* false=hide */) {
    	SDKManager.getInstance().showToolBar(open);
    }
    
    
    /**
     * Sends the same event name to both Common and SDKManager.
     */
    public void onTalkingDataEvent(String eventName){
    	Common.getInstance().onTalkingDataEvent(eventName);
		SDKManager.getInstance().onTalkingDataEvent(eventName);
    }
    
    public void openUrl(String url) {
    	Common.getInstance().openUrl(url);
	}

	public String getMemInfo() {
		return Common.getInstance().getMemInfo();
	}



	@Override
	public void onLowMemory() {
		super.onLowMemory();
		UnityPlayer.UnitySendMessage("GameApp", "OnMessage", "onLowMemory");
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Forwards only moderate or complete trim levels.
		if (level >= TRIM_MEMORY_MODERATE) {
			UnityPlayer.UnitySendMessage("GameApp", "OnMessage", "onTrimMemory");
		}
	}
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyDown: " + keyCode + event);

		// For the back key super.onKeyDown is not called; SDKManager.onKeyBack decides what
		// happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDKManager.getInstance().onKeyBack();
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}	
	
	 protected void onStart() {
	      super.onStart();
	      SDKManager.getInstance().onStart();
	 }
	    
	 protected void onRestart() {
	      super.onRestart();
	      SDKManager.getInstance().onRestart();
	 }
		 
	 protected void onResume() {
	      super.onResume();
	      Common.getInstance().onResume();
	      SDKManager.getInstance().onResume();
	 }
		    
	 protected void onPause() {
	      super.onPause();
	      Common.getInstance().onPause();
	      SDKManager.getInstance().onPause();
	 }
		
	 protected void onStop() {
	      super.onStop();
	      SDKManager.getInstance().onStop();
	 }
		    
	 protected void onDestroy() {
         super.onDestroy();
         SDKManager.getInstance().onDestroy();
	} 
		 
	 protected void onNewIntent(Intent intent) {  
		  SDKManager.getInstance().onNewIntent(intent);
	 }

	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
     }
	
	/**
	 * Prefers the app-specific external directory named after TAG when external storage is mounted
	 * and not removable, creating it if needed. Otherwise it falls back to files/GameAdventure/
	 * under internal storage. The result always ends in "/", because callers append file names
	 * directly, as in m_strDataPath + "version.xml".
	 */
	public String getDataPath() {
		Log.e(TAG, "getDataPath begin");
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable();

		Log.e(TAG, "getDataPath after getExternalStorageState() " + sdCardExist);

		String dataPath;
		if (sdCardExist) {

            File dataFilesDir = mContext.getExternalFilesDir(TAG);
            // getExternalFilesDir can return null when the storage is unavailable; that case and a
            // failed mkdirs both fall through to the internal path.
            if(dataFilesDir != null) {
				if (!dataFilesDir.exists())
					dataFilesDir.mkdirs();
				if (dataFilesDir.exists()) {
					Log.e(TAG, "getDataPath sdCardExist");
					dataPath = dataFilesDir.toString() + "/";
					Log.e(TAG, String.format("getDataPath: external dataPath is %s", dataPath));
					return dataPath;
				}
			}
		}
		//->data/data/PackageName/files

		Log.e(TAG, "getDataPath NO sdCardExist");
		// This directory is not created here; CopyAssets creates it with mkdirs before writing
		// into it.
		dataPath = mContext.getFilesDir().toString() + "/" + TAG +"/";
		Log.e(TAG, String.format("getDataPath: internal dataPath is %s", dataPath));

		return dataPath;
	}

	private void processUpdate() {
		if (needUnzip()) {
			//-> res/values/strings.xml
			ProgressInit();
			ProgressRun();
		} else{
			onTalkingDataEvent("CopyAssetsFinish");
			mCopyFinished = true;
		}
			
	}

	/**
	 * Returns true when the cached version.xml is missing or its first-line integer is lower than
	 * that of assets/resource/version.xml. For example, cache "3" and assets "4" gives true, while
	 * equal values give false.
	 */
	private boolean needUnzip() {
		Log.e(TAG, "UpdateActivity needUnzip");


		String cacheVersionFile = m_strDataPath + "version.xml";
		File cVFile = new File(cacheVersionFile);
		if (!cVFile.exists()) {
			return true;
		}

		// Both start at 0, so an IOException while reading either file leaves that side at 0; a
		// missing asset file therefore yields 0 > cacheVersion false, and no copy takes place.
		int cacheVersion = 0;
		int dataVersion = 0;

		try {
			//-> data/data/PackageName/files/version.xml
			InputStreamReader isrC = new InputStreamReader(new FileInputStream(cVFile));
			BufferedReader brC = new BufferedReader(isrC);
			String versionInFilesC = brC.readLine();

			if(null !=versionInFilesC){
				cacheVersion = Integer.parseInt(versionInFilesC);
			}
			brC.close();
			isrC.close();
			Log.d(TAG, String.format("Out Version: %d", cacheVersion));


			//-> assets/resource/version.xml
			InputStream iD =  getAssets().open("resource/version.xml");
			InputStreamReader isrD = new InputStreamReader(iD);
			BufferedReader brD = new BufferedReader(isrD);
			String versionInFilesD = brD.readLine();
			if(null !=versionInFilesD){
				dataVersion = Integer.parseInt(versionInFilesD);
			}
			brD.close();
			iD.close();

			Log.d(TAG, String.format("In Version: %d", dataVersion));

		} catch (UnsupportedEncodingException e) {
			Log.d(TAG, String.format("UnsupportedEncodingException %s", e.getMessage()));
			e.printStackTrace();

		} catch (FileNotFoundException e) {
			Log.d(TAG, String.format("FileNotFoundException %s", e.getMessage()));
			e.printStackTrace();

		} catch (IOException e) {
			Log.d(TAG, String.format("IOException %s", e.getMessage()));
			e.printStackTrace();
		}

		if (dataVersion > cacheVersion) {
			return true;
		}

		return false;

	}

	/**
	 * Reads three string resources by name. ga_res_unzip_value is parsed as the dialog maximum and
	 * is in the same kilobyte units as the progress value. The dialog ends up non-cancelable, so
	 * it cannot be dismissed while the copy runs.
	 */
	private void ProgressInit() {

		mPDialog = new ProgressDialog(mContext, 0);
		mPDialog.setCancelable(true);

		int unzipProgValue = Integer.valueOf(getText(getResources().getIdentifier(
				"ga_res_unzip_value", "string", getPackageName())).toString());

		mPDialog.setMax(unzipProgValue);
		mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		CharSequence sTitle = getText(getResources().getIdentifier(
				"ga_res_unzip_title", "string", getPackageName()));

		int id_unzip_content = getResources().getIdentifier(
				"ga_res_unzip_content", "string", getPackageName());
		CharSequence sUnzipContent = getText(id_unzip_content).toString();


		mPDialog.setMessage(sUnzipContent);
		mPDialog.setTitle(sTitle);

		mPDialog.setCancelable(false);
		mPDialog.show();
	}

	/**
	 * Starts the copy thread and the polling dialog thread; only the copy thread sets
	 * mCopyFinished, which is what ends the polling loop.
	 */
	private void ProgressRun() {

		mThreadCopy = new Thread() {
			public void run() {
				// Copying resource into the data directory also writes resource/version.xml as the
				// cached version.xml that needUnzip reads on the next start.
				if (!mCopyFinished)
					CopyAssets("resource", m_strDataPath);
				// A failed copy drops the cached version file, so the next start copies again.
				if (m_bCopyFailed)
					new File(m_strDataPath + "version.xml").delete();
				onTalkingDataEvent("CopyAssetsFinish");
				mCopyFinished = true;
			}
		};
		mThreadCopy.start();

		mThreadDialog = new Thread() {
			public void run() {
				// Polls every 100 ms and cancels the dialog once mCopyFinished turns true.
				while (!mCopyFinished) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mPDialog.setProgress((int) (m_nProgress / 1024.0));
				}
				mPDialog.cancel();
			}
		};
		mThreadDialog.start();
	}

	/**
	 * Recursively mirrors an asset directory into dataDir. Names without a dot are treated as
	 * directories and recursed into with dataDir + name + "/"; names with a dot are copied as
	 * files. An error on one entry sets m_bCopyFailed and moves on to the next entry. Example:
	 * assetDir "resource" and entry "ui" recurse into ("resource/ui", dataDir + "ui/").
	 */
	private void CopyAssets(String assetDir, String dataDir) {
		Log.e(TAG, String.format("assetDir: %s, dataDir: %s", assetDir,
				dataDir));

		String[] fileList;
		try {
			fileList = getResources().getAssets().list(assetDir);
		} catch (IOException ex) {
			ex.printStackTrace();
			m_bCopyFailed = true;
			return;
		}

		File datadirPath = new File(dataDir);
		// A failed mkdirs is only logged; the later FileOutputStream then throws
		// FileNotFoundException, which sets m_bCopyFailed.
		if (!datadirPath.exists() && !datadirPath.mkdirs())
			Log.e(TAG, String.format(
					"CopyAssets: fail to makedir for %s", dataDir));

		for (int i = 0; i < fileList.length; i++) {
			try {
				String fileName = fileList[i];
				// we make the assumption that we can't list all files -
				// meaning that file found here doesn't have child
				// as a result file and directory has no dot
				if (!fileName.contains(".")) {

					// Special case: an entry "ui" inside resource/ui has no dot but is copied as a
					// file to .../ui/ui instead of being recursed into.
					if( assetDir.equals("resource/ui") && fileName.equals("ui") ){

						InputStream in = getAssets().open(assetDir + "/" + fileName);
						File outFile = new File(datadirPath, fileName);
						// The output is opened in append mode, so deleting an existing file first
						// is what keeps old content from being kept in front of the new bytes.
						if (outFile.exists())
							if (outFile.isFile())
								outFile.delete();

						OutputStream out = new FileOutputStream(outFile, true);
						byte buf[] = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
							m_nProgress += len;
						}

						in.close();
						out.close();
						Log.d(TAG, "Copy file: " + dataDir + fileName + " OK!");
						continue;

					}else {

						// An empty assetDir means the asset root, where child paths take no
						// leading "/".
						if (assetDir.length() == 0) {
							CopyAssets(fileName, dataDir + fileName + "/");
						} else {
							CopyAssets(assetDir + "/" + fileName, dataDir
									+ fileName + "/");
						}
					}
					continue;
				}

				InputStream in;
				if (assetDir.length() != 0)
					in = getAssets().open(assetDir + "/" + fileName);
				else
					in = getAssets().open(fileName);
				File outFile = new File(datadirPath, fileName);
				if (outFile.exists())
					if (outFile.isFile())
						outFile.delete();

				OutputStream out = new FileOutputStream(outFile, true);
				byte buf[] = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
					m_nProgress += len;
				}

				in.close();
				out.close();
				Log.d(TAG, "Copy file: " + dataDir + fileName + " OK!");
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				m_bCopyFailed = true;
			} catch (IOException ex) {
				ex.printStackTrace();
				m_bCopyFailed = true;
			}
		}
	}

	/**
	 * Copies one asset to an absolute file path the same way (delete, then append), but errors
	 * only print a stack trace and do not touch m_nProgress or m_bCopyFailed.
	 */
	private void CopyAssetsFile(String assetsFile, String toFile) {
		try {

			InputStream in = getAssets().open(assetsFile);
			File outFile = new File(toFile);
			if (outFile.exists())
				if (outFile.isFile())
					outFile.delete();

			OutputStream out = new FileOutputStream(outFile, true);
			byte buf[] = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}

			in.close();
			out.close();

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void SMSSend(String phoneNumber, String SMS){

		Common.getInstance().SMSSend(phoneNumber, SMS);
	}

	public int getAPNType() {
		return Common.getInstance().getAPNType();
	}

	public String getAlbumPath() {
		return Common.getInstance().getAlbumPath();
	}


	public float getBatteryPercent() {
		return Common.getInstance().getBatteryPercent();
	}

	/**
	 * The pattern string is passed unparsed to Common.phoneVibrate.
	 */
	public void phoneVibrate(String strPattern) {
		Common.getInstance().phoneVibrate(strPattern);
	}

	public void saveFileToAlbum(String strFile) {
		Common.getInstance().saveFileToAlbum(strFile);
	}


	public void shareMsg(String title, String content, String iconPath, String imgPath){
		Common.getInstance().shareMsg(title, content, iconPath, imgPath);
	}

	public void startVoice(String yuyin) {
		MyVoiceManager.getInstance().startVoice(yuyin);
	}

	public void cancelVoice() {
		MyVoiceManager.getInstance().cancelVoice();
	}

	public void finishVoice() {
		MyVoiceManager.getInstance().finishVoice();
	}

	public void playVoice(String yuyin) {
		MyVoiceManager.getInstance().playVoice(yuyin);
	}

	/**
	 * Passes the command id and parameter string unchanged to SDKManager.sdkCommand.
	 */
	public void sdkCommand(int cmdid, String param){
        SDKManager.getInstance().sdkCommand(cmdid, param);
	}

	/**
	 * The JSON string goes to Common.SetGameRoleInfo unchanged.
	 */
	public void setGameRoleInfo(String strJson){
		Common.getInstance().SetGameRoleInfo(strJson);
	}
}
