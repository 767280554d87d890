/*
 * Runs live preview for one camera on background threads and reports each result to an Android
 * Handler as numbered messages. The constructor picks a worker from mpParameter.mPlayType: 0
 * builds an EZRealPlayerManager bound to the camera info and data consumer, and 2 builds an
 * EZDemoRealPlayer. setHandler must then be called for that same type so the tasks have somewhere
 * to send results. Start and stop tasks coordinate only through the worker's PlayStage and its
 * stop flag. Pan/tilt, preset and switch commands share one single-thread executor and retry
 * through CASClient with an operation code and key cached on the DeviceInfoEx.
 */
package com.videogo.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_DISPLAY_INFO;
import com.hik.CASClient.ST_PTZ_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Config;
import com.videogo.constant.Constant;
import com.videogo.demo.EZDemoRealPlayer;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaControl;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览操作辅助类
 */
public class EZRealPlayerHelper{

	/**
	 * Lifecycle shared by start and stop tasks. PLAY_STAGE means a start task is connecting and
	 * PLAYING_STAGE means it succeeded. STOP_STAGE means idle and startable. EXIT_STAGE means a
	 * stop task has claimed teardown, so a second stop for the same worker returns early.
	 */
	public enum PlayStage{
		PLAY_STAGE,
		PLAYING_STAGE,
		STOP_STAGE,
		EXIT_STAGE,
	};
	
	private static final String TAG = "EZRealPlayerHelper";
	private static EZRealPlayerHelper sInstance = null;

	/**
	 * One flag per PTZ command index 0 to 6, written by setPtzCommand. A queued START job keeps
	 * its command going while its flag stays true, then sends STOP. An index outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException before anything is queued.
	 */
	private boolean[] ptzCommandActive = new boolean[7];

	/**
	 * Single-thread executor for PTZ, preset and switch jobs, so device commands run strictly one
	 * after another in submission order. shutDownCmdExecutorService replaces it with a fresh
	 * executor.
	 */
	private ExecutorService cmdExecutorService = null;

	/**
	 * CAS client taken from AppManager at construction. ptzControl and switchControl return
	 * silently, with no message, when it is null.
	 */
	private CASClient mCASClient = null;
	/** 硬件的唯一标识码 */
	private String mHardwareCode = null;
	/** 全局Application引用 */
	private Application application = null;
	/** 本地信息类 */
	private LocalInfo localInfo = null;
	/** 录屏文件路径 */
	private String filePath = null;
	/** 检验密码弹出框 */
	private AlertDialog popDialog = null;
	/** 媒体通讯 */
	private EZMediaCommunicator mCommunicator = null;
	/** 媒体控制器 */
	private EZMediaControl mediaControl = null;
	/** 播放状态统一控制器*/
	private EZMediaPlayer.MediaPlayStateController stageController = null;
	/** 回调消息对象 */
	private Handler mHandler = null;
	/** 播放器 */
	private EZMediaPlayer mediaPlayer = null;
	/** 回调数据 */
	private EZDataConsumer dataConsumer = null;
	/** 界面 */
	private Context mContext = null;
	/** 预览管理类 */
	private EZRealPlayerManager realPlayMgr = null;
	private EZDemoRealPlayer demoRealPlayer = null;	
	/** 播放器参数 */
	private EZMPParameter mMPParameters;
	/** 预览的摄像头信息实体 */
	private CameraInfoEx mCameraInfoEx;
	/** 预览的设备信息实体 */
	private DeviceInfoEx deviceInfo;
	
	/**
	 * Pool sized CPU_NUMS * POOL_SIZE for the play, stop, record, voice-talk, video-mode and light
	 * tasks. Several of these tasks can run at the same time, so a start and a stop for one worker
	 * coordinate only through its PlayStage and stop flag.
	 */
	private final ExecutorService executorService;
	
	/**
	 * 构造方法 创建EZRealPlayerHelper实例
	 * 
	 * @param application
	 * @param context
	 * @param mpParameter
	 * @param mediaControl
	 * @param stageController
	 * @param mediaPlayer
	 * @param dataConsumer
	 * @param deviceInfo
	 * @param cameraInfo
	 * @param handler
	 */
	public EZRealPlayerHelper(Application application, Context context,
			EZMPParameter mpParameter, EZMediaControl mediaControl,
			EZMediaPlayer.MediaPlayStateController stageController, EZMediaPlayer mediaPlayer,  EZDataConsumer dataConsumer,
			DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo,  Handler handler) {
		mContext = context;
		mMPParameters = mpParameter;
		// The communicator is read from the parameters, so mpParameter must be non-null.
		// setMPParameters refreshes both fields the same way.
		mCommunicator = mMPParameters.mEZCommunicator;
		this.mediaControl = mediaControl;
		this.stageController = stageController;
		this.mediaPlayer = mediaPlayer;
		this.dataConsumer = dataConsumer;
		this.mCameraInfoEx = cameraInfo;
		this.deviceInfo = deviceInfo;
		this.application = application;
		this.localInfo = LocalInfo.getInstance();
		executorService = Executors.newFixedThreadPool(Constant.CPU_NUMS * Constant.POOL_SIZE);
		this.filePath = localInfo.getFilePath();
		this.cmdExecutorService = Executors.newSingleThreadExecutor();
		this.mCASClient = AppManager.getInstance().getCASClientSDKInstance();
		this.mHardwareCode = localInfo.getHardwareCode();
        // Only play types 0 and 2 create a worker. For any other type both realPlayMgr and
        // demoRealPlayer stay null, and every method that dereferences one of them needs type 0 or
        // 2.
        int playType = mpParameter.mPlayType;
		if (playType == 0) {
			realPlayMgr = new EZRealPlayerManager(mContext);
			realPlayMgr.setCameraInfo(mCameraInfoEx).setRealPlayDataConsumer(dataConsumer);
		} else if (playType == 2) {
			demoRealPlayer = new EZDemoRealPlayer(mContext);
			demoRealPlayer.setDataConsumer(dataConsumer);
		}
	}
	
	/**
	 * These fluent setters only replace fields. None of them rebuilds realPlayMgr or
	 * demoRealPlayer, which keep the camera info and consumer they were given in the constructor.
	 */
	public EZRealPlayerHelper setMPParameters(EZMPParameter mpParameter){
		this.mMPParameters = mpParameter;
		this.mCommunicator = mMPParameters.mEZCommunicator;
		return this;
	}
	
	public EZRealPlayerHelper setMediaControl(EZMediaControl mediaControl){
		this.mediaControl = mediaControl;
		return this;
	}
	
	public EZRealPlayerHelper setStageControl(EZMediaPlayer.MediaPlayStateController stageControl){
		this.stageController = stageControl;
		return this;
	}
	
	public EZRealPlayerHelper setMediaPlayer(EZMediaPlayer mediaPlayer){
		this.mediaPlayer = mediaPlayer;
		return this;
	}
	
	public EZRealPlayerHelper setRealPlayDataConsumer(EZPlayDataConsumer mDataConsumer){
		this.dataConsumer = mDataConsumer;
		return this;
	}
	
	public EZRealPlayerHelper setContext(Context context){
		this.mContext = context;
		return this;
	}
	
	public EZRealPlayerHelper setCameraInfoEx(CameraInfoEx mCameraInfo){
		this.mCameraInfoEx = mCameraInfo;
		return this;
	}
	
	public EZRealPlayerHelper setDeviceInfoEx(DeviceInfoEx deviceInfo){
		this.deviceInfo = deviceInfo;
		return this;
	}
	
	/**
	 * For type 0 the handler is installed on realPlayMgr, and the play tasks send to
	 * realPlayMgr.getHandler(). For type 2 both the demo player and the data consumer receive it.
	 * stopRealPlayTask and stopDemoRealPlayTask set the worker's handler to null, so call this
	 * again after a stop to receive messages.
	 */
	public void setHandler(Handler handler){
		this.mHandler = handler;
		if (mMPParameters.mPlayType == 0){
			realPlayMgr.setHandler(mHandler);
		}else if (mMPParameters.mPlayType == 2){
			demoRealPlayer.setHandler(handler);
			dataConsumer.setHandler(handler);
		}
	}
	
	public Handler getHandler(){
		return this.mHandler;
	}

	/**
	 * 回调检验状态给应用层
	 * 
	 * @param mRealPlayMgr
	 * @param cameraID
	 */
	private void checkCameraInfo(EZRealPlayerManager mRealPlayMgr, String cameraID){
		// Acts only while a password dialog is recorded in popDialog. It closes the dialog,
		// resolves the camera id and checks that both the camera and its device are in the local
		// store. Any miss sends message 103 with 400002, and a full match sends 103 with 400011.
		if (popDialog != null) {
			dismissDialog(popDialog);
			popDialog = null;
			String cameraId = Utils.getCameraId(cameraID);
			if (TextUtils.isEmpty(cameraId)) {
				sendMessage(mRealPlayMgr.getHandler(), 103, 400002);
				return;
			}
			
			//判断当前是否有库中摄像头
			CameraInfoEx cameraInfoEx = CameraManager
					.getInstance().getAddedCameraById(cameraId);
			if (cameraInfoEx == null) {
				sendMessage(mRealPlayMgr.getHandler(), 103, 400002);
				return;
			} else {
				// The found camera is set on the manager before the device is read back from it
				// below.
				mRealPlayMgr.setCameraInfo(cameraInfoEx);
			}
			
			//判断当前是否有库中设备
			DeviceInfoEx mDeviceInfo = mRealPlayMgr.getDeviceInfoEx();
			if (mDeviceInfo == null) {
				sendMessage(mRealPlayMgr.getHandler(), 103, 400002);
				return;
			}
			
			sendMessage(mRealPlayMgr.getHandler(), 103, 400011);
		}
	}

	/**
	 * 取消输入密码
	 * 
	 * @param mRealPlayMgr
	 */
	private void notifyPasswordCancelled(EZRealPlayerManager mRealPlayMgr) {
		// The null check and the reset of popDialog mean repeated calls for one dialog send 103
		// with 400028 at most once.
		if (popDialog != null) {
			dismissDialog(popDialog);
			popDialog = null;
			sendMessage(mRealPlayMgr.getHandler(), 103, 400028);
		}
	}
	
	/**
	 * 开始播放 (当前状态只能为stop状态)
	 * 
	 * @param cameraId 摄像头唯一标记
	 */
	public synchronized void startRealPlayTask(String cameraId){
		// A null password makes handlePassword fall back to the password already stored on the
		// device info.
		startRealPlayTask(cameraId, null);
	}
	
	/**
	 * 开始播放 (当前状态只能为stop状态)
	 * 
	 * @param cameraID 摄像头唯一标记
	 * @param password 设备密码
	 */
	public synchronized void startRealPlayTask(String cameraID, String password) {
		LogUtil.i(TAG, "Enter startRealPlayTask,  .this:" + this);
		// The password check runs synchronously on the caller's thread before any task is queued.
		// If it fails, the dialog is posted to the main looper so it is built on the UI thread,
		// and playback starts only after the user submits a password. PPV failures have already
		// sent message 111 and set STOP_STAGE before the dialog appears.
		if(!handlePassword(password)){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// 2003 is applied to the dialog window with setType. The camera id comes from
					// the communicator, not from the cameraID argument.
					showPasswordDialog(mContext, 2003, mCommunicator.getCameraID());
				}
			});
		}else{
			LogUtil.i(TAG, "startRealPlayTask, handle password ok. .this:" + this);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {  
					// The camera is read when the task runs, so a setCameraInfoEx call made before
					// then affects this play.
					CameraInfoEx cameraInfoEx = mCameraInfoEx;
					// 如果还没来得及播放就退出了, 则退出
					if (null == realPlayMgr 
							|| (realPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE || realPlayMgr
							.getRealPlayStage() == PlayStage.PLAYING_STAGE)) {
						return;
					}
					// The task returns without any message when the manager is null or its stage
					// is already PLAY or PLAYING, so only one start proceeds. Setting PLAY_STAGE
					// here also makes a concurrent stop task wait until this start settles.
					realPlayMgr.setRealPlayStage(PlayStage.PLAY_STAGE);
					LogUtil.i(TAG, "startRealPlayTask, in thread, set play stage. .this:" + EZRealPlayerHelper.this);
					// 如果OPENGL环境没有准备好则等待
					while (dataConsumer.getPlaySurface() == null
							&& !realPlayMgr.getStopStatus()) {
						LogUtil.warnLog(TAG, "waiting for surfaceview not create,status:" + realPlayMgr.getStopStatus());
						SystemClock.sleep(50);
					}
					// The loop above polls every 50 ms, with no timeout, until the consumer has a
					// surface or a stop is requested. The stop flag is checked again after the ad
					// step.
					LogUtil.i(TAG, "startRealPlayTask, in thread, get surface. .this:" + EZRealPlayerHelper.this);
					try {
						// 当有广告连接时, 先播放广告
						if ( cameraInfoEx != null
								&& !TextUtils.isEmpty(cameraInfoEx.getAdUrl())) {
							// An ad runs only when the camera has a non-empty ad URL and
							// startAdPlay succeeds. It plays for at most 20 polls of 100 ms (about
							// 2 s), ending early on stop, and a 500 ms pause then separates it
							// from the real play.
							if (realPlayMgr.startAdPlay()) {
								// 广告最多播放约2s, 每100ms检测一下是否被中断
								int count = 20;
								while (!realPlayMgr.getStopStatus() && count > 0) {
									LogUtil.warnLog(TAG, "waiting for ad play finish,status:" + realPlayMgr.getStopStatus());
									count--;
									SystemClock.sleep(100);
								}
								realPlayMgr.stopAdPlay();
								// 停止广告播放后, 等待SurfaceDestroy消息, 再开始真正播放.
								SystemClock.sleep(500);
							}
						}
						// 等待广告结束后,判断手动停止界面是否要退出,
						// 如果要退出则停止广告播放后退出.
						if (realPlayMgr.getStopStatus()) {
							// 角色回到准备状态
							realPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
							// A stop requested during the surface wait or the ad returns the stage
							// to STOP_STAGE. That releases a stop task waiting on PLAY_STAGE, and
							// the finally block still records time info.
							LogUtil.infoLog(
									TAG,
									"startRealPlayTask: " + realPlayMgr + " Thread exist!");
							return;
						}
						// 通知应用层开始播放
						sendMessage(realPlayMgr.getHandler(),
								125, 0, 0);
						// Message 125 is sent before connecting. The start time set here is read
						// together with the request or RTSP times that updatePlayTimeInfo fills
						// in.
						realPlayMgr.getRealPlayer().getPlayTimeInfo().setPlayStartTime();
						LogUtil.infoLog(TAG, "startRealPlayTask: " + realPlayMgr + " start play!");
						
						// 开始播放
						if(deviceInfo.isSupportV17()){
							LogUtil.i(TAG, "startRealPlayTask, in thread, newDeviceStartPlay. .this:" + EZRealPlayerHelper.this);
							// V17-capable devices use newDeviceStartPlay and all others use
							// startPlay. A BaseException from either path skips the PLAYING stage
							// and the success message.
							realPlayMgr.newDeviceStartPlay();
						} else {
							realPlayMgr.startPlay(); 
						}
						// 播放成功后设置播放状态
						realPlayMgr.setRealPlayStage(PlayStage.PLAYING_STAGE);
						// State 4 on the shared controller accompanies PLAYING_STAGE. Every
						// failure and stop path in this class sets 6.
						stageController.setState(4);
						// 通知外部开始播放
						LogUtil.i(TAG, "startRealPlayTask, in thread, send MSG_REALPLAY_CONNECTION_SUCCESS(127). .this:" + EZRealPlayerHelper.this);
						sendMessage(realPlayMgr.getHandler(),
								127,
								0, 0);
						LogUtil.infoLog(TAG, "startRealPlayTask: " + realPlayMgr + " Thread exist!");
					} catch (BaseException e) {
						e.printStackTrace();
						// 角色回到准备状态
						realPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
						// The failure message carries the exception's error code in arg1 and its
						// retry count in arg2.
						stageController.setState(6);
						sendMessage(realPlayMgr.getHandler(),
								103,
								e.getErrorCode(), e.getRetryCount());
						LogUtil.i(TAG, "startRealPlayTask, in thread, send MSG_REALPLAY_PLAY_FAIL(103). .this:" + EZRealPlayerHelper.this);
					} finally {
						// Runs after success, after failure and after the early stop return inside
						// the try. Time info is therefore updated whenever the task gets past the
						// surface wait.
						updatePlayTimeInfo(realPlayMgr);
					}
				}
			};
			// The Future is only logged. Callers learn the outcome solely through handler
			// messages.
			Future<?> ret = executorService.submit(runnable);
			LogUtil.infoLog(TAG, "startRealPlayTask executorService.submit ret:" + ret);
		}
	}

	private boolean handlePassword(String password){
		// Returns true when playback may go ahead. Devices without V17 validate through
		// validatePwdByPPV, using the stored password when password is null and otherwise the
		// given one, which is saved on success. Encrypted V17 devices compare a double MD5 hash.
		// All other V17 devices pass without a check.
		boolean result = false;
		LogUtil.i(TAG, "Enter handlePassword,  .this:" + EZRealPlayerHelper.this);
		if(!deviceInfo.isSupportV17()) { // 如果不支持F1
			LogUtil.i(TAG, "handlePassword, isSupportV17 == false .this:" + EZRealPlayerHelper.this);
			if (null == password) {
				// 如果是设备，则先ppv校验
				try {
					DeviceManager.getInstance().validatePwdByPPV(deviceInfo,
							deviceInfo.getPassword());
				} catch (PPVClientException e) {
					LogUtil.debugLog(TAG, "checkRealPlay validatePwdByPPV="
							+ e.getErrorCode());
					// A PPV failure sets STOP_STAGE and controller state 6, and sends 111 with the
					// PPV error code. Returning false then also makes the caller show the password
					// dialog.
					realPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					stageController.setState(6);
					sendMessage(realPlayMgr.getHandler(),
							111,
							e.getErrorCode(), 0);
					LogUtil.infoLog(TAG, "checkRealPlay: " + realPlayMgr + " Thread exist 1!");
					return result;
				}
			} else {
				// 如果是设备，则先ppv校验
				try {
					DeviceManager.getInstance().validatePwdByPPV(deviceInfo,
							password);
					// Only a password that passed PPV validation is put on the device info and
					// persisted through DevPwdUtil.
					deviceInfo.setPassword(password);
					DevPwdUtil.savePwd(deviceInfo, password);
				} catch (PPVClientException e) {
					sendMessage(realPlayMgr.getHandler(),
							111,
							e.getErrorCode(), 0);
					realPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					stageController.setState(6);
					LogUtil.infoLog(TAG, "checkRealPlay: " + realPlayMgr + " Thread exist 2!");
					return result;
				}
			}
			LogUtil.i(TAG, "handlePassword, password ok, return true3 .this:" + EZRealPlayerHelper.this);
			result = true;
		} else if(deviceInfo.getIsEncrypt() == 1){
			// Example: with password null and a stored password "abc", the check computes
			// MD5(MD5("abc")) and compares it with getEncryptPwd. A null or empty candidate fails
			// before any hashing.
			String mEncryptPassword = password != null ? password : deviceInfo.getPassword();
			if (mEncryptPassword == null || "".equals(mEncryptPassword) || !deviceInfo.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(mEncryptPassword)))){
				LogUtil.i(TAG, "handlePassword, password fail, return false .this:" + EZRealPlayerHelper.this);
			}else{
				// On a match the password is stored and persisted, so later calls with a null
				// password pass using it.
				deviceInfo.setPassword(mEncryptPassword);
				DevPwdUtil.savePwd(deviceInfo, mEncryptPassword);
				LogUtil.i(TAG, "handlePassword, password ok, return true1 .this:" + EZRealPlayerHelper.this);
				result = true;
			}
		}else{
			LogUtil.i(TAG, "handlePassword, password ok, return true2 .this:" + EZRealPlayerHelper.this);
			result = true;
		}
		return result;
	}
	
	/**
	 * 构建密码输入框
	 * 
	 * @param context
	 * @param type
	 * @param cameraId
	 */
	private void showPasswordDialog(Context context, int type, final String cameraId) {
		LogUtil.i(TAG, "Enter showPasswordDialog,  .this:" + EZRealPlayerHelper.this);
		// The earlier dialog is dismissed first, so popDialog always refers to the single prompt
		// being shown.
		dismissDialog(popDialog);
		popDialog = null;

		LinearLayout passwordErrorLayout = new LinearLayout(context);
		passwordErrorLayout.setId(1);
		FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
		passwordErrorLayout.setLayoutParams(layoutLp);

		// 构建显示文字
		TextView message1 = new TextView(context);
		message1.setId(2);
		LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message1Lp.leftMargin = Utils.dip2px(context, 10);
		message1Lp.rightMargin = Utils.dip2px(context, 10);
		message1.setGravity(Gravity.CENTER);
		message1.setTextColor(Color.rgb(255, 255, 255));
		message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message1, message1Lp);

		// 构建输入框
		final EditText newPassword = new EditText(context);
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				16) }); // 限制输入长度最大16
		LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		newPasswordLp.leftMargin = Utils.dip2px(context, 10);
		newPasswordLp.rightMargin = Utils.dip2px(context, 10);
		newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		newPassword.setSingleLine(true);
		// The text class with the password variation masks the typed characters on a single line.
		newPassword.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
				| EditorInfo.TYPE_CLASS_TEXT);
		passwordErrorLayout.addView(newPassword, newPasswordLp);

		// 显示密码错误提示语
		TextView message2 = new TextView(context);
		message2.setId(4);
		LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message2Lp.leftMargin = Utils.dip2px(context, 10);
		message2Lp.rightMargin = Utils.dip2px(context, 10);
		message2.setGravity(Gravity.CENTER);
		message2.setTextColor(Color.rgb(255, 255, 255));
		message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message2, message2Lp);

		// 设置内容
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// 设置提示内容
		message1.setText("");
		// message1 is left empty and message2 carries the prompt text shown under the input field.
		message2.setText("您的视频已加密，请输入密码进行查看，初始密码为机身标签上的验证码，如果没有验证码，请输入ABCDEF（密码区分大小写）");

		builder.setTitle("请输入设备密码");
		builder.setView(passwordErrorLayout);
		// The positive slot is labelled Cancel and the negative slot is labelled OK. Each handler
		// follows its label, not its slot name.
		builder.setPositiveButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						notifyPasswordCancelled(realPlayMgr);
					}
				});
		// Cancelling the dialog, for example with the back key, reports the same cancellation as
		// the Cancel button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notifyPasswordCancelled(realPlayMgr);
			}
		});
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(popDialog);
						popDialog = null;
						String password = newPassword.getText().toString();
						// A non-empty password reruns startRealPlayTask on the pool, which keeps
						// the synchronized start and its password check off the UI thread. An
						// empty entry sends 103 with 400028, the same result as cancelling.
						if (!TextUtils.isEmpty(password)) {
							LogUtil.i(TAG, "showPasswordDialog, get right password, startPlay again .this:" + EZRealPlayerHelper.this);
							final String inputPassword = password;
							executorService.submit(new Runnable() {
								@Override
								public void run() {
									startRealPlayTask(cameraId, inputPassword);
								}
							});
						} else {
							LogUtil.i(TAG, "showPasswordDialog, send MSG_REALPLAY_PLAY_FAIL(103) .this:" + EZRealPlayerHelper.this);
							sendMessage(realPlayMgr
											.getHandler(),
									103,
									400028);
						}
					}
				});
		popDialog = builder.create();
		// The keyboard starts hidden, and the window resizes when the keyboard opens.
		popDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Type 0 keeps the default window type. Any other value is passed to setType, such as 2003
		// from startRealPlayTask.
		if (type != 0)
			popDialog.getWindow().setType(type);
		LogUtil.i(TAG, "showPasswordDialog, dialog begin shows .this:" + EZRealPlayerHelper.this);
		popDialog.show();
	}

	/**
	 * 摄像头抓取图片
	 */
	public synchronized byte[] capturePictureData() {
		// Returns null when no consumer is set.
		return dataConsumer == null ? null : dataConsumer.capturePictureData();
	}

	/**
	 * 获得显示数据的OSD时间
	 * 
	 * @return
	 */
	public synchronized Calendar getOSDTime() {
		return dataConsumer == null ? null : dataConsumer.getOSDTime();
	}

	/**
	 * 开启声音
	 * @return
	 */
	public synchronized boolean openSound() {
		// Returns false without a consumer, and otherwise whatever the consumer reports.
		return dataConsumer == null ? false : dataConsumer.openSound();
	}

	/**
	 * 关闭声音
	 * @return
	 */
	public synchronized boolean closeSound() {
		// Reports true whenever a consumer exists, whatever its closeSound did.
		if (null == dataConsumer) {
			return false;
		} else {
			dataConsumer.closeSound();
			return true;
		}
	}

	/**
	 * 开始录像
	 */
	public synchronized void startRecordTask(final Resources resources, final int resId){
		// Recording is set up on the pool. On success the recording flag is raised and message 107
		// carries, in obj, the thumbnail path that startRecord returns. On a BaseException,
		// message 108 carries the error code.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startRecordTask: " + realPlayMgr + " Thread start!");
				try {
					String filePath = startRecord(EZRealPlayerHelper.this.filePath,resources, resId);
					stageController.setIsRecording(true);
					sendMessage(realPlayMgr.getHandler(),
							107, 0,
							filePath);
				} catch (BaseException e) {
					sendMessage(realPlayMgr.getHandler(),
							108,
							e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "startRecordTask: " + realPlayMgr + " Thread exist!");
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
	}

	/**
	 * @param rootPath
	 *            录像文件根目录
	 */
	private String startRecord(String rootPath, Resources resources, int id)
			throws HCNetSDKException, InnerException, PlaySDKException, RtspClientException {
		// Builds a base name from the root path, camera id and device id, derives a thumbnail base
		// from it, and appends .mp4 and .jpeg. It then creates both files empty, starts recording
		// into the .mp4 and passes that file to the media scanner. Example: a base B and thumbnail
		// base T become B.mp4 for the video and T.jpeg, which is returned.
		String filePath;
		// 输入参数不对返回异常
		if (rootPath == null || mCameraInfoEx == null) {
			// A null root or a missing camera fails with 400001. A root equal to the empty string
			// fails with 400002.
			throw new InnerException("obj == null", 400001);
		} else {
            if (rootPath.equalsIgnoreCase("")) {
                throw new InnerException("root path error", 400002);
            }
		}
		// 生成文件名, 用于保存录像文件和缩略图
		try {
			filePath = GenerateFilePath.generateFilePath(rootPath,
					mCameraInfoEx.getCameraID(), mCameraInfoEx.getDeviceID());
		} catch (IOException e1) {
			// IO failures from name generation are rethrown as InnerException carrying only the
			// message.
			throw new InnerException(e1.getLocalizedMessage());
		}
		if (filePath == null) {
			throw new InnerException("file path == null",
					400001);
		}
		String thumbnailPath = GenerateFilePath
				.generateThumbnailPath(filePath);
		if (thumbnailPath == null) {
			throw new InnerException("thumbnail path == null",
					400001);
		}

		filePath += ".mp4";
		thumbnailPath += ".jpeg";

		// 打开相应的文件
		boolean ret = true;
		// Existing files are reused. If creating either file fails, ret is cleared so both files
		// are deleted below and the call throws before recording starts.
		File recordFile = new File(filePath);
		if (!recordFile.exists()) {
			try {
				recordFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		File thumbnailFile = new File(thumbnailPath);
		if (!thumbnailFile.exists()) {
			try {
				thumbnailFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}

		if (!ret) {
			boolean deleteRet = recordFile.delete();
			if (!deleteRet) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			deleteRet = thumbnailFile.delete();
			if (!deleteRet) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw new InnerException("IO Exception");
		}
        
		// Recording starts only after both files exist. dataConsumer must be non-null at this
		// point.
		dataConsumer.startRecord(filePath); 
		
		// The new file is scanned as mp4 as soon as recording has been started.
		new MediaScanner(mContext).scanFile(filePath, "mp4");

		// The thumbnail path is returned, not the video path.
		return thumbnailPath;
	}

	/**
	 * 停止录像
	 * 
	 */
	public synchronized void stopRecordTask() {
		// Runs synchronously on the caller's thread, unlike startRecordTask. The recording flag is
		// cleared after the consumer stops.
		dataConsumer.stopRecord();
		stageController.setIsRecording(false);
	}

	/**
	 * 选择显示区域
	 * 
	 * @param isAllScreen
	 *            设置是否显示全屏
	 * @param rectangle
	 *            在原始图中的位置
	 * @param dRegRect
	 *            在目标图中显示的位置
	 * @exception PlaySDKException
	 *                从OpenSDK内抛出的异常
	 * @exception InnerException
	 *                参数不对的内部异常
	 */
	public synchronized void setDisplayRegion(boolean isAllScreen,
			CustomRect rectangle, CustomRect dRegRect) throws PlaySDKException, InnerException {
		// Does nothing when no consumer is set. Exceptions from the consumer propagate to the
		// caller.
		if (dataConsumer != null) {
			dataConsumer.setDisplayRegion(isAllScreen, rectangle, dRegRect);
		}
	}

	/**
	 * 更新 PlayTime 的动作
	 * 
	 * @param mRealPlayMgr
	 */
	private void updatePlayTimeInfo(EZRealPlayerManager mRealPlayMgr) {
		// 首先获得 EZRealPlayer
		EZRealPlayer realPlayer = mRealPlayMgr.getRealPlayer();
		// 获得 PlayTimeInfo
		PlayTimeInfo playTimeInfo = realPlayer.getPlayTimeInfo();
		// 判断是何种连接
		switch (mRealPlayMgr.getRealPlayType()) {
		// Play types 1, 2 and 4 record only a request time. Type 3 copies RTSP timings from
		// indices 2, 3 and 5 of getRtspTimes, so that array needs at least six entries. Any other
		// type leaves the info unchanged.
		case 1:
		case 2:
		case 4:
			playTimeInfo.setRequestTime();
			break;
		case 3:
			// 获取 RTSPTimes
			long[] times = realPlayer.getRtspTimes();
			playTimeInfo.setDescribeTime(times[2]);
			playTimeInfo.setSetupTime(times[3]);
			playTimeInfo.setPlayTime(times[5]);
			break;
		default:
			break;
		}
	}

	/**
	 * 加密设备开始预览播放操作
	 * 
	 * @param context
	 * @param mRealPlayMgr
	 * @param deviceID
	 * @param localIP
	 * @param title_resid
	 * @param msg1_resid
	 * @param msg2_resid
	 */
	public void startEncryptLocalRealPlayTask(Context context,
			EZRealPlayerManager mRealPlayMgr, String deviceID, String localIP,
			int title_resid, int msg1_resid, int msg2_resid) {
		// The Context overload applies window type 2003 to the dialog. The Activity overload below
		// passes 0.
		startEncryptLocalRealPlayTask(context,
				2003, mRealPlayMgr, deviceID,
				localIP, title_resid, msg1_resid, msg2_resid);
	}

	/**
	 * 加密设备开始预览播放操作
	 * 
	 * @param activity
	 * @param mRealPlayMgr
	 * @param deviceID
	 * @param localIP
	 * @param title_resid
	 * @param msg1_resid
	 * @param msg2_resid
	 */
	public void startEncryptLocalRealPlayTask(Activity activity,
			EZRealPlayerManager mRealPlayMgr, String deviceID, String localIP,
			int title_resid, int msg1_resid, int msg2_resid) {
		// Type 0 leaves the dialog's window type as the builder made it, which suits a dialog
		// owned by an Activity.
		startEncryptLocalRealPlayTask(activity, 0, mRealPlayMgr, deviceID,
				localIP, title_resid, msg1_resid, msg2_resid);
	}

	/**
	 * 构建密码输入框
	 * 
	 * @param context
	 * @param type
	 * @param mRealPlayMgr
	 * @param deviceID
	 * @param localIP
	 * @param title_resid
	 * @param msg1_resid
	 * @param msg2_resid
	 */
	public void startEncryptLocalRealPlayTask(Context context, int type,
			final EZRealPlayerManager mRealPlayMgr, final String deviceID,
			final String localIP, int title_resid, int msg1_resid, int msg2_resid) {
		// Uses the same layout as showPasswordDialog, but the title and both messages come from
		// resource ids, where 0 means hide that message or omit the title. A submitted password
		// goes to startLocalRealPlayTask for the given device and local IP.
		dismissDialog(popDialog);
		popDialog = null;

		LinearLayout passwordErrorLayout = new LinearLayout(context);
		passwordErrorLayout.setId(1);
		FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
		passwordErrorLayout.setLayoutParams(layoutLp);

		// 构建显示文字
		TextView message1 = new TextView(context);
		message1.setId(2);
		LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message1Lp.leftMargin = Utils.dip2px(context, 10);
		message1Lp.rightMargin = Utils.dip2px(context, 10);
		message1.setGravity(Gravity.CENTER);
		message1.setTextColor(0xFFFFFFFF);
		message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message1, message1Lp);

		// 构建输入框
		final EditText newPassword = new EditText(context);
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				16) }); // 限制输入长度最大16
		LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		newPasswordLp.leftMargin = Utils.dip2px(context, 10);
		newPasswordLp.rightMargin = Utils.dip2px(context, 10);
		newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		newPassword.setSingleLine(true);
		newPassword.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
				| EditorInfo.TYPE_CLASS_TEXT);
		passwordErrorLayout.addView(newPassword, newPasswordLp);

		// 显示密码错误提示语
		TextView message2 = new TextView(context);
		message2.setId(4);
		LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message2Lp.leftMargin = Utils.dip2px(context, 10);
		message2Lp.rightMargin = Utils.dip2px(context, 10);
		message2.setGravity(Gravity.CENTER);
		message2.setTextColor(Color.rgb(255, 255, 255));
		message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message2, message2Lp);

		// 设置内容
		if (msg1_resid != 0) {
			message1.setText(msg1_resid);
		} else {
			message1.setVisibility(View.GONE);
		}
		if (msg2_resid != 0) {
			message2.setText(msg2_resid);
		} else {
			message2.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title_resid != 0) {
			builder.setTitle(title_resid);
		}
		builder.setView(passwordErrorLayout);
		builder.setPositiveButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						notifyPasswordCancelled(mRealPlayMgr);
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notifyPasswordCancelled(mRealPlayMgr);
			}
		});
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(popDialog);
						popDialog = null;
						String password = newPassword.getText().toString();
						if (!TextUtils.isEmpty(password)) {
							// Called directly from the UI thread. This is fine because
							// startLocalRealPlayTask only queues a task.
							startLocalRealPlayTask(mRealPlayMgr, deviceID,
									localIP, password);
						} else {
							sendMessage(mRealPlayMgr.getHandler(),
									103,
									400028);
						}
					}
				});
		popDialog = builder.create();
		popDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (type != 0)
			popDialog.getWindow().setType(type);
		popDialog.show();
	}

	/**
	 * 本地预览
	 * 
	 * @param mRealPlayMgr
	 * @param deviceID
	 * @param localIP
	 * @param password
	 */
	public void startLocalRealPlayTask(final EZRealPlayerManager mRealPlayMgr,
			final String deviceID, final String localIP, final String password) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 如果还没来得及播放就退出了, 则退出
				if (null == mRealPlayMgr
						|| (mRealPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE || mRealPlayMgr
								.getRealPlayStage() == PlayStage.PLAYING_STAGE)) {
					return;
				}
				// Uses the same gate as startRealPlayTask. The task returns silently when the
				// manager is null or already starting or playing.
				mRealPlayMgr.setRealPlayStage(PlayStage.PLAY_STAGE);
				LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr + " Thread start!");
				// 如果Activity被重新创建或者手动停止播放过早，则直接退出线程。
				if (mRealPlayMgr.getStopStatus()) {
					// 角色回到准备状态
					mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr + " Thread exist!");
					return;
				}
				// Builds a minimal camera and device for local play: channel 1 on the given
				// serial, and the local IP with port 8000 and user admin. These replace whatever
				// the manager held before.
				CameraInfoEx cameraInfoEx = new CameraInfoEx();
				cameraInfoEx.setDeviceSN(deviceID);
				cameraInfoEx.setChannelNo(1);
				mRealPlayMgr.setCameraInfo(cameraInfoEx);
				DeviceInfoEx mDeviceInfo = new DeviceInfoEx();
				mDeviceInfo.setDeviceID(deviceID);
				mDeviceInfo.setLocalDeviceIp(localIP);
				mDeviceInfo.setLocalDevicePort(8000);
				mDeviceInfo.setUserName("admin");
				LogUtil.infoLog(TAG, "password empty: " + TextUtils.isEmpty(password));
				// A given password is used and saved under the device id. Otherwise a stored
				// verify-code password is looked up for this device and the current user.
				if (!TextUtils.isEmpty(password)) {
					mDeviceInfo.setPassword(password);
					DevPwdUtil.savePwd(deviceID, password);
				} else {
					mDeviceInfo.setPassword(DevPwdUtil.getVerifyCodePwd(
							EZRealPlayerHelper.this.application, deviceID,
							LocalInfo.getInstance().getUserName()));
				}
				// Real-play type 1 is set before the device is attached to the manager.
				mDeviceInfo.setRealPlayType(1);
				mRealPlayMgr.setDeviceInfoEx(mDeviceInfo);
				// 如果Activity被重新创建或者手动停止播放过早，则直接退出线程。
				if (mRealPlayMgr.getStopStatus()) {
					// 角色回到准备状态
					mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr + " Thread exist!");
					return;
				}
				// 如果OPENGL环境没有准备好则等待
				while (mRealPlayMgr.getPlaySurface() == null
						&& !mRealPlayMgr.getStopStatus()) {
					LogUtil.warnLog(TAG, "waiting for surfaceview not create,status:" + mRealPlayMgr.getStopStatus());
					SystemClock.sleep(50);
				}
				// 如果OPENGL环境没准备好就退出了, 则退出
				if (mRealPlayMgr.getStopStatus()) {
					// 角色回到准备状态
					mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					// Three stop checks (before setup, after setup and after the surface wait)
					// each return the stage to STOP_STAGE, so a waiting stop task can proceed.
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr + " Thread exist!");
					return;
				}
				LogUtil.infoLog(TAG, "startLocalRealPlayTask: start real play");
				// Message 125 is sent before startPlay. Unlike startRealPlayTask, this path
				// records no PlayTimeInfo and never updates the stage controller.
				sendMessage(mRealPlayMgr.getHandler(),
						125, 0, 0);
				try {
					mRealPlayMgr.startPlay();
					mRealPlayMgr.setRealPlayStage(PlayStage.PLAYING_STAGE);
					sendMessage(
							mRealPlayMgr
									.getHandler(),
							127,
							0, 0);
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr + " Thread exist!");
				} catch (BaseException e) {
					e.printStackTrace();
					// 角色回到准备状态
					mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					// If the device's login id is -1 after the failure, the message is 111; any
					// other failure sends 103. Both carry the error code in arg1.
					if (mDeviceInfo.getLoginID() == -1) {
						sendMessage(mRealPlayMgr.getHandler(),
								111,
								e.getErrorCode(), 0);
					} else {
						sendMessage(mRealPlayMgr.getHandler(),
								103,
								e.getErrorCode(), 0);
					}
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr + " Thread exist!");
				}
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * 停止预览
	 */
	public synchronized void stopRealPlayTask() {
		LogUtil.i(TAG, " stopRealPlayTask,  .this:" + this);
		// Runs on the caller's thread before the task is queued. The stop flag ends a start task's
		// surface and ad waits. Because the handler is cleared, the later messages to
		// realPlayMgr.getHandler() are skipped by sendMessage unless setHandler runs again.
		if (realPlayMgr != null) {
			realPlayMgr.setHandler(null);
			realPlayMgr.setStopStatus(true);
			realPlayMgr.setPlaySurface(null);
		}
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (realPlayMgr != null) {
					LogUtil.i(TAG, " stopRealPlayTask, in thread .this:" + EZRealPlayerHelper.this);
					// Waits in 500 ms steps, with no timeout, while a start task is in PLAY_STAGE,
					// so teardown never overlaps a connect that is still running.
					while (realPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE) {
						LogUtil.i(TAG, " stopRealPlayTask, in thread, waiting .this:" + EZRealPlayerHelper.this);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// EXIT_STAGE means another stop task has already claimed teardown, so this
					// duplicate returns. Otherwise this task claims teardown itself.
					if (realPlayMgr.getRealPlayStage() == PlayStage.EXIT_STAGE) {
						LogUtil.infoLog(TAG, "stopRealPlayTask: " + realPlayMgr + " Thread exist!");
						return;
					} else {
						realPlayMgr.setRealPlayStage(PlayStage.EXIT_STAGE);
					}
					LogUtil.i(TAG, " stopRealPlayTask, in thread, stop all! .this:" + EZRealPlayerHelper.this);
					try {
						LogUtil.i(TAG, " stopRealPlayTask, in thread, stopAllRealPlay .this:" + EZRealPlayerHelper.this);
						// Every stop path of a playing consumer is called, whichever way play
						// started. An exception is only logged, and the stage still ends in
						// STOP_STAGE.
						realPlayMgr.stopAllRealPlay();
						if (dataConsumer != null && dataConsumer instanceof EZPlayDataConsumer){
							EZPlayDataConsumer realPlayDataConsumer = (EZPlayDataConsumer)dataConsumer;
							// 停止播放
							realPlayDataConsumer.stopPlay();
							realPlayDataConsumer.stopPlayByPPVClient();
							realPlayDataConsumer.newDeviceStopPlay();
							realPlayDataConsumer.stopPlayByRtspClient();
							stageController.setState(6);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					realPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					stageController.setState(6);
					// Message 133 goes to the manager's current handler, which was cleared above
					// unless it has been set again since.
					sendMessage(realPlayMgr.getHandler(),	133, 0, 0);
					LogUtil.i(TAG, " stopRealPlayTask, in thread, exit. send MSG_REALPLAY_STOP_SUCCESS .this:" + EZRealPlayerHelper.this);
				}
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * 设置视频模式(流畅, 清晰)
	 * 
	 * @param mHandler
	 * @param mode
	 */
	public void setVideoModeTask(final Handler mHandler,
			final int mode) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "setVedioModeTask: " + realPlayMgr + " Thread start!");
				CameraInfoEx mSelCamInfo = realPlayMgr.getCameraInfoEx();
				try {
					// setVedioMode is called only when the level differs, and the new level is
					// cached on the camera info after success. Message 105 is sent even when
					// nothing changed, and 106 carries the error code on failure.
					if (mode != mSelCamInfo.getVideoLevel()) {
						realPlayMgr.setVedioMode(mSelCamInfo, mode);
						mSelCamInfo.setVideoLevel(mode);
					}
					sendMessage(mHandler, 105,
							0);
				} catch (BaseException e) {
					sendMessage(mHandler, 106,
							e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "setVedioModeTask: " + realPlayMgr + " Thread exist!");
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	public synchronized void setVideoModeNew(final Handler mHandler, final int mode) throws BaseException{
		LogUtil.infoLog(TAG, "Enter setVideoModeTaskNew: mRealPlayMgr:" + realPlayMgr);
		// Runs on the caller's thread under the object lock and throws BaseException instead of
		// sending messages.
		CameraInfoEx mSelCamInfo = realPlayMgr.getCameraInfoEx();
		if (mode != mSelCamInfo.getVideoLevel()) {
			realPlayMgr.setVedioMode(mSelCamInfo, mode);
			mSelCamInfo.setVideoLevel(mode);
		}
		LogUtil.infoLog(TAG, "setVedioModeTask: mRealPlayMgr:" + realPlayMgr);
	}
	
	/**
	 * 设置仿F1摄像头灯光亮度
	 * 
	 * @param mRealPlayMgr
	 * @param value
	 * @param mHandler
	 */
	public void f1SetLight(final EZRealPlayerManager mRealPlayMgr,
			final int value, final Handler mHandler) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "f1SetLight: " + mRealPlayMgr + " Thread start!");
				try {
					// The handler passed in is used, not the manager's. Success sends 121 with 0,
					// and a CASClientSDKException sends 122 with its code.
					mRealPlayMgr.f1SetLight(value);
					sendMessage(mHandler, 121, 0);
				} catch (CASClientSDKException e) {
					sendMessage(mHandler, 122,
							e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "f1SetLight: " + mRealPlayMgr + " Thread exist!");
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * 获取仿F1摄像头灯光亮度
	 * 
	 * @param mRealPlayMgr
	 * @param mHandler
	 */
	public void f1GetLight(final EZRealPlayerManager mRealPlayMgr,
			final Handler mHandler) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "f1GetLight: " + mRealPlayMgr + " Thread start!");
				try {
					// The brightness read is returned in arg1 of message 119. Message 120 carries
					// the error code on failure.
					int value = mRealPlayMgr.f1GetLight();
					sendMessage(mHandler, 119,
							value);
				} catch (CASClientSDKException e) {
					sendMessage(mHandler, 120,
							e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "f1GetLight: " + mRealPlayMgr + " Thread exist!");
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * 开始语音对讲
	 */
	public synchronized void startVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager,
			final String cameraId, final int realPlayType) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				LogUtil.i(TAG, "Enter startVoiceTalkTask thread,  .this:" + EZRealPlayerHelper.this);
				// Uses the same gate as play, keyed on the voice-talk stage of the given manager.
				if (null == voiceTalkManager
						|| (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE || voiceTalkManager
								.getVoiceTalkStage() == PlayStage.PLAYING_STAGE)) {
					return;
				}
				voiceTalkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);
				LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread start!");
				// 如果Activity被重新创建或者手动停止播放过早，则直接退出线程。
				if (voiceTalkManager.getStopStatus()) {
					// 角色回到准备状态
					voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
					return;
				}
				// 根据cameraID重新设定摄像头信息和设备信息
				CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
				voiceTalkManager.setCameraInfo(cameraInfoEx, realPlayType);
				DeviceInfoEx deviceInfoEx = voiceTalkManager.getDeviceInfoEx();
				if (cameraInfoEx == null || deviceInfoEx == null || !deviceInfoEx.isSupportV17()){
					// 未找到库中摄像头或设备不支持
					voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
					LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
					sendMessage(voiceTalkManager.getHandler(), 114,0);
					return;
				}
				voiceTalkManager.getPlayTimeInfo().setPlayStartTime();
				try {
					voiceTalkManager.startVoiceTalk();
					voiceTalkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
					// The controller's talking flag is set only after startVoiceTalk returns
					// normally.
					stageController.setIsTalking(true);
					LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_SUCCESS(113) .this:" + EZRealPlayerHelper.this);
					sendMessage(voiceTalkManager.getHandler(), 113,0);
				} catch (BaseException e) {
					// 角色回到准备状态
					voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
					LogUtil.i(TAG, "Enter startVoiceTalkTask thread, failed. send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
					// On failure, message 114 carries the error code in arg1 and the exception
					// message in obj.
					sendMessage(voiceTalkManager.getHandler(),	114,
							e.getErrorCode(), e.getMessage());
				}
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "startVoiceTalkTask executorService.submit ret:" + ret);
	}

	/**
	 * 停止语音对讲
	 * 
	 */
	public synchronized void stopVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager) {
		LogUtil.i(TAG, "Enter stopVoiceTalkTask,  .this:" + EZRealPlayerHelper.this);
		if(voiceTalkManager != null){
			// The stop flag is set on the caller's thread before queuing, so a start task that has
			// not yet reached its stop check exits early.
			voiceTalkManager.setStopStatus(true);
			voiceTalkManager.setVoiceTalkStatus(false);
		}
			
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (voiceTalkManager != null) {
					LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " Thread start!");
					// 如果线程正在开始对讲, 则等待
					while (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE) {
						LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " waiting");
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (voiceTalkManager.getVoiceTalkStage() == PlayStage.EXIT_STAGE) {
						LogUtil.infoLog(TAG, "stopVoiceTalkTask: alreadly stop"	+ voiceTalkManager + " Thread exist!");
						return;
					} else {
						voiceTalkManager.setVoiceTalkStage(PlayStage.EXIT_STAGE);
					}
					// 停止对讲
					try {
						LogUtil.i(TAG, "stopVoiceTalkTask thread, begin stop .this:" + EZRealPlayerHelper.this);
						voiceTalkManager.stopAllTalk();
						stageController.setIsTalking(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 角色回到准备状态
					voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
					// The voice-talk handler is never cleared here, so message 115 reaches the
					// manager's handler.
					sendMessage(voiceTalkManager.getHandler(),	115, 0);
					LogUtil.infoLog(TAG,"stopVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
				}
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "stopVoiceTalkTask executorService.submit ret:"	+ ret);

	}

	/**
	 * 根据播放地址开始播放
	 * 
	 * @param rtspUrl
	 */
	public void startDemoRealPlayTask(final String rtspUrl) {
		// The demo player is captured when the task is queued. With a play type other than 2 it is
		// null, and the task returns at once.
		final EZDemoRealPlayer mRealPlay = demoRealPlayer;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 如果还没来得及播放就退出了, 则退出
				if (null == mRealPlay
						|| (mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE || mRealPlay
								.getRealPlayStage() == PlayStage.PLAYING_STAGE)) {
					return;
				}
				mRealPlay.setRealPlayStage(PlayStage.PLAY_STAGE);
				LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread start!");
				// 如果Activity被重新创建或者手动停止播放过早，则直接退出线程。
				if (mRealPlay.getStopStatus()) {
					// 角色回到准备状态
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " stop stage 1 Thread exist!");
					return;
				}
				int soundStatus = 0;
				try {
					// Sound status is fetched from the server before the surface wait. If the
					// fetch throws BaseException, it stays 0 and play continues. The value goes to
					// the player and in arg1 of message 125.
					soundStatus = getPlayUrlSoundStatus(rtspUrl);
					mRealPlay.setSoundStatus(soundStatus);
				} catch (BaseException e1) {
					e1.printStackTrace();
				}
				// 如果OPENGL环境没有准备好则等待
				while (dataConsumer.getPlaySurface() == null
						&& !mRealPlay.getStopStatus()) {
					LogUtil.warnLog(TAG, "watting for surfaceview not create,status:" + mRealPlay.getStopStatus());
					SystemClock.sleep(50);
				}
				// 如果OPENGL环境没准备好就退出了, 则退出
				if (mRealPlay.getStopStatus()) {
					// 角色回到准备状态
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay+ " stop stage 2 Thread exist!");
					return;
				}
				// 通知应用层开始播放
				sendMessage(mRealPlay.getHandler(),
						125, soundStatus, 0);
				mRealPlay.getPlayTimeInfo().setPlayStartTime();
				LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " start play!");
				try {
					// Only RtspClientException is caught here. It sets STOP_STAGE, controller
					// state 6 and sends message 103 with the error code and retry count.
					mRealPlay.startPlay(rtspUrl);
					// 播放成功后设置播放状态
					mRealPlay.setRealPlayStage(PlayStage.PLAYING_STAGE);
					stageController.setState(4);
					sendMessage(mRealPlay.getHandler(),
							127,	0, 0);
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread exist success!");
				} catch (RtspClientException e) {
					e.printStackTrace();
					// 播放失败后设置播放状态
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					stageController.setState(6);
					sendMessage(mRealPlay.getHandler(),
							103,
							e.getErrorCode(), e.getRetryCount());
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay	+ " Thread exist with exception!");
				} finally {
					// 获得并记录当前的播放信息
					PlayTimeInfo playTimeInfo = mRealPlay.getPlayTimeInfo();
					// Reads RTSP timings at indices 2, 3 and 5 after success or failure, but not
					// after the early stop returns, which happen before the try.
					long[] times = mRealPlay.getRtspTimes();
					playTimeInfo.setDescribeTime(times[2]);
					playTimeInfo.setSetupTime(times[3]);
					playTimeInfo.setPlayTime(times[5]);
				}
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * 停止播放
	 * 
	 */
	public void stopDemoRealPlayTask() {
		final EZDemoRealPlayer mRealPlay = demoRealPlayer;
		// The surface, stop flag and handler are cleared on the caller's thread, as in
		// stopRealPlayTask.
		if (null != mRealPlay){
			mRealPlay.setPlaySurface(null);
			mRealPlay.setStopStatus(true);
			mRealPlay.setHandler(null);
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (mRealPlay != null) {
					LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread start!");
					// 如果线程正在开始播放, 则等待
					while (mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE) {
						LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " waiting");
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (mRealPlay.getRealPlayStage() == PlayStage.EXIT_STAGE) {
						LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread exist!");
						return;
					} else {
						mRealPlay.setRealPlayStage(PlayStage.EXIT_STAGE);
					}
					// 停止播放
					LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " stop play!");
					try {
						mRealPlay.stopPlay();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Controller state 6 and STOP_STAGE are set even when stopPlay throws.
					stageController.setState(6);
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					sendMessage(mRealPlay.getHandler(),133, 0,0);
					LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread exist!");
				}
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "stopDemoRealPlayTask executorService.submit ret:"	+ ret);
	}

	/**
	 * 发送PTZ命令. value为true时开始该命令, 直到value为false时停止该命令
	 * 
	 * @param value
	 *            布尔值
	 * @param command cas的CommandID
	 */
	public void setPtzCommand(final EZRealPlayerManager mRealPlayMgr,
			final Handler handler, final int command, final boolean value) {
		// Uses a default speed of 3.
		setPtzCommand(mRealPlayMgr, handler, command, 3,
				value);
	}

	/**
	 * 发送PTZ命令. value为true时开始该命令, 直到value为false时停止该命令
	 * 
	 * @param value
	 *            布尔值
	 * @param command cas的CommandID
	 */
	public void setPtzCommand(final EZRealPlayerManager mRealPlayMgr,
			final Handler handler, final int command, final int speed,
			final boolean value) {
		// false only clears the flag, and the running job then sends STOP. true sets the flag and
		// queues a job that sends START, polls the flag every 200 ms, then sends STOP. Example: a
		// press sets flag 0 and the job sends UP START; a release clears the flag, and within
		// about 200 ms UP STOP follows. On the single command thread, a later command waits behind
		// a held one and is skipped if its flag has already cleared.
		if (value == false) {
			ptzCommandActive[command] = value;
		} else {
			ptzCommandActive[command] = true;
			LogUtil.infoLog(TAG, "setPtzCommand=" + command + ", speed="+ speed + ", value=" + value);
			Future<?> ret = cmdExecutorService.submit(new Runnable() {
				@Override
				public void run() {
					if (ptzCommandActive[command]) {
						ptzAction(mRealPlayMgr, handler, command,
								"START", speed);
					} else {
						return;
					}
					while (ptzCommandActive[command]) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					ptzAction(mRealPlayMgr, handler, command,
							"STOP", speed);
				}
			});
			LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
		}
	}

	/**
	 * 上下翻转
	 * 
	 */
	public void setPtzFlip(final EZRealPlayerManager mRealPlayMgr,
			final Handler handler) {

		Future<?> ret = cmdExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				// 4: 翻转
				ptzAction(mRealPlayMgr, handler, 4,
						"CENTER", 0);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * 转到预置点
	 * 
	 * @param presetIndex
	 */
	public void gotoPtzPreset(final EZRealPlayerManager mRealPlayMgr,
			final Handler handler, final int presetIndex) {
		Future<?> ret = cmdExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				// Command 9 maps to GOTO_PRESET. The preset index travels in ST_PTZ_INFO with a
				// null action and speed 0.
				ptzPresetAction(mRealPlayMgr, handler, 9, presetIndex);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	public static String getCasCommand(int command) {
		// Any unlisted command maps to the empty string, including 4, which ptzControl sends
		// through displayCtrl instead.
		String szCommand = "";
		switch (command) {
		case 0:
			szCommand = "UP";
			break;
		case 1:
			szCommand = "DOWN";
			break;
		case 2:
			szCommand = "LEFT";
			break;
		case 3:
			szCommand = "RIGHT";
			break;
		case 5:
			szCommand = "ZOOMIN";
			break;
		case 6:
			szCommand = "ZOOMOUT";
			break;
		case 7:
			szCommand = "SET_PRESET";
			break;
		case 8:
			szCommand = "CLE_PRESET";
			break;
		case 9:
			szCommand = "GOTO_PRESET";
			break;
		default:
			break;
		}
		return szCommand;
	}

	private void ptzAction(EZRealPlayerManager mRealPlayMgr, Handler handler, int command,
			String szAction, int speed) {
		ptzControl(mRealPlayMgr, handler, command, szAction, speed, 0);
	}

	private void ptzPresetAction(EZRealPlayerManager mRealPlayMgr, Handler handler, int command,
			 int presetIndex) {
		ptzControl(mRealPlayMgr, handler, command, null, 0, presetIndex);
	}
	
	/**
	 * PTZ控制
	 * 
	 * @param command
	 * @param szAction
	 * @param speed
	 * @param presetIndex
	 */
	private void ptzControl(EZRealPlayerManager mRealPlayMgr, Handler handler, int command,
			String szAction, int speed, int presetIndex) {
		LogUtil.infoLog(TAG, "ptzControl:" + "command=" + command
				+ ", szAction=" + szAction + ", speed=" + speed
				+ ", presetIndex=" + presetIndex);
		DeviceInfoEx deviceInfoEx = mRealPlayMgr.getDeviceInfoEx();
		CameraInfoEx cameraInfoEx = mRealPlayMgr.getCameraInfoEx();
		// Returns without any message if the device, the camera or the CAS client is missing.
		if (deviceInfoEx == null || cameraInfoEx == null || mCASClient == null) {
			return;
		}
		String mSessionID = LocalInfo.getInstance().getAccessToken();
		int retryCount = 0;
		// Up to four attempts, with retryCount running 1 to 4. Each attempt rebuilds the server
		// info from the CAS address, fetches an operation code and key when either is missing,
		// then sends the command. Success ends the loop with no message. After the fourth failure,
		// message 124 carries the error code and the command.
		while (retryCount <= 3) {
			retryCount++;
			// 填充结构体参数
			List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
			ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
			mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
			mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();
			// 填充结构体参数
			if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
				int errorCode = 0;
				for (int i = 0; i < 3; i++) {
					boolean result = mCASClient.getDevOperationCodeEx(mSerVerInfo,
							mSessionID, mHardwareCode,
							new String[] { deviceInfoEx.getDeviceID() }, 1,
							devInfoList);
					// An error code is 380000 plus the client's last error. Only the last try's
					// code is reported.
					errorCode = 380000
							+ mCASClient.getLastError();
					if (result && devInfoList.size() > 0) {
						deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
						deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
						deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}
				// If all three fetches fail, message 124 is sent and the whole call returns
				// without further outer attempts.
				if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
					sendMessage(handler,
							124, errorCode,
							command);
					return;
				}
			}
			ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
			mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
			mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			mDevInfo.szKey = deviceInfoEx.getEncryptKey();
			boolean isP2P = true;
			int mSupportPtzmodel = deviceInfoEx.getSupportPtzModel();
			if (Config.LOGGING) {
				LogUtil.debugLog("PTZ control info", "ability " + mSupportPtzmodel + "  inLan  " + deviceInfoEx.getInLan());
			}
			// PTZ model 1, or model 0 with inLan 1, sends straight to the device's local IP and
			// command port with isP2P false. Every other case goes through the CAS server with
			// isP2P true.
			if (mSupportPtzmodel == 1) {
				isP2P = false;
				mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
				mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
			}else if(mSupportPtzmodel == 0 && deviceInfoEx.getInLan() == 1){
				isP2P = false;
				mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
				mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
			}
			boolean result = false;
			switch (command) {
			case 4:
				// 翻转
				ST_DISPLAY_INFO mDisplayInfo = new ST_DISPLAY_INFO();
				mDisplayInfo.szCommand = szAction;
				mDisplayInfo.iChannel = cameraInfoEx.getChannelNo();
				mDisplayInfo.szRes = "";
				result = mCASClient.displayCtrl(mSessionID, mSerVerInfo,
						mDevInfo, mDisplayInfo, isP2P);
				break;
			default:
				ST_PTZ_INFO mPtzInfo = new ST_PTZ_INFO();
				mPtzInfo.szCommand = getCasCommand(command);
				mPtzInfo.iChannel = cameraInfoEx.getChannelNo();
				mPtzInfo.szAction = szAction;
				mPtzInfo.iSpeed = speed;
				mPtzInfo.iPresetIndex = presetIndex;
				result = mCASClient.ptzCtrl(mSessionID, mSerVerInfo, mDevInfo,
						mPtzInfo, isP2P);
				break;
			}
			int errorCode = 380000	+ mCASClient.getLastError();
			if (result) {
				break;
			} else {
				// Errors 380042 and 380003 clear the cached code and key, so the next attempt
				// fetches fresh ones. Other errors retry with the cached values. Both branches
				// report 124 only once retryCount has passed 3.
				if ((errorCode == 380042 || errorCode == 380003)) {
					deviceInfoEx.setOperationCode(null);
					deviceInfoEx.setEncryptKey(null);
					if (retryCount > 3){
						sendMessage(handler, 124,errorCode, command);
						break;
					}
				} else {
					if (retryCount > 3){
						sendMessage(handler, 124,errorCode, command);
						break;
					}
				}
			}
		}
	}

	/**
	 * 预置点操作
	 * 
	 * @param command
	 */
	public void setPresetCommand(final EZRealPlayerManager mRealPlayMgr,
			final Handler handler, final int command, final int presetIndex) {
		// command goes straight to ptzControl, where 7, 8 and 9 map to SET_PRESET, CLE_PRESET and
		// GOTO_PRESET.
		Future<?> ret = cmdExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				ptzPresetAction(mRealPlayMgr, handler, command, presetIndex);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * 切换模拟量开关
	 * 
	 * @param handler
	 * @param status
	 * @param enType
	 */
	public void switchOperateTask(final EZRealPlayerManager mRealPlayMgr,
			final Handler handler, final int status, final int enType) {
		// Queued on the same single command thread as PTZ jobs, so it waits behind any PTZ command
		// still held.
		Future<?> ret = cmdExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				switchControl(mRealPlayMgr, handler, status, enType);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * 模拟量开启功能
	 * 
	 * @param iEnable
	 * @param enType
	 */
	private void switchControl(EZRealPlayerManager mRealPlayMgr, Handler handler,
			int iEnable, int enType) {
		DeviceInfoEx deviceInfoEx = mRealPlayMgr.getDeviceInfoEx();
		CameraInfoEx cameraInfoEx = mRealPlayMgr.getCameraInfoEx();
		if (deviceInfoEx == null || cameraInfoEx == null
				|| mCASClient == null) {
			return;
		}
		// Same retry shape as ptzControl: up to four attempts, with the operation code and key
		// fetched on demand. A failed fetch sends 130. Success sends 129 and a final failure sends
		// 130, both with the error code and enType.
		String mSessionID = LocalInfo.getInstance().getAccessToken();
		int retryCount = 0;
		while (retryCount <= 3) {
			retryCount++;
			List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
			ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
			mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
			mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();
			// 填充结构体参数
			if (deviceInfoEx.getOperationCode() == null
					|| deviceInfoEx.getEncryptKey() == null) {
				int errorCode = 0;
				for (int i = 0; i < 3; i++) {
					boolean result = mCASClient.getDevOperationCodeEx(mSerVerInfo,
							mSessionID, mHardwareCode,
							new String[] { deviceInfoEx.getDeviceID() }, 1,	devInfoList);
					errorCode = 380000 +	mCASClient.getLastError();
					if (result && devInfoList.size() > 0) {
						deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
						deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
						deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}

				if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
					sendMessage(handler,
							130,
							errorCode, enType);
					return;
				}
			}

			ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
			mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
			mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			mDevInfo.szKey = deviceInfoEx.getEncryptKey();
			boolean isLan;
			if(deviceInfoEx.getInLan() == 1){
				isLan = true;
			}else{
				isLan = false;
			}

			// 局域网内直接连接设备
			if(isLan){
				mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
				mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
			}

			boolean ret = mCASClient.setSwitchEnable(mSessionID, mSerVerInfo,
					mDevInfo, cameraInfoEx.getChannelNo(), iEnable, enType, !isLan);
			// Even on success the code sent is 380000 plus getLastError.
			int errorCode = 380000
					+ mCASClient.getLastError();
			if (ret) {
				sendMessage(handler, 129,	errorCode, enType);
				return;
			} else {
				if ((errorCode == 380042 || errorCode == 380003)) {
					deviceInfoEx.setOperationCode(null);
					deviceInfoEx.setEncryptKey(null);
					if (retryCount > 3){
						sendMessage(handler, 130,errorCode, enType);
						break;
					}
				} else {
					if (retryCount > 3){
						sendMessage(handler, 130,errorCode, enType);
						break;
					}
				}
			}
		}
	}

	public void shutDownExecutorService() {
		// shutdown lets queued and running tasks finish. Later submits to this final pool are
		// rejected.
		if (executorService != null && !executorService.isShutdown()){
			executorService.shutdown();
		}
		shutDownCmdExecutorService();
	}
	
	public void shutDownCmdExecutorService() {
		// Clearing every flag first lets a held PTZ job send STOP and finish, and queued PTZ jobs
		// then return without sending START. A fresh single-thread executor is installed
		// afterwards, so the command methods keep working.
		Arrays.fill(ptzCommandActive, false);
		if (cmdExecutorService != null) {
			if (!cmdExecutorService.isShutdown()) {
				cmdExecutorService.shutdown();
			}
			cmdExecutorService = null;
		}
		cmdExecutorService = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * 获取rtsp分享播放是否启用声音
	 */
	public int getPlayUrlSoundStatus(final String _playUrl) throws BaseException{
		// Posts playUrl to this path and returns result.data.isOpenSound, where optInt gives 0 if
		// the field is absent. The body is parsed only after paserCode accepts the response.
		String URL = "/api/squareDemo/isOpenSound";
		return (Integer)RestfulUtils.getInstance().post(new BaseInfo(){
			// The field supplies the URL under the HttpParam name playUrl.
			@HttpParam(name = "playUrl")
			private String playUrl = _playUrl;
		}, URL, new ApiResponse() {

			@Override
			public Object paser(String response) throws BaseException, JSONException {
				if (paserCode(response)) {
					return new JSONObject(response).getJSONObject("result")
							.getJSONObject("data").optInt("isOpenSound");
				}
				return null;
			}
		});
	}
	/**
	 * 发送消息通知应用层
	 * @param handler
	 * @param msg
	 * @param arg1
	 */
	public void sendMessage(Handler handler, int msg, int arg1) {
		// All three overloads drop the message silently when handler is null. This is how results
		// are discarded after a stop task clears a handler. Message.obtain takes a message from
		// the shared pool.
		if (handler != null) {
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 发送消息通知应用层
	 * @param handler
	 * @param msg
	 * @param arg1
	 * @param obj
	 */
	public void sendMessage(Handler handler,int msg,int arg1,Object obj){
		if(handler!=null){
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
	
	
	/**
	 * 发送消息通知应用层
	 * @param handler
	 * @param msg
	 * @param arg1
	 * @param arg2
	 */
	public void sendMessage(Handler handler,int msg,int arg1,int arg2){
		if(handler!=null){
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			message.arg2 = arg2;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 关闭弹框
	 * @param dialog
	 */
	private void dismissDialog(AlertDialog dialog) {
		// Only a dialog that is showing is dismissed. Any exception from dismiss is swallowed, so
		// callers can always go on to reset popDialog.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
