/*
 * Signs a URL by encoding a digest of the URL followed by the app secret.
 */
package com.alibaba.mtl.log.auth;

import com.alibaba.mtl.log.utils.Codec;
import com.alibaba.mtl.log.utils.Logger;

public class RequestAuth implements Authenticator{

    private boolean valid;
    private String appKey;
    private String appSecret;
	
    @Override
	public String getAppKey(){
		return this.appKey;
	}
    
    public boolean isValid(){
    	return this.valid;
    }
	
	@Override
	public String sign(String url) {
		// A missing key or secret logs a warning and returns null; a null URL also returns null.
		if( this.appKey ==  null || this.appSecret == null){
			Logger.w("BaseRequestAuth", "There is no appkey,please check it!");
			return null;
		}
		
		if( url == null){
			return null;
		}
		
		// getBytes here uses the platform default charset.
		return Codec.encode(Codec.digest((url+appSecret).getBytes()));	
		
	}

}
