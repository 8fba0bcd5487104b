/*
 * Posts requests to the server at host plus a relative url and turns the JSON reply into a
 * JsonResult that carries the parsed object and a result code. Callers add name/value pairs with
 * AddValue and then call one of the two Execute overloads. The first sends the pairs as a
 * URL-encoded form; the second sends them as multipart parts, plus optional text or file
 * attachments from a MessageContentInfo array. Execute reads the pair list but does not reset it,
 * so clear() must be called between unrelated requests. Network and parse failures are caught
 * inside Execute and reported as ResultEnum codes instead of being thrown.
 */
package com.selvanor.kzdriver.trans;

import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KzHttpPost {
    private static final String CHARSET    = HTTP.UTF_8;
    /**
     * Read once, when the class is first loaded, and shared by every instance. It is public and
     * not final, so assigning it changes the base address for all later requests.
     */
    public static String host = SystemInfo.getServerAddress();

    /**
     * A new result starts as ResultEnum.Error with a null object, so a call whose response is null
     * returns Error unchanged. It is a non-static inner class, so each instance belongs to a
     * KzHttpPost.
     */
    public class JsonResult{
		public JSONObject jsonObject = null;
		public int        result     = ResultEnum.Error;
	};
	
	HttpClient mHttpClient = null;
	/**
	 * Pairs keep the order in which they were added, and duplicates are allowed. The 3 is only the
	 * starting capacity, not a limit.
	 */
	List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>(3);
	/**
	 * The caller owns and supplies the client; shutDown later shuts down this same client's
	 * connection manager.
	 */
	public KzHttpPost(HttpClient httpClient){

		mHttpClient = httpClient;
		
	}

    public JsonResult Execute(String url){
		String strResult= null;
		JsonResult jr = new JsonResult();
		try{
			// The url is joined to host by plain string concatenation, so any separator between
			// them must come from one of the two strings. A malformed result throws
			// URISyntaxException, which ends in the generic catch as Error.
			URI uri = new URI(host + url);
			
			HttpParams parms = new BasicHttpParams();
		    parms.setParameter("charset", CHARSET);
		    
		    
	        //设置连接超时和 Socket 超时
	        HttpConnectionParams.setConnectionTimeout(parms, 30000);
	        HttpConnectionParams.setSoTimeout(parms, 30000);
	        
			HttpPost httppost = new HttpPost(uri);
			
			httppost.addHeader("charset", CHARSET);
			
			//设置编码格式
			httppost.setEntity(new UrlEncodedFormEntity(mNameValuePairs, CHARSET)); 
			
			// Blocks until the server answers or the client throws; every exception is handled by
			// the catches below.
			HttpResponse response = mHttpClient.execute(httppost);
			// 是否有响应
			if (response != null) {
				// 获得服务器响应结果
				strResult = EntityUtils.toString(response.getEntity());
				// 创建JSONTokener对象
				JSONTokener jsonParser = new JSONTokener(strResult);
				// 获取JSONObject对象
				jr.jsonObject = (JSONObject) jsonParser.nextValue();
				// The body must be a JSON object. A JSON array or a bare value fails the cast
				// above and ends as Error. An object without an integer "result" field gives
				// ParseError. Otherwise the server's code is copied as is; for example,
				// {"result":-14} becomes ResultEnum.UserNotExists.
				if(jr.jsonObject == null){
					jr.result = ResultEnum.ParseError;
				}
				else{
					try {
						jr.result = jr.jsonObject.getInt("result");
					} catch (JSONException e) {
						jr.result = ResultEnum.ParseError;
						e.printStackTrace();
					}
				}
			}
		}
		catch (SocketException e) {
			// A dropped or refused connection reports NetworkError (-4).
			jr.result = ResultEnum.NetworkError;
			e.printStackTrace();
		}
		catch (SocketTimeoutException e) {
			// SocketTimeoutException does not extend SocketException, so it needs its own catch.
			// Both the read timeout and the connect timeout below map to SOCKET_TIME_OUT (-1000).
			jr.result = ResultEnum.SOCKET_TIME_OUT;
		}
		catch(ConnectTimeoutException e){
			e.printStackTrace();
			jr.result = ResultEnum.SOCKET_TIME_OUT;
		}
		catch(Exception e){
			// Any other failure, such as malformed JSON text or a non-object reply, reports
			// ResultEnum.Error (-1).
			jr.result = ResultEnum.Error;
			e.printStackTrace();
		}
		return jr;
	}
	
	/**
	 * Handles the response the same way as the form overload. When mciArray is null or empty, only
	 * the name/value pairs are sent.
	 */
	public JsonResult Execute(String url,MessageContentInfo[] mciArray){
		String strResult= null;
		JsonResult jr = new JsonResult();
		try{
			URI uri = new URI(host + url);
			
			HttpParams parms = new BasicHttpParams();
		    parms.setParameter("charset", CHARSET);
		    
		    
	        //设置连接超时和 Socket 超时
	        HttpConnectionParams.setConnectionTimeout(parms, 30000);
	        HttpConnectionParams.setSoTimeout(parms, 30000);
	        
			HttpPost httppost = new HttpPost(uri);
			
			httppost.addHeader("charset", CHARSET);

			MultipartEntity mpEntity = new MultipartEntity();  //文件传输  
			
			//添加主信息
			for(int i = 0;i < mNameValuePairs.size();i++){				
				// A null value is sent as an empty part, so its name still reaches the server.
				String value = mNameValuePairs.get(i).getValue();
				if(value == null)
					value = "";
				ContentBody cb = new StringBody(value,Charset.forName(CHARSET));
				mpEntity.addPart(mNameValuePairs.get(i).getName(), cb);
			}
			
			//添加附加信息
			if(mciArray != null && mciArray.length > 0){
				// ContentCount is sent only when attachments exist. For example, two items of
				// types 1 and 3 produce ContentCount "2", then ContentType0 "1" with Content0
				// text, then ContentType1 "3" with its file parts.
				ContentBody cb =  new StringBody(String.valueOf(mciArray.length));
				mpEntity.addPart("ContentCount", cb);//内容个数 
				for(int i = 0;i < mciArray.length;i++){
					ContentBody cbCtn =  new StringBody(String.valueOf(mciArray[i].mContentType));
					mpEntity.addPart("ContentType" + i, cbCtn);//内容类别
					// The default label comes first, but Java matches case labels wherever they
					// appear. Types 3, 2 and 4 send files; every other type sends mContent as
					// UTF-8 text.
					switch(mciArray[i].mContentType){	
					default:
						cb =  new StringBody(mciArray[i].mContent,Charset.forName(CHARSET));
						mpEntity.addPart("Content" + i, cb);//内容
						break;
					case 3:
                        // For type 3, the main file and the small file are each optional. A null
                        // or empty name, or a file that does not exist, leaves that part out,
                        // although ContentType i has already been sent.
                        if(mciArray[i].mFileName != null && !"".equals(mciArray[i].mFileName)){
                            File file = new File(mciArray[i].mFileName);  
                            if(file.exists()){
                                cb = new FileBody(file);  
                                mpEntity.addPart("ContentFile" + i, cb);//内容文件
                            }
                        }
                        if(mciArray[i].mSmallFileName != null && !"".equals(mciArray[i].mSmallFileName)){
                            File sfile = new File(mciArray[i].mSmallFileName);
                            if(sfile.exists()){
                                cb = new FileBody(sfile);
                                mpEntity.addPart("ContentSmallFile" + i, cb);//内容小图文件
                            }
                        }
						break;
					case 2:
					case 4:
						// Types 2 and 4 carry only the main file, and it is sent only when it
						// exists on disk.
						File file = new File(mciArray[i].mFileName);  
						if(file.exists()){
							cb = new FileBody(file);  
							mpEntity.addPart("ContentFile" + i, cb);//内容文件
						}
						break;
					}

				}
			}
			
			//设置请求实体
			httppost.setEntity(mpEntity);

			
			HttpResponse response = mHttpClient.execute(httppost);
			// 是否有响应
			if (response != null) {
				// 获得服务器响应结果
				strResult = EntityUtils.toString(response.getEntity());
				// 创建JSONTokener对象
				JSONTokener jsonParser = new JSONTokener(strResult);
				// 获取JSONObject对象
				jr.jsonObject = (JSONObject) jsonParser.nextValue();
				if(jr.jsonObject == null){
					jr.result = ResultEnum.ParseError;
				}
				else{
					try {
						jr.result = jr.jsonObject.getInt("result");
					} catch (JSONException e) {
						jr.result = ResultEnum.ParseError;
						e.printStackTrace();
					}
				}
			}
		}
		catch (SocketException e) {
			jr.result = ResultEnum.NetworkError;
			e.printStackTrace();
		}
		catch(Exception e){
			jr.result = ResultEnum.Error;
			e.printStackTrace();
		}
		return jr;
	}

	/**
	 * Call this before building a new request, because both Execute overloads keep the pairs after
	 * sending them.
	 */
	public void clear(){
		mNameValuePairs.clear();
	}
	public void AddValue(String name, String value){
		mNameValuePairs.add(new BasicNameValuePair(name,value));
	}

	public void shutDown(){
        if(mHttpClient != null){
            // This acts on the client given to the constructor, so any other holder of that same
            // client loses its connections too.
            mHttpClient.getConnectionManager().shutdown();
        }
	}
}
