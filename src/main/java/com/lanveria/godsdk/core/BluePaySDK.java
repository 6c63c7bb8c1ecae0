/*
 * Adapts a payment client library to the host SDK's plugin protocol. The outer class handles
 * initialisation, lifecycle and release, and its inner IAP object turns a JSON order string into
 * an SMS or cash-card payment. initSDK checks runtime phone permissions and, when they allow it,
 * starts client initialisation. That callback sets the shared static initSuccess flag and the
 * BluePay instance that payments need. pay stores the caller's listener under a lock on
 * BLUEPAY_PMODE, parses pmode and dispatches; the library reports back through PayCallback, and
 * onPayCallBack delivers that result on the main thread and then clears the listener.
 */
package com.lanveria.godsdk.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bluepay.interfaceClass.BlueInitCallback;
import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.bluepay.pay.IPayCallback;
import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BluePaySDK implements SDKPluginProtocol
{
    /**
     * Comma-separated payment modes this plugin serves, returned by getPmode. This constant string
     * instance also serves as the lock object around mIapListener in pay and onPayCallBack.
     */
    public static final String BLUEPAY_PMODE = "240,778,645,646";
    /**
     * Listener for the pending payment. pay sets it, and onPayCallBack sets it back to null after
     * delivering a result, so a later library callback with no new pay reaches nobody.
     */
    private IAPListener mIapListener = null;
    private BluePay mBluePay;
    /**
     * Static, so every instance shares the init result. It stays false until the client init
     * callback reports "200", and while it is false pay answers with main 20100 and sub status -2.
     */
    private static boolean initSuccess = false;
    /**
     * Every payBySMS and payByCashcard call receives this same callback object.
     */
    private PayCallback callback = new PayCallback();
    /**
     * Mode of the current payment, read from the order JSON in pay. It picks the default card
     * publisher and is passed back to the listener together with the result.
     */
    private String mCurrentPmode;
    private BluePayIAP mBluePayIAP = new BluePayIAP();
    /**
     * Only onDestroy does any work here, shutting the client down; the other hooks are empty.
     */
    private ActivityLifeCycleListener mLifeCycleListener = new ActivityLifeCycleListener()
    {

        @Override
        public void onStop(Activity activity)
        {

        }

        @Override
        public void onStart(Activity activity)
        {

        }

        @Override
        public void onResume(Activity activity)
        {

        }

        @Override
        public void onRestart(Activity activity)
        {

        }

        @Override
        public void onPause(Activity activity)
        {

        }

        @Override
        public void onNewIntent(Activity activity, Intent intent)
        {

        }

        @Override
        public void onDestroy(Activity activity)
        {
            // 销毁时调用此方法
            Client.exit();
        }

        @Override
        public void onCreate(Activity activity)
        {

        }

        @Override
        public void onActivityResult(Activity activity, int requestCode,
                int resultCode, Intent data)
        {

        }
    };
    /**
     * Maps result codes from the payment library to user-facing failure texts. PayCallback uses an
     * entry when the code is present here and otherwise falls back to the library's own
     * description.
     */
    private static SparseArray<String> resultCode = new SparseArray<String>();
    static
    {
        resultCode
                .put(200,
                        "\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08");
        resultCode
                .put(400,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e01\u0e32\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27(400) \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e19\u0e20\u0e32\u0e22\u0e2b\u0e25\u0e31\u0e07 \u0e2b\u0e23\u0e37\u0e2d\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d 02-5550136");
        resultCode
                .put(401,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e01\u0e32\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27(401) \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e19\u0e20\u0e32\u0e22\u0e2b\u0e25\u0e31\u0e07 \u0e2b\u0e23\u0e37\u0e2d\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d 02-5550136");
        resultCode
                .put(500,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e01\u0e32\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27(500) \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e19\u0e20\u0e32\u0e22\u0e2b\u0e25\u0e31\u0e07 \u0e2b\u0e23\u0e37\u0e2d\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d 02-5550136");
        resultCode
                .put(501,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e01\u0e32\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27(501) \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e19\u0e20\u0e32\u0e22\u0e2b\u0e25\u0e31\u0e07 \u0e2b\u0e23\u0e37\u0e2d\u0e15\u0e34\u0e15\u0e48\u0e2d 02-5550136");
        resultCode
                .put(502,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e01\u0e32\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27(502) \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e19\u0e20\u0e32\u0e22\u0e2b\u0e25\u0e31\u0e07 \u0e2b\u0e23\u0e37\u0e2d\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d 02-5550136");
        resultCode
                .put(504,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e27\u0e31\u0e19\u0e19\u0e35\u0e49\u0e04\u0e38\u0e13\u0e40\u0e15\u0e34\u0e21\u0e40\u0e07\u0e34\u0e19\u0e16\u0e36\u0e07\u0e08\u0e33\u0e19\u0e27\u0e19\u0e17\u0e35\u0e48\u0e01\u0e33\u0e2b\u0e19\u0e14\u0e41\u0e25\u0e49\u0e27 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e15\u0e34\u0e21\u0e43\u0e2b\u0e21\u0e48\u0e27\u0e31\u0e19\u0e1e\u0e23\u0e38\u0e48\u0e07\u0e19\u0e35\u0e49\u0e04\u0e48\u0e30 \u0e1e\u0e1a\u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d 02-5550137");
        resultCode
                .put(505,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e40\u0e14\u0e37\u0e2d\u0e19\u0e19\u0e35\u0e49\u0e04\u0e38\u0e13\u0e40\u0e15\u0e34\u0e21\u0e40\u0e07\u0e34\u0e19\u0e04\u0e23\u0e1a\u0e08\u0e33\u0e19\u0e27\u0e19\u0e17\u0e35\u0e48\u0e01\u0e33\u0e2b\u0e19\u0e14\u0e41\u0e25\u0e49\u0e27 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e19\u0e40\u0e14\u0e37\u0e2d\u0e19\u0e16\u0e31\u0e14\u0e44\u0e1b\u0e04\u0e48\u0e30 \u0e1e\u0e1a\u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d 02-5550137");
        resultCode
                .put(506,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e04\u0e38\u0e13\u0e16\u0e39\u0e01 Block list \u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e17\u0e35\u0e48 02-5550137");
        resultCode
                .put(507,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e04\u0e38\u0e13\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e01\u0e31\u0e19\u0e40\u0e01\u0e34\u0e19\u0e44\u0e1b \u0e01\u0e23\u0e38\u0e13\u0e32\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e19\u0e2d\u0e35\u0e01\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48\u0e04\u0e48\u0e30");
        resultCode
                .put(508,
                        "PIN \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e1c\u0e34\u0e14 \u0e2b\u0e23\u0e37\u0e2d\u0e16\u0e39\u0e01\u0e43\u0e0a\u0e49\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27");
        resultCode
                .put(509,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22 \u0e23\u0e2b\u0e31\u0e2aPIN code \u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48");
        resultCode
                .put(510,
                        "PIN \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e19\u0e35\u0e49\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38\u0e41\u0e25\u0e49\u0e27");
        resultCode
                .put(511,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e04\u0e38\u0e13\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
        resultCode
                .put(600,
                        "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e01\u0e32\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27(600) \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e19\u0e20\u0e32\u0e22\u0e2b\u0e25\u0e31\u0e07 \u0e2b\u0e23\u0e37\u0e2d\u0e15\u0e34\u0e15\u0e48\u0e2d 02-5550136");
        resultCode
                .put(601,
                        "\u0e40\u0e07\u0e34\u0e19\u0e04\u0e07\u0e40\u0e2b\u0e25\u0e37\u0e2d\u0e44\u0e21\u0e48\u0e1e\u0e2d \u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e15\u0e34\u0e21\u0e40\u0e07\u0e34\u0e19\u0e41\u0e25\u0e49\u0e27\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
        resultCode
                .put(602,
                        "\u0e01\u0e32\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e17\u0e32\u0e07\u0e40\u0e04\u0e23\u0e37\u0e2d\u0e02\u0e48\u0e32\u0e22\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27 \u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d 02-5550136");
    };
    /**
     * Request code shared by both permission requests in initSDK.
     */
    protected static final int REQUEST_CODE_ASK_CALL_PHONE = 100026;
    
    @Override
    public Object getPluginByType(PluginType type) throws Exception
    {

        Object obj = null;

        switch (type)
        {
            // 实现SDK接口则返回本类对象
            case SDK:
                obj = this;
                break;
            // 实现支付插件接口则返回支付插件实现类的对象，此处用内部类表示
            case IAP:
                obj = mBluePayIAP;
                break;
            // Any other plugin type yields null, so callers must handle a missing plugin.
            default:
                obj = null;
                break;
        }

        return obj;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean initSDK(Activity activity, Map<String, String> params,
            SDKListener listener)
    {
        GodSDK.getInstance().getDebugger().d("initBluePay");
        // On API 23 (M) and above, permissions are checked at runtime. Below that they are granted
        // at install time, and the client is initialised at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int hasReadPermission =  activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE); 
            int sendPermission = activity.checkSelfPermission(Manifest.permission.SEND_SMS); 
            // When READ_PHONE_STATE is missing, this method only requests permissions and does not
            // start client initialisation. initSuccess therefore stays false, and pay reports sub
            // status -2 until initialisation runs.
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {  
                //没有权限; SEND_SMS is asked in the same request, as a second one would be ignored
                activity.requestPermissions(sendPermission != PackageManager.PERMISSION_GRANTED
                        ? new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS}
                        : new String[] {Manifest.permission.READ_PHONE_STATE},  
                        REQUEST_CODE_ASK_CALL_PHONE); 
            }else{
                initBlueSDK(activity, params);
            }
            // SEND_SMS alone is requested here. Initialisation does not wait for it.
            if (hasReadPermission == PackageManager.PERMISSION_GRANTED && sendPermission != PackageManager.PERMISSION_GRANTED){
                activity.requestPermissions(new String[] {Manifest.permission.SEND_SMS},  
                        REQUEST_CODE_ASK_CALL_PHONE); 
            }
        }else{
            initBlueSDK(activity, params);
        }
        // Returns true in every branch, whether or not initialisation started or later succeeds;
        // the real outcome is visible only through initSuccess.
        return true;
    }

    /**
     * Starts asynchronous client initialisation. The result arrives in initComplete, so
     * initSuccess and mBluePay are not set when this method returns.
     */
    private void initBlueSDK(final Activity activity, final Map<String, String> params)
    {
        Client.init(activity, new BlueInitCallback()
        {
            // client SDK 初始化回调
            @Override
            public void initComplete(String loginResult, String resultDesc)
            {
                // Only the exact string "200" counts as success; any other code clears
                // initSuccess, so later payments are refused.
                if (loginResult.equals("200"))
                {
                    GodSDK.getInstance().getDebugger()
                            .d("init BluePay success");
                    initSuccess = true;
                    mBluePay = BluePay.getInstance();
                    // A missing "isLandscape" entry parses as false.
                    boolean isLandscape = Boolean.parseBoolean(params
                            .get("isLandscape"));
                    BluePay.setLandscape(isLandscape);
                    // checkNum is optional. When present it is trimmed and must fit a byte, -128
                    // to 127: " 5 " becomes 5, while "300" throws NumberFormatException inside
                    // this callback.
                    String checkNum = params.get("checkNum");
                    if (!TextUtils.isEmpty(checkNum))
                    {
                        mBluePay.setCheckNum(Byte.parseByte(checkNum.trim()));
                    }
                }
                else
                { // 初始化失败
                    GodSDK.getInstance()
                            .getDebugger()
                            .d("init BluePay failed! The code is:" + loginResult
                                    + " ,desc is:" + resultDesc);
                    initSuccess = false;
                }
            }
        });
    }

    @Override
    public boolean isQuitRequired()
    {

        return false;
    }

    @Override
    public void quit(Activity activity, SDKListener listener)
    {

    }

    @Override
    public ActivityLifeCycleListener getActivityLifeCycleListener()
    {
        return mLifeCycleListener;
    }
    
    /**
     * Shuts the client down, the same call the lifecycle onDestroy hook makes.
     */
    @Override
    public void release(Activity activity)
    {
        
        Client.exit();
    }
    
    /**
     * Writes the stack trace of e, then the trace of each cause in its chain, walking getCause
     * until null. Everything goes into one string, logged at error level as tag-->trace.
     */
    private void printExceptionMsg(Throwable e, String tag){
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable throwable = e.getCause();
        while (throwable != null) {
            throwable.printStackTrace(pw);
            throwable = throwable.getCause();
        }
        pw.close();
        String e_msg = sw.toString();
        GodSDK.getInstance().getDebugger().e(tag + "-->" + e_msg);
    }

    /**
     * Receives the payment library's result for both SMS and card payments and converts it into
     * the main/sub status pair passed to onPayCallBack.
     */
    class PayCallback extends IPayCallback
    {

        private static final long serialVersionUID = 1L;

        @Override
        public void onFinished(BlueMessage msg)
        {
            int code = msg.getCode();
            GodSDK.getInstance()
                    .getDebugger()
                    .i("result code:" + code + " message:"
                            + msg.getDesc() + " code :" + msg.getCode());

            String returnMsg = null;
            // Codes 200 and 201 map to main and sub 20000, and 603 maps to main 20100 with sub
            // 603. Every other code maps to main 20100 with the raw code as sub. For example, code
            // 601 yields sub 601 and "pay failed:" followed by the table text for 601, while a
            // code missing from the table appends msg.getDesc() instead.
            if (code == 200 || code == 201)
            {
                returnMsg = "pay successfully";
                onPayCallBack(20000, 20000, returnMsg);
            }
            else if (code == 603)
            { // 用户玩家取消操作
                returnMsg = "user cancel";
                onPayCallBack(20100, code, returnMsg);
            }
            else
            {
                returnMsg = "pay failed:";
                onPayCallBack(20100, code, returnMsg
                        + (resultCode.get(msg.getCode()) == null ? msg
                                .getDesc() : resultCode.get(msg
                                .getCode())));
            }
        }
    }

    /**
     * Delivers a result to the stored listener on the main thread. Main status 20000 calls
     * onPaySuccess and any other value calls onPayFailed, both with mCurrentPmode. The lock covers
     * only posting the task; the listener is read and cleared later, when the task runs.
     */
    public void onPayCallBack(final int mainCode, final int subCode, final String msg)
    {

        synchronized (BluePaySDK.BLUEPAY_PMODE)
        {
            GodSDK.runOnMainThread(new Runnable()
            {

                @Override
                public void run()
                {
                    if (mIapListener != null)
                    {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(mainCode);
                        status.setSubStatus(subCode);
                        status.setMsg(msg);
                        if (mainCode == 20000)
                        {
                            mIapListener.onPaySuccess(status, mCurrentPmode);
                        }
                        else
                        {
                            mIapListener.onPayFailed(status, mCurrentPmode);
                        }
                    }

                    // Cleared after every delivery, even when it was already null, so the next
                    // result needs a new pay call to supply a listener.
                    mIapListener = null;

                }
            });
        }
    }

    /**
     * Payment plugin returned for PluginType.IAP. params is a JSON string whose "pmode" chooses
     * SMS or cash-card payment.
     */
    public class BluePayIAP implements IAPPluginProtocol
    {

        @Override
        public void pay(Activity activity, String params, IAPListener listener)
        {
            try
            {
                // Stored before the init check, so even the init-failure result reaches this
                // listener.
                synchronized (BluePaySDK.BLUEPAY_PMODE)
                {
                    mIapListener = listener;
                }

                // pay returns right after dispatching; real payment results arrive later,
                // asynchronously, through PayCallback.
                if (!initSuccess)
                {
                    onPayCallBack(20100, -2, "BluePayIAP init failed");
                }
                else
                {
                    GodSDK.getInstance().getDebugger()
                            .d("BluePay params: " + params);
                    JSONObject jsonResult = new JSONObject(params);
                    mCurrentPmode = jsonResult.getString("pmode");
                    // Modes "240" and "778" use SMS; every other mode, including "645" and "646",
                    // goes to cash card.
                    if (mCurrentPmode.equals("240")
                            || mCurrentPmode.equals("778"))
                    {
                        payBySMS(activity, params);
                    }
                    else
                    {
                        payByCashcard(activity, params);
                    }
                }
            }
            catch (JSONException | NumberFormatException e)
            {
                BluePaySDK.this.printExceptionMsg(e, "BluePay支付异常：");
                // Any missing required field, malformed JSON or price that is not an integer ends
                // here with main 20100 and sub 20103.
                onPayCallBack(20100, 20103, "BluePayIAP params error");

            }

        }

        /**
         * transactionId, price and propsName are required fields. currency defaults to THB, smsId
         * to 0 and isShowDialog to false, and the JSON is parsed again from the raw params string.
         */
        private void payBySMS(Activity activity, String params)
                throws JSONException
        {
            JSONObject jsonResult = new JSONObject(params);
            String transactionId = jsonResult.getString("transactionId");
            String currency = jsonResult.optString("currency", "THB");
            // Price must be an integer string; pay() reports any other as a params error.
            int price = Integer.parseInt(jsonResult.getString("price"));
            String finalPrice = "";
            // THB prices are multiplied by 100, so "15" becomes "1500", while IDR and VND prices
            // pass unchanged. Only these three currencies set finalPrice.
            if (currency.equals("THB"))
            {
                finalPrice = price * 100 + "";
            }
            else if (currency.equals("IDR") || currency.equals("VND"))
            {
                finalPrice = price + "";
            }
            int smsId = jsonResult.optInt("smsId", 0);
            String propsName = jsonResult.getString("propsName");
            boolean isShowDialog = jsonResult.optBoolean("isShowDialog", false);
            mBluePay.payBySMS(activity, transactionId, currency, finalPrice,
                    smsId, propsName, isShowDialog, callback);
        }

        /**
         * transactionId, customId and propsName are required. Publisher, CardNo and SerialNo are
         * optional and use capitalised keys; CardNo defaults to an empty string and SerialNo to
         * null.
         */
        private void payByCashcard(Activity activity, String params)
                throws JSONException
        {
            JSONObject jsonResult = new JSONObject(params);
            String transactionId = jsonResult.getString("transactionId");
            String customId = jsonResult.getString("customId");
            String propsName = jsonResult.getString("propsName");
            String publisher = jsonResult.optString("Publisher", "");
            // A missing or empty Publisher gets a default by mode: "645" gives "12call", and any
            // other mode gives "truemoney".
            if (TextUtils.isEmpty(publisher))
            {
                publisher = mCurrentPmode.equals("645") ? "12call"
                        : "truemoney";
            }
            String cardNo = jsonResult.optString("CardNo");
            String serialNo = jsonResult.optString("SerialNo", null);
            boolean isShowDialog = jsonResult.optBoolean("isShowDialog", false);
            // isShowDialog is applied as a static library setting before the card payment starts.
            BluePay.setShowCardLoading(isShowDialog);
            mBluePay.payByCashcard(activity, customId, transactionId,
                    propsName, publisher, cardNo, serialNo, callback);
        }

        private String handleId(int limit, String originalId)
        {
            String result;
            if (originalId.length() > limit)
            {
                result = originalId
                        .substring(originalId.length() - limit);
            }
            else if (originalId.length() < limit)
            {
                int oLength = originalId.length();
                int addLenth = limit - oLength;
                StringBuffer sbBuffer = new StringBuffer();
                int count = 0;
                while (count < addLenth)
                {
                    count++;
                    sbBuffer.append("0");
                }
                result = originalId + sbBuffer.toString();
            }
            else
            {
                result = originalId;
            }
            GodSDK.getInstance().getDebugger().d(result);
            return result;
        }

        /**
         * Reports all four modes as one comma-separated string, the same constant used as the
         * lock.
         */
        @Override
        public String getPmode()
        {
            return BLUEPAY_PMODE;
        }

        /**
         * Always returns null rather than a value.
         */
        @Override
        public String isLoginRequired()
        {
            return null;
        }

    }
    
}
