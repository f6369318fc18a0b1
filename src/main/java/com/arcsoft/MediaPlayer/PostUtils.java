/*
 * Uploads a text record: Post encrypts the text with DESUtil keyed by ACCESSSECREY, compresses it
 * with ZipUtil, and signs the access key and compressed content with generateSignature. That
 * signature comes from getMD5 over a sorted key=value string. All three values go out as a UTF-8
 * form POST and the response body is logged. ACCESSKEY and ACCESSSECREY are static state read by
 * every call.
 */
package com.arcsoft.MediaPlayer;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class PostUtils
{
	/**
	 * 创客平台的Access Key.
	 * */
	public static String ACCESSKEY   = "YOUR_ACCESS_KEY";
	/**
	 * 创客平台的Access Secret.
	 * */
	public static String ACCESSSECREY  = "YOUR_ACCESS_SECRET";  

	public PostUtils() {}

	/**
	 * 创客平台的签名生成函数.
	 * params:需要提交的参数Map.
	 * secret：提交的接入密钥.
	 * 返回结果为整体的签名值.
	 * */
	public static String  generateSignature(HashMap<String,Object> params, String secret){
    	// Keys are sorted case-insensitively so the signed string does not depend on HashMap
    	// iteration order.
    	List<String> paramKeys=new ArrayList<String>(params.keySet());
    	Collections.sort(paramKeys,String.CASE_INSENSITIVE_ORDER);
    	// The secret comes first, then pairs with no separator; for accessKey=A and content=C the
    	// input is the secret followed by "accessKey=Acontent=C".
    	StringBuilder orignal = new StringBuilder(secret);
    	for(String key : paramKeys){
    	    // Null values and any existing signature entry are skipped, so re-signing a map that
    	    // already holds its signature gives the same result.
    	    if(params.get(key) != null && !key.equals("signature")){
    		   orignal.append(key).append("=").append(params.get(key));
    		}
    	}
    	// getBytes uses the platform default charset.
    	return getMD5(orignal.toString().getBytes());
    }
		
	/**
	 * 创客平台的MD5生成函数.
	 * b:需要计算摘要的内容.
	 * 返回结果为十六进制的MD5值.
	 * */
	public static String getMD5(byte[] b) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            messageDigest.update(b);
            byte[] d = messageDigest.digest();
            // An MD5 digest is 16 bytes, giving 32 lowercase hex characters.
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = d[i];
                // The byte is sign-extended to int before the shift, and masking with 0xf keeps
                // only the high nibble, so 0xAB yields 'a' then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers receive null when MD5 is unavailable.
            return null;
        }
    }
	
	
	public static void Post(String info) throws Exception{
		// Null or empty input sends nothing.
		if(info == null || info.length() == 0)
			return;
		String tempcontent = null;
		//信息加密
		DESUtil des = new DESUtil(ACCESSSECREY);
		tempcontent = des.encrypt(info);
		//信息压缩
		String content = ZipUtil.compress(tempcontent);
		//创建签名
		HashMap<String,Object> para = new HashMap<String,Object>();
		para.put("accessKey", ACCESSKEY);
		para.put("content", content);
		// The signature is computed before it is put in the map.
		String signature = PostUtils.generateSignature(para, ACCESSSECREY);
		para.put("signature", signature);
		//创建HTTP客户端进行post
		HttpClient httpclient   = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://analytics.stg.example/v1/acquisition/record");
		HttpEntity entity = null;
		List<NameValuePair> postData = new ArrayList<NameValuePair>();	
		
		postData.add(new BasicNameValuePair("accessKey", ACCESSKEY));
		postData.add(new BasicNameValuePair("content", content));
		postData.add(new BasicNameValuePair("signature", signature));	
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
            HttpResponse result = httpclient.execute(httppost);
            entity = result.getEntity();
            if (entity != null) {
	            String resultContent = EntityUtils.toString(entity,HTTP.UTF_8);
	            Log.d("PostUtils", "httpPost success!! " + resultContent);
	            System.out.println(resultContent);
            }
			
		} catch(Exception e) {
			e.printStackTrace();
			// Errors are printed, then rethrown to the caller.
			throw e;
		} finally {
            // The request is aborted only when a response entity was obtained.
            if (entity != null) {
                httppost.abort();
            }
        }

	}
}
