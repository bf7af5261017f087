/*
 * Sends one SQL statement to a remote service and returns its text reply, either as a SOAP call
 * through WebService or as a form POST over HttpClient. Each path keeps its connection object in a
 * field, so another thread can call WebsvrClose or JspClose to abort a request that is still
 * running. The HttpClient and WebService objects are created on first use and reused across calls,
 * and the close methods discard them. Neither request method throws: each logs the failure and
 * returns an empty or null string.
 */
package mylib.JsonDB;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mylib.myString;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

 /**
  * 数据库JSON格式访问封装，包括JspPost与WebService方式
  */
public class SvrJson {
	/**
	 * Form field names for the POST path; each one carries a single request argument to the
	 * server.
	 */
	static final String key_id = "sid";
    static final String	key_lzma = "lzma";
    static final String	key_sql = "sql";	
    static final String	key_charset_requ = "charset_requ";	
    static final String	key_charset_resp = "charset_resp";	

    /**
     * Names for the SOAP path: the operation that is invoked and its two parameters, where the sql
     * parameter has the same name as key_sql.
     */
    static final String	tag_exec = "exec";          //Webservice exec
    static final String	tag_companyname = "companyname"; //Webservice param
    static final String	tag_sql = "sql";            //Webservice param

    
    /**
     * Log switch, copied into the WebService instance on every SOAP request.
     */
    boolean _bLogout = true;
    WebService  webSvr = null; 
    /**
     * Kept as fields rather than locals so that JspClose, called from a timeout thread, can abort
     * the POST that execute is blocked on.
     */
    HttpPost httpPost = null;
    HttpClient httpClient = null; 

	/**
	 * 是否打印调用过程的Log
	 * @param bEnb 
	 */
	public void EnableLogout(boolean bEnb)
	{
	    _bLogout = bEnb;
	}
	/**
	 * Webservice返回方式时关闭
	 */
	public void WebsvrClose()
	{
	    // Afterwards webSvr is null, so the next RequestWebsvr creates a new WebService.
	    if (webSvr != null)
	    {
	        webSvr.abort();
	        webSvr = null;
	    }
	}
	/**
	 * 访问Webservice，同步方式
	 * @param wsdl 请求WSDL地址
	 * @param targetNameSpace 请求命名空间
	 * @param sid 多端时用此ID，若无，传""即可
	 * @param sql 请求SQL语句
	 * @return String 返回字串，可能为空
	 */
	public String RequestWebsvr(String wsdl,  String targetNameSpace, String sid, String sql)
	{
	    long nTime0 = System.currentTimeMillis();
	    // Insertion order is kept, so companyname is sent before sql in the SOAP body.
	    LinkedHashMap<String, String>  params = new LinkedHashMap<String, String>();
	    params.put(tag_companyname, sid);
	    params.put(tag_sql, sql);
	    if (webSvr == null)
	        webSvr = new WebService();
	    webSvr.EnableLogout(this._bLogout);
	    String result = webSvr.invokeServer(wsdl, targetNameSpace, tag_exec, params);
        // WebService.invokeServer returns an empty string on any exception, so an empty reply
        // counts as a failure, just like null.
        if (result != null && !"".equals(result))
        {
            if (_bLogout)
                System.out.println(String.format("---> WebService成功，返回原文%d字节，耗时 %d ms", result.length(), System.currentTimeMillis() - nTime0));
        } else {
            if (_bLogout)
                System.out.println("---> WebService失败");
        }
	    return result;
	}
	/**
	 * 关闭Jsp返回方式时
	 */
	public void JspClose()
	{
        if (httpPost != null){
            httpPost.abort();
            httpPost = null;
        }
        if (httpClient != null)
        {
            // Expired connections are closed before shutdown, and the client is set to null so the
            // next RequestJsp creates a new DefaultHttpClient.
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
	}
	/**
	 * 访问Jsp，同步方式
	 * @param sUrl 请求地址
	 * @param sid 多端时用此ID，若无，传""即可
	 * @param sql 请求SQL语句
	 * @param lzma 通用配置，是否压缩请求内容，返回内容由服务端决定
	 * @param charsetRequ 通用，请求字符集
	 * @param charsetResp 通用，返回字符集
	 * @return String 返回字串，可能为空
	 */
	public String RequestJsp(String sUrl, String sid, String sql, boolean lzma, Charset charsetRequ, Charset charsetResp)
	{
	    String result = "";

	    try {
            long nTime0 = System.currentTimeMillis();
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            
            // Each value is percent-encoded here and again by the UTF-8 form entity, so the body
            // carries every value encoded twice.
            params.add(new BasicNameValuePair(key_lzma, URLEncoder.encode(String.valueOf(lzma), "UTF-8")));
            params.add(new BasicNameValuePair(key_id, URLEncoder.encode(sid, "UTF-8")));
            String sqlLzma;  
    	    // Only the request SQL is compressed; the reply is decompressed below with
    	    // charsetResp, and only when this same flag is set.
    	    if (lzma)
    	        sqlLzma = myString.compress(sql);
    	    else
    	        sqlLzma = sql;
            params.add(new BasicNameValuePair(key_sql, URLEncoder.encode(sqlLzma, "UTF-8")));
            params.add(new BasicNameValuePair(key_charset_requ, URLEncoder.encode(charsetRequ.name(), "UTF-8")));
            params.add(new BasicNameValuePair(key_charset_resp, URLEncoder.encode(charsetResp.name(), "UTF-8")));
		
            httpPost = new HttpPost(sUrl);
            HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            
		    httpPost.setEntity(entity);
		    
            if (httpClient == null)
    		    httpClient = new DefaultHttpClient();
            HttpResponse httpResp = httpClient.execute(httpPost);
            
            // Any status other than 200 leaves result as the empty string.
            if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
            	HttpEntity ent = httpResp.getEntity();
        	    String sResult = "";
        	    // A length of 0 skips reading; an unknown length, reported as -1, still reads the
        	    // body.
        	    if (ent.getContentLength() != 0)
        	    {
        	        sResult = EntityUtils.toString(ent);//Trim掉了被压缩文字中的有效空格
        	        sResult = myString.Trim(sResult);
        	    }
        	    if (lzma)
        	        result = myString.decompress(sResult, charsetResp);
        	    else
        	        result = sResult;
                if (_bLogout)
                    System.out.println(String.format("---> HttpPost成功，返回原文%d字节，耗时 %d ms，压缩比%.6f:1 ", result.length(), System.currentTimeMillis() - nTime0, (1.0*sResult.length()/result.length())));
            } else {
                if (_bLogout)
                    System.out.println("---> HttpPost失败");
            }
	    } catch (Exception e) { 
	    	// Any failure, including an abort from JspClose, is only printed, and the method
	    	// returns whatever result held, usually the empty string.
	    	e.printStackTrace(); 
	    } finally {
            // Unlike JspClose, this keeps the client for reuse: it only aborts the post and closes
            // expired connections and those idle longer than 0 ms.
            if (httpClient != null)
            {
                if (httpPost != null)
                {
	                httpPost.abort();
	                httpPost = null;
                }
	            httpClient.getConnectionManager().closeExpiredConnections();
	            httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
            }
	    }
	    
	    return result;
	}
}
