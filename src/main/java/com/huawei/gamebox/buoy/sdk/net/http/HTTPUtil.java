/*
 * Sends a gzip-compressed POST through an Apache HTTP client and returns the response body as
 * bytes. doPostGZipPool gets the client for this app's package, sets timeouts and retries,
 * compresses the body with GZIPUtil, runs the request, and reads the reply in parseHttpResponse.
 * That method undoes gzip encoding when the server declares it. The current request is kept in a
 * field so abort() can cancel it while it runs, and failures are logged and reported as null.
 */
package com.huawei.gamebox.buoy.sdk.net.http;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.http.pool.DataHttpConnectionManager;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTPUtil
 */
public final class HTTPUtil
{
    private static final String TAG = HTTPUtil.class.getSimpleName();
    
    /**
     * Connection timeout in milliseconds, 18 seconds by default; soTimeout below is the read
     * timeout, 10 seconds by default.
     */
    private int connTimeout = 18000;
    
    private int soTimeout = 10000;
    
    /**
     * Set by doPostGZipPool before execution and never cleared, so abort() acts on the most recent
     * request.
     */
    private HttpRequestBase request;
    
    public HTTPUtil(int connTimeout, int soTimeout)
    {
        this.connTimeout = connTimeout;
        this.soTimeout = soTimeout;
    }
    
    public HTTPUtil()
    {
        this.connTimeout = 18000;
        this.soTimeout = 10000;
    }
    
    /**
     * GET requests get a JSON content type. POST requests are marked as gzip content with gzip
     * encoding, to match the body that doPostGZipPool builds. Every request gets the User-Agent
     * header.
     */
    protected static void addHeaders(HttpRequest request)
    {
        if (request instanceof HttpGet)
        {
            request.addHeader("Content-Type", "text/json");
            
        }
        else if (request instanceof HttpPost)
        {
            request.addHeader("Content-Type", "application/x-gzip");
            request.addHeader("Content-Encoding", "gzip");
        }
        
        request.addHeader("User-Agent", "Android/1.0");
    }
    
    private static byte[] parseHttpResponse(HttpResponse resp)
    {
        HttpEntity ent = resp.getEntity();
        // A missing entity gives an empty array, which callers can tell apart from the null
        // returned when reading fails.
        if (ent == null)
        {
            return new byte[0];
        }
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedInputStream bin = null;
        try
        {
            Header contentHeader = ent.getContentEncoding();
            final String contentEncoding = (contentHeader != null ? contentHeader.getValue() : null);
            // Decompresses only when Content-Encoding is exactly "gzip" or "z"; any other value,
            // or no header, is read as raw bytes.
            if ("gzip".equals(contentEncoding) || "z".equals(contentEncoding))
            {
                bin = new BufferedInputStream(new GZIPInputStream(ent.getContent()));
            }
            else
            {
                bin = new BufferedInputStream(ent.getContent());
            }
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = bin.read(buffer)) != -1)
            {
                out.write(buffer, 0, readLen);
            }
        }
        catch (final IOException e)
        {
            // A body that breaks off or fails to decompress is a failed call, not a short reply.
            DebugConfig.e(TAG, "parseHttpResponse IOException", e);
            return null;
        }
        catch (final Exception e)
        {
            DebugConfig.e(TAG, "parseHttpResponse Exception", e);
            return null;
        }
        finally
        {
            if (bin != null)
            {
                try
                {
                    bin.close();
                }
                catch (IOException e)
                {
                    DebugConfig.e(TAG, "bin.close() exception", e);
                }
            }
            
            try
            {
                // Runs even after an error, so the entity is fully consumed and released.
                ent.consumeContent();
            }
            catch (IOException e)
            {
                DebugConfig.e(TAG, "entity.consumeContent() exception", e);
            }
        }
        
        return out.toByteArray();
    }
    
    /**
     * Does nothing if no request has started or if it is already aborted; exceptions from abort
     * are ignored.
     */
    public final void abort()
    {
        if (request != null)
        {
            try
            {
                if (!request.isAborted())
                {
                    request.abort();
                }
            }
            catch (final Exception e)
            {
                
            }
        }
    }
    
    /**
     * doPostGZipPool
     * 
     * @param url url
     * @param data data
     * @param encoding encoding
     * @param context context
     * @return byte[]
     * @throws ClientProtocolException ClientProtocolException
     * @throws IOException IOException
     */
    public final byte[] doPostGZipPool(String url, String data, String encoding, Context context)
        throws ClientProtocolException, IOException
    {
        DefaultHttpClient httpClient = null;
        HttpPost post = null;
        try
        {
            httpClient = (DefaultHttpClient)DataHttpConnectionManager.getInstance(context).getHttpClient(context.getPackageName());
            post = new HttpPost(url);
            
            HTTPUtil.addHeaders(post);
            request = post;
            
            // Timeouts and the user agent are set on the client's own parameters, so they stay in
            // effect for later requests made with the same client object.
            HttpParams params = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, this.connTimeout);
            HttpConnectionParams.setSoTimeout(params, this.soTimeout);
            HttpProtocolParams.setUserAgent(params, "Android/1.0");
            
            // Retries up to three times, even when the request was already sent.
            DefaultHttpRequestRetryHandler retry = new DefaultHttpRequestRetryHandler(3, true);
            httpClient.setHttpRequestRetryHandler(retry);
            
            // The body is encoded with the given charset and then gzipped, to match the
            // Content-Encoding header. An unknown charset throws UnsupportedEncodingException,
            // which is caught below.
            ByteArrayEntity entity = new ByteArrayEntity(GZIPUtil.gzipData(data.getBytes(encoding)));
            post.setEntity(entity);
            
            HttpResponse resp = httpClient.execute(post);
            return HTTPUtil.parseHttpResponse(resp);
        }
        catch (final Exception e)
        {
            // Every exception is caught here, so the declared exceptions never reach the caller
            // and the method returns null.
            DebugConfig.e(TAG, "doPost exception", e);
        }
        finally
        {
            try
            {
                // Runs on every exit, including after a successful read, so the request is aborted
                // only once its body has been copied.
                if ((post != null) && (!post.isAborted()))
                {
                    post.abort();
                }
            }
            catch (final Exception e)
            {
                
            }
        }
        return null;
    }
    
}
