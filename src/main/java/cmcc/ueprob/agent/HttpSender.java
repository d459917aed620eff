/*
 * Sends a JSON object to a URL as an HTTP POST form with one field and returns the response body
 * as text. The JSON text is first wrapped by PayloadWrapper.encode, and the request goes through a
 * proxy when AgentUtils reports one. Only a 200 response with a body yields a non-null result;
 * sendAndReceive then passes the body to readStream, which reads it line by line and closes it.
 */
package cmcc.ueprob.agent;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 负责将数据以HTTP Post的方式发送给服务器端
 * 
 */
public class HttpSender {
	/*
	 *  向服务器端以HTTP POST的方式发送数据，并接收返回的数据
	 */
	public static String sendAndReceive(Context context, JSONObject json, String url) {
		// Stays null unless a 200 response carries a body, so null covers every failure path,
		// including errors that are caught and logged.
		String retFC = null;
		AgentUtils.logInfo("SendAndRcvHTTP: send JSON start to host api: "+url);
		AgentUtils.logInfo("SendAndRcvHTTP: "+json.toString());
		
		// Only this encoded form is sent; the plain JSON text above goes only to the log.
		String sendFC = new PayloadWrapper(json.toString()).encode();
		HttpPost request = new HttpPost(url);
		
		BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used. 
        int timeoutConnection = 10000;
        // A connect timeout of 10000 ms or a read timeout of 20000 ms ends in an IOException,
        // which is caught below, so the method returns null.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 20000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        AgentUtils.logInfo("SendAndRcvHTTP: send JSON DefaultHttpClient ready. ");
            
        try {
        	String ProxyIP = AgentUtils.getProxyHost(context); 
        	int ProxyPort = AgentUtils.getProxyPort(context); 
        	AgentUtils.logInfo("SendAndRcvHTTP: proxy: "+ProxyIP+" proxy port: "+ProxyPort);
        	// A proxy is added only when a proxy host is known; the port from getProxyPort is used
        	// as given.
        	if( ProxyIP != null){
        		HttpHost proxy_agent = new HttpHost(ProxyIP, ProxyPort);
        		httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy_agent);
        		AgentUtils.logInfo("SendAndRcvHTTP: add proxy IP:"+ProxyIP+"Proxy port: "+ProxyPort);
        	}
        	
    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(ApiParams.payloadParam.getName(), sendFC));
    		// The single field is URL-encoded as name=value using UTF-8, under the name taken from
    		// ApiParams.payloadParam.
    		request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
    		
    		HttpResponse response = httpclient.execute(request);
    		
			int retcode = response.getStatusLine().getStatusCode();
			
			// Any other status, including other 2xx codes, is only logged and leaves the result
			// null.
			if (HttpStatus.SC_OK == retcode) {	//收到了200 OK
				AgentUtils.logInfo("SendAndRcvHTTP: Sent message to "+url+" ==> receive 200OK");

				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					retFC = readStream(resEntity.getContent());
					AgentUtils.logInfo("SendAndRcvHTTP: rcv stream: "+retFC);
				}
             } else {		
            	 AgentUtils.logError("Failed to send message. the code is: "+retcode);
             }

        }catch (ClientProtocolException e) {
    		AgentUtils.logException("SendAndRcvHTTP: ClientProtocolException, Failed to send message.",e);
    		
		}catch (IOException e) {
    		AgentUtils.logException("SendAndRcvHTTP: IOException, Failed to send message.",e);
		}
		return retFC;	
	}


	public static String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8 * 1024);
		StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			// readLine removes line endings and each line gets "\n" added back, so "a\r\nb"
			// becomes "a\nb\n". An empty stream gives "".
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			AgentUtils.logException("ReadLineFromHttpStream: Caught IOException in convertStreamToString()", e);			
			return null;
		} finally {
			// The stream is closed even when reading fails. If close throws, null is returned even
			// when the read itself succeeded.
			try {
				in.close();
			} catch (IOException e) {
				AgentUtils.logException("ReadLineFromHttpStream: Caught IOException in convertStreamToString()", e);			
				return null;
			}
		}
		return sb.toString();
	}	
}
