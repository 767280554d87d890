/*
 * Holds the upload limits and the pause state in one process-wide instance. setNumericConfig
 * range-checks the interval, count and size settings from a map and converts them to milliseconds
 * and bytes. shouldUpload compares a pending batch against those limits. pauseUpload disables
 * uploads for maxTime ms; isAvailable re-enables them once that time has passed, and reset
 * re-enables them at once and clears the network list. isNetworkAllowed matches the current
 * network name against allowedNetworks.
 */
package com.taobao.tao.log.upload;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.TLogFileUtils;
import com.taobao.tao.log.TLogContext;

import java.util.Map;

public class UploadConfig {
	private static final String TAG="super";
	private static UploadConfig instance=new UploadConfig();
	public static UploadConfig getInstance(){
		return instance;
	}
	private Map<String,String> extras;
	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}
	public Map<String, String> getExtras() {
		return extras;
	}

	private String[] allowedNetworks;
	private int netType=1;
	public void setNetType(int netType) {
		this.netType = netType;
	}
	public void setAllowedNetworks(String[] allowedNetworks) {
		this.allowedNetworks = allowedNetworks;
	}

	 
	private Map<String,Integer> numericConfig;
	private boolean enabled;
	private long maxTime=-1;
	private long expireTime=-1;

	private long startTime=-1;
	/**
	 * Until setNumericConfig runs, the values 30 and 200 are used as raw numbers: milliseconds for
	 * the interval and buffer characters for the size.
	 */
	private int uploadInterval=30;

private int maxLogCount=30;
private int maxLogSize=200;
	
	
	
	/**
	 * Takes seconds: 600 becomes 600000 ms and 7200 is capped to 3600000 ms. Zero or a negative
	 * value leaves the previous maxTime unchanged.
	 */
	public void setMaxTime(long maxTime) {
	if(maxTime>0){
		if(maxTime<=3600){
			this.maxTime =maxTime*1000;
		}else{
			this.maxTime =3600*1000;
		}
		
	}
	}

	public UploadConfig(){
	
		uploadInterval=30;
		maxLogCount=30;
		maxLogSize=200;
		maxTime=-1;
		expireTime=-1;
		startTime=-1;
		netType=1;
		enabled=true;
	}
	
	

	/**
	 * The map must not be null. Example: interval 60 gives 60000 ms, while 5 falls outside
	 * 10..120, becomes 30 and then 30000 ms.
	 */
	public void setNumericConfig(Map<String,Integer> numericConfig){
		
		this.numericConfig=numericConfig;
		
			if(numericConfig.containsKey("interval")){
				uploadInterval=this.numericConfig.get("interval");
				if(uploadInterval>120||uploadInterval<10){
					uploadInterval=30;
				}
			}
			uploadInterval=uploadInterval*1000;
		
			if(numericConfig.containsKey("logNum")){
				maxLogCount=this.numericConfig.get("logNum");
				if(maxLogCount>100||maxLogCount<1){
					maxLogCount=30;
				}
			}
			if(numericConfig.containsKey("logSize")){
				        maxLogSize=this.numericConfig.get("logSize");
				if(maxLogSize>200||maxLogSize<100){
					maxLogSize=200;
				}
			}
		// Example: logSize 150 gives 153600, and 50 is replaced by 200 to give 204800.
		// shouldUpload compares this value with the buffer's character count.
		maxLogSize=maxLogSize*1024;
	}
	public void pauseUpload(){
		this.enabled=false;
		// If maxTime is still -1, expireTime becomes one millisecond before now, so the next
		// isAvailable call ends the pause.
		expireTime=System.currentTimeMillis()+maxTime;
		
		startTime=System.currentTimeMillis();
	}
	
	public void reset(){
		this.allowedNetworks=null;
		this.enabled=true;
		this.expireTime=-1l;
		this.startTime=-1l;
	}
	/**
	 * Returns true when any one limit is reached: the count, the size, or the elapsed interval. A
	 * limit of zero or less turns off its own check.
	 */
	public boolean shouldUpload(int pendingSize,int pendingCount,long timeDuration){
	 if(maxLogCount<=0||pendingCount<maxLogCount){
	   if(maxLogSize<=0||pendingSize<maxLogSize){
		   if(!(uploadInterval>0&&timeDuration>=uploadInterval)){
			   return false;
		   }
	   }
	 }
	
		return true;
	}
	
public boolean isNetworkAllowed(){
	
	// Returns false whenever uploads are not paused, so the network list applies only during a
	// pause.
	if(enabled){
		return false;
	}
	String netType=getNetworkName(TLogContext.getContext());

	// With a non-empty list, the match ignores case, and a null network name matches no entry.
	// With no list, every network is allowed.
	if(allowedNetworks!=null&&allowedNetworks.length>0){

		for(String subNetType:allowedNetworks){
			if(subNetType.equalsIgnoreCase(netType)){
				return true;
			}
		}
		return false;
	}else{ 
		if("WIFI".equals(netType)){
			return true;
		}else{
			return true;
		}
	}
}

private String getNetworkName(Context context){
	if(context==null){
		return null;
	}

	String networkName=TLogFileUtils.getNetworkType(context);
	return networkName;
}
public int getNetType() {
	return netType;
}

/**
 * True once the realtime upload's time, set by pauseUpload, is up.
 */
public boolean isBusy(){
	return expireTime>0&&System.currentTimeMillis()>=expireTime;
}

/**
 * When the pause has expired, this sets enabled back to true, so later calls skip the time check.
 */
public boolean isAvailable(){
		if(enabled){
			return true;
		}else{
			long currentTime=System.currentTimeMillis();
			Log.i(TAG, "The remain time is : "+(expireTime-currentTime));
			if(currentTime<expireTime){
				return false;
			}else{
				enabled=true;
			  return true;
			}
		}
	}

}
