/*
 * Handles push broadcasts by their integer action. Action 10001 carries a JSON payload that
 * set_data processes on a new thread; action 10002 carries a client ID that is stored and reported
 * to the server as online. set_data posts notifications and opens the order tab. For status
 * Success it also starts a Timer that messages handler every 10 seconds, and handler speaks each
 * message until the stored count WCLDDSL reads 0. For status Token it clears the stored user and
 * shows a toast through the same handler. Each onReceive first loads voice settings into static
 * fields read by synthetizeInSilence.
 */
package com.gs.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gs.Fragment.MainDingDan;
import com.gs.net.InitService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.MyNotificationUtil;
import com.gs.util.UtilTool;
import com.alnevio.sj.activity.MainTabActivity_NEW;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推消息接收：处理透传数据和ClientID两种情况。
 */
public class PushReceiver extends BroadcastReceiver {
    private String readContent = "";//要读出来的内容
    /**
     * Set anew for each payload to a value from 0 to 99 and passed to the notifications built in
     * set_data.
     */
    private int notificationId = 0;//随机数
    private static final int TIME = 1;
    private static final int TOAST = 2;
    private TimerTask task;
    private Timer timer;
    private Context context;
    /**
     * Static, so every instance shares them; getVoice rewrites them at the start of each
     * onReceive, before any speech.
     */
    private static String name = "";//发音人名称
    private static String voice = "";
    private static String volume;
    private static SpeechSynthesizer mSpeechSynthesizer;
    private WebServicesMap servicesParameters;

    /**
     * Every callback is empty, so the outcome of the online-status request in updateIsOnline is
     * not acted on.
     */
    WebServicesHandler wsh = new WebServicesHandler(context) {

        @Override
        public void successGetInfos(Context mContext,
                                    Map<String, Object> connMap, String methodNames) {
        }

        @Override
        public void getDataError(Context mContext, String methodName) {
        }

        @Override
        public void netWorkError(Context context, String methodName) {// 网络异常
        }

        @Override
        public void noInfos(Context mContext, String methodName) {// 没消息
        }

    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // The synthesizer is taken from MapApps on each broadcast; synthetizeInSilence creates one
        // only when this is null.
        mSpeechSynthesizer = MapApps.mSpeechSynthesizer;
        getVoice(context);
        this.context = context;
        Bundle bundle = intent.getExtras();
        // The extras must carry an int under action; values other than 10001 and 10002 are
        // ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        set_data(context, bundle);
                        Thread.interrupted();
                    }
                }).start();
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                String marker = UtilTool.getString(context, "pushmarker");
                if ("1".equals(marker)) {
                    // The ID is accepted only when it is non-null, not the text null, not empty
                    // and longer than 20 characters; a 19-character ID, for example, leaves
                    // InitService running and stores nothing.
                    if (cid != null && !"null".equals(cid) && !"".equals(cid) && cid.length() > 20) {
                        Intent service = new Intent(context, InitService.class);
                        context.stopService(service);
                        String user_id = UtilTool.getUserStr(context, "USER_ID");

                        if (cid.length() > 20) {
                            UtilTool.storeString(context, MapApps.CID, cid);
                        }
                        String onceTime = UtilTool.getString(context, "OnceTime");
                        // The online update runs only when OnceTime is oncetime or empty and a
                        // user id is stored; the stored id must parse as an int, or parseInt
                        // throws.
                        if (("oncetime".equals(onceTime) || "".equals(onceTime)) && user_id != null && !"null".equals(user_id) && cid.length() > 20 && !"".equals(user_id)) {
                            UtilTool.storeString(context, "OnceTime", "");
                            // 修改用户 是否在线
                            updateIsOnline(context, Integer.parseInt(user_id), cid);
                        }
                    }
                } else {
                    // 推送标记不为1时停止服务
                    Intent service = new Intent(context, InitService.class);
                    context.stopService(service);
                }
                break;
            default:
                break;
        }
    }

    private void set_data(Context context, Bundle bundle) {
        // 获取透传（payload）数据
        byte[] payload = bundle.getByteArray("payload");
        String data = "";
        if (payload != null) {
            // The bytes are decoded with the platform default charset.
            data = new String(payload);
            String state = "";
            String dcfs="";
            // Math.random() lies in [0, 1), so for example 0.734 * 100 truncates to 73, and the id
            // is always between 0 and 99.
            notificationId = (int) (Math.random() * 100);
            JSONObject obj;
            try {
                obj = new JSONObject(data);
                // A missing status throws, and the catch leaves state empty, so neither the
                // Success branch nor the Token branch after the catch runs.
                state = obj.getString("status");
                // 审核推送
                if (obj.toString().contains("verify")) {
                    if (obj.getString("verify").equals("1")) {  //通知用户有新的审核信息
                        String message = "您有一条新的审核信息请注意查看";
                        synthetizeInSilence(message, context);
                        return;
                    } else if (obj.getString("verify").equals("2")) {//通知用户有修改后的审核信息
                        String message = "您有一条修改后的审核信息请注意查看";
                        synthetizeInSilence(message, context);
                        return;

                    }

                }
                // 状态为Token时只发通知
                if ("Token".equals(state)) {
                    // The title value is not used; a missing title still throws and skips the rest
                    // of the try block.
                    obj.getString("title");
                    String content = obj.getString("content");
                    new MyNotificationUtil(context, content,
                            MainTabActivity_NEW.class, notificationId).sendNotification();

                } else {
                    obj.getString("title");
                    String content = obj.getString("content");
                    new MyNotificationUtil(context, content,
                            MainTabActivity_NEW.class, notificationId).sendNotification();
                    // isNull is true for both a missing key and a JSON null, so either case gives
                    // dcfs the value 1.
                    if (obj.isNull("dcfs")) {
                        dcfs = "1";
                    } else {
                        dcfs = obj.getString("dcfs");
                    }

                    // 存在桌号时打开订单页
                    if (!"" .equals (obj.getString("N_TABLENUMBER"))) {
                        MainTabActivity_NEW.dcfs="";
                        sendInformationForNewIndent(context,dcfs);
                        UtilTool.storeString(context, "ddState", "1");
                    }
                }
            } catch (JSONException e) {
            }
            // 新订单：每10秒语音播报一次，直到未处理订单数为0
            if ("Success".equals(state)) {
                MainDingDan.fragmentNO=0;
                readContent = UtilTool.getString(context, "WCLDDSL");
                // When this instance has no timer, the new task runs at once and speaks a generic
                // new-order sentence. Every 10000 ms after that, it rereads WCLDDSL, cancels the
                // timer when the count is 0, and otherwise speaks the current count; a count of 3,
                // for example, gives 您有3条新订单.
                if (timer == null) {
                    timer = null;
                    timer = new Timer();
                    task = new TimerTask() {
                        boolean flag = true;

                        @Override
                        public void run() {
                            if (flag) {
                                Message message = new Message();
                                message.obj = "您有一条新订单";
                                message.arg1 = TIME;
                                handler.sendMessage(message);
                                flag = false;
                            } else {
                                if ("0" .equals(UtilTool.getString(context,
                                        "WCLDDSL"))) {
                                    timer.cancel();
                                } else {// 如果数量不为零执行
                                    Message message = new Message();
                                    message.obj = "您有"
                                            + UtilTool.getString(context, "WCLDDSL")
                                            + "条新订单";
                                    message.arg1 = TIME;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    };
                    timer.schedule(task, 0, 10000);
                } else if (timer != null) {
                    // When a timer already exists, a further task is added that speaks
                    // readContent, the WCLDDSL value read when this push arrived, every 10 seconds
                    // until the stored count reads 0.
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            System.out.println("=====146===shuliang:"
                                    + UtilTool.getString(context, "WCLDDSL"));
                            if ("0" .equals(UtilTool.getString(context,
                                    "WCLDDSL"))) {
                                timer.cancel();
                            } else {// 如果数量不为零执行
                                Message message = new Message();
                                message.obj = readContent;
                                message.arg1 = TIME;
                                handler.sendMessage(message);
                            }
                        }
                    };
                    timer.schedule(task, 0, 10000);
                }
                // The refresh broadcast and the order-tab start happen for every Success push,
                // whichever timer branch ran.
                sendInformation(context);
                MainTabActivity_NEW.dcfs="";
                sendInformationForNewIndent(context,dcfs);
                UtilTool.storeString(context, "ddState", "0");

            } else if ("Token".equals(state)) {// 如果被挤下线
                // 清空用户数据
                UtilTool.storeUser(context, "USER_NAME", "");
                UtilTool.storeUser(context, "USER_ID", "");
                UtilTool.storeUser(context, "N_YDSHID", "");
                UtilTool.storeUser(context, "N_CLAIM", "");
                UtilTool.storeUser(context, "DEPT_ID", "");
                UtilTool.storeUser(context, "REAL_NAME", "");
                UtilTool.storeUser(context, "DEPT_NAME", "");
                UtilTool.storeUser(context, "N_ROLEID", "");
                UtilTool.storeUser(context, "V_EXTENSIONID", "");
                UtilTool.storeUser(context, "my_psw", "");
                UtilTool.storeUser(context, "my_user_name", "");
                UtilTool.storeString(context, "WCLDDSL", "0");
                sendIsBoCui(context);
                if (timer != null) {
                    timer.cancel();
                }
                // The toast is posted to handler because this code runs on the worker thread
                // started in onReceive.
                Message message = new Message();
                message.arg1 = TOAST;
                handler.sendMessage(message);
            }

        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the receiver, so
     * messages from the Timer and worker threads are handled there; arg1 selects speech (TIME) or
     * the toast (TOAST).
     */
    Handler handler = new Handler() {
        // 处理语音播报和提示消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (Integer.valueOf(msg.arg1)) {
                case TIME:
                    System.out.println("=======285:" + msg.obj.toString());
                    synthetizeInSilence(msg.obj.toString(), context);
                    break;

                case TOAST:
                    Toast.makeText(context, "你的账号已在其他设备上登陆", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by every startSpeaking call, and none of its callbacks does anything.
     */
    private static SynthesizerListener synthesizerListener = new SynthesizerListener() {
        // 缓冲进度回调
        // percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        // 播放完成回调
        public void onCompleted(SpeechError error) {
        }

        // 开始播放
        public void onSpeakBegin() {

        }

        // 暂停播放
        public void onSpeakPaused() {
        }

        // 播放进度回调
        // percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        // 恢复播放回调
        public void onSpeakResumed() {

        }
    };

    private void getVoice(Context context) {
        // The stored keys map to volume (SEEKBAR.Install), voice name (VOICE_NAME) and pitch
        // (SEEKBAR.VOICE); a missing, blank or literal null value falls back to xiaoyan, 50 and
        // 50.
        volume = UtilTool.getString(context, "SEEKBAR.Install");
        name = UtilTool.getString(context, "VOICE_NAME");
        voice = UtilTool.getString(context, "SEEKBAR.VOICE");
        if (name == null || "" .equals(name.trim())
                || "null" .equals(name.trim())) {
            name = "xiaoyan";// 设置名称
        }
        if (voice == null || "" .equals(voice.trim())
                || "null" .equals(voice.trim())) {
            voice = "50";
        }
        if (volume == null || "" .equals(volume.trim())
                || "null" .equals(volume.trim())) {
            volume = "50";
        }

    }

    /*****************************
     * 合成并播放，不保存
     *
     * @param text
     ****************************/
    private static void synthetizeInSilence(String text, Context context) {
        // A synthesizer is created here only when MapApps supplied none; speed is fixed at 50,
        // while name, volume and pitch come from the fields set by getVoice.
        if (mSpeechSynthesizer == null) {
            mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(context);
        }
        mSpeechSynthesizer.setParameter("voice_name", name);// 设置名称
        mSpeechSynthesizer.setParameter("speed", "50");
        mSpeechSynthesizer.setParameter("volume", volume);
        mSpeechSynthesizer.setParameter("pitch", voice);
        mSpeechSynthesizer.startSpeaking(text, synthesizerListener);// 开始合成
    }

    // 有订单正在到来 发送更新信息
    private static void sendInformation(Context context) {
        // Broadcasts com.refresh.do with Refresh set to update, so receivers of that action can
        // reload their order data.
        Intent intent = new Intent();
        intent.setAction("com.refresh.do");
        intent.putExtra("Refresh", "update");
        context.sendBroadcast(intent);
    }

    // 发送刷新广播
    private static void sendIsBoCui(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.refresh.myself");
        context.sendBroadcast(intent);
    }

    // 发送订单刷新广播
    private static void sendMainDingDan(Context context, String dingdan) {
        Intent intent = new Intent();
        intent.setAction("com.refresh.DingDan");
        intent.putExtra("dingdan", dingdan);
        context.sendBroadcast(intent);
    }

    //　参数：user_id,run_status,token
    // 修改用户是否在线
    private void updateIsOnline(Context context, int user_id, String token) {
        // Values are put in the order user id, 1, client ID, 1, each keyed by its type name. With
        // a network, CurrencyTask sends them as updateIsOnlineNewPlatform; without one,
        // NetworkPromptActivity opens and nothing is sent.
        servicesParameters = new WebServicesMap();
        servicesParameters.put("Integer", user_id);
        servicesParameters.put("Integer", 1);
        servicesParameters.put("String", token);
        servicesParameters.put("String", 1);
        if (GetNetWork.getDecideNetwork(context)) {
            new CurrencyTask("updateIsOnlineNewPlatform",
                    servicesParameters, wsh, context) {

            }.execute();
        } else {
            Intent intent = new Intent(context, NetworkPromptActivity.class);
            context.startActivity(intent);
        }
    }

    // 打开主页面的订单标签
    private static void sendInformationForNewIndent(final Context mContext,String dcfs) {
        // The static tab index 2 and dcfs are set on MainTabActivity_NEW before it starts.
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context, and
        // CLEAR_TOP brings an existing instance forward by clearing the activities above it.
        UtilTool.storeString(mContext, "login_click_dingdan", "true");

        MainTabActivity_NEW.biaoQian = 2;
        MainTabActivity_NEW.dcfs=dcfs;
        Intent intent = new Intent(mContext, MainTabActivity_NEW.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }
}
