/*
 * Sends one store request bean over HTTP on an AsyncTask background thread and hands the parsed
 * response bean back to either a task listener or a store callback. doInBackground calls excute,
 * which loops over callStore; callStore checks the network and builds the URL, doPost posts the
 * body and checks for JSON, and parseResponse verifies the signature before filling the bean.
 * Outcomes travel in responseCode: 0 after a verified parse, 1 for I/O errors or unusable data, 2
 * for timeouts, 3 with no network, 5 when no bean exists or an argument is rejected, and 2001 on a
 * failed signature check. The result is kept in the response field, which notifyResult later reads
 * on the main thread.
 */
package com.huawei.gamebox.buoy.sdk.net.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;
import com.huawei.gamebox.buoy.sdk.core.util.ServiceAction;
import com.huawei.gamebox.buoy.sdk.core.util.ContextUtil;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupRequest;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req.GameServerRequestBean;
import com.huawei.gamebox.buoy.sdk.net.http.HTTPUtil;
import com.huawei.gamebox.buoy.sdk.net.http.ResponseFactory;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class StoreTask extends AsyncTask<StoreRequestBean, Void, StoreResponseBean>
{
    private static final String TAG = StoreTask.class.getSimpleName();

    protected IStoreCallBack callback = null;

    protected Context mContext;

    protected StoreRequestBean request = null;

    protected StoreResponseBean response = null;

    /**
     * Holds the client of the call in flight so cancelTask can abort it; doPost replaces it on
     * each attempt.
     */
    private HTTPUtil httpUtil = null;

    protected long timestamp;

    /**
     * When set, it receives the finished task in place of the callback's notifyResult.
     */
    private TaskListener listener;

    /**
     * Base URL, switched to the game server URL by callStore; because it is a field, the switch
     * holds for later attempts and is carried over by copy.
     */
    protected String url = ServiceAction.BASE_URL;

    /**
     * Incremented once per pass of the retry loop in excute, including the last pass, so it reads
     * 1 after one call and 2 after two.
     */
    protected int retryTimes = 0;

    protected boolean readCacheSucc = false;

    protected boolean needRetry = false;

    /**
     * 1: default HTTP client with one retry, 2: shorter timeouts and no retry
     */
    private int reqType = 1;

    public StoreTask(StoreRequestBean req, IStoreCallBack callback, Context context)
    {
        this.request = req;
        this.callback = callback;
        this.mContext = context;
    }

    public StoreTask(StoreRequestBean req, IStoreCallBack callback, Context context, int reqType)
    {
        this.request = req;
        this.callback = callback;
        this.mContext = context;
        this.reqType = reqType;
    }

    /**
     * call the store once
     *
     * @return StoreResponseBean response from store
     */
    private StoreResponseBean callStore()
    {
        StoreResponseBean reponseBean = null;
        // Both timeout types and ClientProtocolException are subclasses of IOException, so their
        // catches must come before the IOException catch, since Java rejects a subclass caught
        // after its superclass.
        try
        {
            // The bean class follows request.method_; if this throws, the bean stays null,
            // setResponseCode ignores it, and the null check below supplies a plain bean with code
            // 5.
            reponseBean = ResponseFactory.createResponseBean(request.method_);

            // With no network nothing is sent and code 3 comes back, which excute does not retry
            // because it only retries codes 1 and 2.
            if (!ContextUtil.isNetworkAvailable(mContext))
            {
                // network error
                reponseBean.responseCode = 3;
            }
            else
            {
                if (request instanceof GameServerRequestBean)
                {
                    url = ServiceAction.GAME_SERVER_URL;
                }

                String reqUrl = url + request.storeApi;
                String body = request.genBody(mContext);
                DebugConfig.d(TAG, "excute, method:" + request.method_ + ", url:" + reqUrl);
                if (ServiceAction.DEBUG)
                {
                    DebugConfig.d(TAG, "body:" + body);
                }

                // doPost fills and returns the bean passed in rather than a new one.
                reponseBean = doPost(reponseBean, reqUrl, body);
            }
        }
        catch (SocketTimeoutException e)
        {
            setResponseCode(reponseBean, 2);
            DebugConfig.e(TAG, "invoke Store tiemout, method:" + request.method_ + ", sessionID:"
                    + request.sessionID + " , retryTimes:" + retryTimes);
        }
        catch (ConnectTimeoutException e)
        {
            setResponseCode(reponseBean, 2);
            DebugConfig.e(TAG, "invoke Store tiemout, method:" + request.method_ + ", sessionID:"
                    + request.sessionID + ", retryTimes:" + retryTimes);
        }
        catch (ClientProtocolException e)
        {
            setResponseCode(reponseBean, 1);
            DebugConfig.e(TAG,
                    "invoke Store error ClientProtocolException, method:" + request.method_
                            + ", sessionID:" + request.sessionID + ", retryTimes:" + retryTimes);
        }
        catch (IOException e)
        {
            setResponseCode(reponseBean, 1);
            DebugConfig.e(TAG,
                    "invoke Store error IOException, method:" + request.method_ + ", sessionID:"
                            + request.sessionID + ", retryTimes:" + retryTimes);
        }
        catch (IllegalArgumentException e)
        {
            setResponseCode(reponseBean, 5);
            DebugConfig.e(TAG,
                    "invoke Store error IllegalArgumentException, method:" + request.method_
                            + ", sessionID:" + request.sessionID + ", retryTimes:" + retryTimes);
        }
        catch (Throwable t)
        {
            setResponseCode(reponseBean, 1);
            DebugConfig.e(TAG,
                    "invoke Store error Throwable, method:" + request.method_ + ", sessionID:"
                            + request.sessionID + ", retryTimes:" + retryTimes + ", Throwable:"
                            + t.toString());
        }
        if (null == reponseBean)
        {
            DebugConfig.e(TAG,
                    "callStore, can not get StoreResponseBean, request.method:"
                            + request.method_);
            reponseBean = new StoreResponseBean();
            reponseBean.responseCode = 5;
        }
        return reponseBean;
    }

    private StoreResponseBean doPost(StoreResponseBean reponseBean, String reqUrl, String body)
            throws ClientProtocolException, IOException, UnsupportedEncodingException
    {
        byte[] resData = null;
        // A new client is made on each attempt and stored in httpUtil, where cancelTask can reach
        // it.
        if (1 == reqType)
        {
            httpUtil = new HTTPUtil();
        }
        else if (2 == reqType)
        {
            httpUtil = new HTTPUtil(9000, 5000);
        }
        resData = httpUtil.doPostGZipPool(reqUrl, body, "UTF-8", mContext);

        String resString;
        if (ServiceAction.DEBUG)
        {
            if (resData != null)
            {
                DebugConfig.d(TAG, request.method_ + " resData:" + new String(resData, "UTF-8"));
            }
        }
        // Only a non-null body that StringUtil.isJSONString accepts is parsed; anything else falls
        // through to code 1, which excute may retry.
        if (resData != null)
        {
            resString = new String(resData, "UTF-8");
            if (StringUtil.isJSONString(resString))
            {
                return parseResponse(resString, reponseBean);
            }
        }

        // no data or no JSON in the response
        reponseBean.responseCode = 1;
        DebugConfig.e(TAG, "Store response error with request:" + request);

        return reponseBean;
    }

    /**
     * call the store, retrying on network errors
     *
     * @return StoreResponseBean
     */
    private StoreResponseBean excute()
    {
        StoreResponseBean reponseBean;
        // With reqType 2, maxTimes is 0: after the first call the test 0 < 0 fails, so there is
        // one call. Otherwise maxTimes is 1: a code 1 or 2 on the first call passes 0 < 1 and
        // brings one more call, then 1 < 1 ends the loop, so there are at most two calls; a cancel
        // also stops it.
        int maxTimes = 2 == reqType ? 0 : 1;

        do
        {
            if (retryTimes > 0)
            {
                DebugConfig.d(TAG, "call store error!  retryTimes:" + retryTimes);
            }
            reponseBean = callStore();
        } while (retryTimes++ < maxTimes && !isCancelled()
                && (reponseBean.responseCode == 1
                || reponseBean.responseCode == 2));

        // invalid hcrID: run the startup request again
        if ((reponseBean.rtnCode_ == 1022) || (reponseBean.rtnCode_ == 1012))
        {
            // Setting code 1 makes the caller see a failure even after a verified parse, while the
            // startup request goes out as a separate store call with ReCallFrontCallBack.
            DebugConfig.e(TAG, "reCallFront, hcrID error! method:" + request.method_);
            reponseBean.responseCode = 1;
            StoreAgent.invokeStore(StartupRequest.newInstance(mContext), new ReCallFrontCallBack(), mContext);
        }
        // Stored for notifyResult, which reads this field rather than the value doInBackground
        // returns.
        response = reponseBean;

        return reponseBean;
    }

    private StoreResponseBean parseResponse(String resString, StoreResponseBean reponseBean)
    {
        try
        {
            DebugConfig.d(TAG, "parseResponse, method:" + request.method_);

            JSONObject joResponse = new JSONObject(resString);
            String rspKey = null;
            // rspKey is optional; when it is absent, null is passed to verifySign.
            if (joResponse.has("rspKey"))
            {
                rspKey = joResponse.getString("rspKey");
            }

            // On a failed check the JSON is not applied, so no field of the bean comes from an
            // unverified reply.
            if (!MiscUtil.verifySign(mContext, request.salt_, resString, rspKey))
            {
                reponseBean.responseCode = 2001;
            }
            else
            {
                reponseBean.fromJson(joResponse);
                // Code 0 is set only after fromJson returns, so an exception while filling leaves
                // responseCode unchanged by this method and is logged below.
                reponseBean.responseCode = 0;
            }
        }
        catch (Exception e)
        {
            DebugConfig.e(TAG, "parse json error, exception", e);
        }
        return reponseBean;
    }

    /**
     * Catch blocks may run before the bean exists, so a null bean is skipped here and replaced
     * later in callStore.
     */
    private void setResponseCode(StoreResponseBean reponseBean, int responseCode)
    {
        if (reponseBean != null)
        {
            reponseBean.responseCode = responseCode;
        }
    }

    public void cancelTask(boolean interrupt)
    {
        // isFinished counts a cancelled task as finished, so a second cancel does nothing.
        if (!isFinished())
        {
            DebugConfig.d(TAG, "cancelTask, method:" + request.method_ + ", SessionID:"
                    + request.sessionID);
            // Aborting the client breaks off a post in flight, which cancel with interrupt set to
            // false would not stop.
            if (null != httpUtil)
            {
                httpUtil.abort();
                httpUtil = null;
            }
            cancel(interrupt);
        }
    }

    StoreTask copy()
    {
        // An AsyncTask instance runs only once, so running again needs a new task. The copy keeps
        // request, callback, context, response, listener, readCacheSucc and url, while reqType
        // goes back to 1 and retryTimes to 0.
        StoreTask task = new StoreTask(request, callback, mContext);
        task.response = response;
        task.listener = listener;
        task.readCacheSucc = readCacheSucc;
        task.url = url;
        return task;
    }

    @Override
    protected StoreResponseBean doInBackground(StoreRequestBean... params)
    {
        // The params argument is not used; the request comes from the constructor.
        StoreResponseBean res = excute();
        if (callback != null)
        {
            // prePostResult runs on the background thread, before onPostExecute.
            callback.prePostResult(request, res, mContext);
        }
        return res;
    }

    public boolean isFinished()
    {
        return (getStatus() == AsyncTask.Status.FINISHED) || isCancelled();
    }

    protected void notifyResult()
    {
        // A cancelled task or one without a callback reports nothing, and a missing response is
        // replaced by an empty bean so the callback is not handed null.
        if (!isCancelled() && callback != null)
        {
            if (response == null)
            {
                DebugConfig.e(TAG, "notifyResult, response is null");
                response = new StoreResponseBean();
            }
            callback.notifyResult(request, response, mContext);
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // Only the listener hears of a cancel; the callback gets no result, because AsyncTask
        // skips onPostExecute for a cancelled task.
        if (listener != null)
        {
            listener.onCancelled(this);
        }
    }

    @Override
    protected void onPostExecute(StoreResponseBean result)
    {
        // With a listener set, the listener decides what happens and notifyResult is not called
        // here.
        if (listener != null)
        {
            listener.onPostExecute(this);
        }
        else
        {
            notifyResult();
        }
    }

    public void setOnPostExecuteListener(TaskListener listener)
    {
        this.listener = listener;
    }

    /**
     * Takes over a StoreTask's result: set on a task, it gets onPostExecute instead of the callback,
     * and is told of a cancel.
     */
    public interface TaskListener
    {
        void onPostExecute(StoreTask task);

        void onCancelled(StoreTask task);
    }
}
