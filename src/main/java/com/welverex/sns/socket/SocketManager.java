/*
 * Keeps one process-wide WebSocket to an IM server and turns its traffic into EventBus events.
 * connect builds a wss URL from a stored domain and port, then subscribes socketListener. When the
 * socket opens, the listener logs in with the stored uid and token, starts a ten-second ping loop
 * and posts a status object. dispatchMessage reads each frame's "type", parses the frame again
 * into the matching payload class and posts that payload. live.create messages start a five-second
 * room heartbeat sent over both the socket and HTTP; all loops share one Handler, so live.close,
 * onClose and disconnect stop them by removing its callbacks.
 */
package com.welverex.sns.socket;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dhh.rxlifecycle2.RxLifecycle;
import com.dhh.websocket.RxWebSocket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.CallCancelBean;
import com.welverex.sns.bean.DanMuBean;
import com.welverex.sns.bean.GameGiftSocketBean;
import com.welverex.sns.bean.GameLivePopBean;
import com.welverex.sns.bean.GameMessageSocketBean;
import com.welverex.sns.bean.GiftSocketBean;
import com.welverex.sns.bean.GroupTimeOutBean;
import com.welverex.sns.bean.GroupchatCloseBean;
import com.welverex.sns.bean.GroupchatLeaveBean;
import com.welverex.sns.bean.JoinRoomSocketBean;
import com.welverex.sns.bean.LeaveRoomSocketBean;
import com.welverex.sns.bean.LiveCallBean;
import com.welverex.sns.bean.LiveCloseSocketBean;
import com.welverex.sns.bean.LiveGameCloseSocketBean;
import com.welverex.sns.bean.LiveHeartBean;
import com.welverex.sns.bean.LotteryBroadCast;
import com.welverex.sns.bean.MaskingDataBean;
import com.welverex.sns.bean.MatchCountBean;
import com.welverex.sns.bean.MatchSuccessInfo;
import com.welverex.sns.bean.MatchVideoBean;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.bean.PkCreateBean;
import com.welverex.sns.bean.PkEndBean;
import com.welverex.sns.bean.PkRefuseBean;
import com.welverex.sns.bean.PkResponseBean;
import com.welverex.sns.bean.PkSendGiftBean;
import com.welverex.sns.bean.PkTimeOutBean;
import com.welverex.sns.bean.SendGameSocketBean;
import com.welverex.sns.bean.SendRoomHeartFailEvent;
import com.welverex.sns.bean.SendSocketLoginBean;
import com.welverex.sns.bean.SocketBaseBean;
import com.welverex.sns.bean.SocketStatus;
import com.welverex.sns.bean.UnReadMsgUpdateEvent;
import com.welverex.sns.bean.VideoCallBroadCast;
import com.welverex.sns.bean.WxRecommendBean;
import com.welverex.sns.bean.socket_bean.ForbiddenBean;
import com.welverex.sns.bean.socket_bean.LotteryBean;
import com.welverex.sns.bean.socket_bean.PictureBurnSocketBean;
import com.welverex.sns.bean.socket_bean.RecommendBean;
import com.welverex.sns.bean.socket_bean.SocketBaseRoomBean;
import com.welverex.sns.bean.socket_bean.SocketListBaseBean;
import com.welverex.sns.bean.socket_bean.SystemMessageSocketBean;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.FileLogger;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.callback.ResponseCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {
    /**
     * Created lazily by getInstance; every caller shares this object and so shares the URL, status
     * object and timer tasks below.
     */
    private static SocketManager instance;

    /**
     * Built with the no-argument constructor, so it runs tasks on the looper of the thread that
     * first calls getInstance, and that thread must have a looper or construction fails. The ping
     * loop and the room heartbeat both run here, which lets disconnect cancel them in one call.
     */
    private Handler handler;
    /**
     * One Gson is reused for every incoming parse, the login payload and the HTTP heart response.
     */
    private Gson gson;
    /**
     * Set only by connect and read by every send, so it stays null until connect finds a non-empty
     * domain and port.
     */
    private String url;
    private boolean started;
    /**
     * Kept and reused so that onClose can find this same Runnable with removeCallbacks.
     */
    private PingTask pingTask;
    /**
     * One shared status object; its value is overwritten and the same instance is posted again on
     * open ("1") and on reconnect ("2"), so a subscriber that keeps a reference sees later
     * changes.
     */
    private SocketStatus status;
    /**
     * Created by the first startRoomHeart and reused afterwards; because there is only one
     * instance, at most one room heartbeat is scheduled at a time.
     */
    private RoomHeartTask roomHeartTask;

    private SocketManager() {
        status = new SocketStatus();
        gson = new Gson();
        handler = new Handler();
    }

    /**
     * The first call constructs the instance, and with it the Handler bound to the calling
     * thread's looper; every later call returns that same object.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * This is the only place url is set, so send has no target until this has run. The connection
     * is bound to the given activity's lifecycle through RxLifecycle.
     */
    public void connect(Activity activity) {
        started = true;
        // Both values come from PrefsHelper with built-in defaults, so the port default is 18283
        // turned into a string.
        String imBackUpDomain = PrefsHelper.getInstance().getString("imBackUpDomain", "im.host.example");
        String backUpPort = PrefsHelper.getInstance().getString("backUpPort", String.valueOf(18283));
        // If either stored value is empty, connect returns here and no socket is opened.
        if (!TextUtils.isEmpty(imBackUpDomain) && !TextUtils.isEmpty(backUpPort)) {
            url = "wss://" + imBackUpDomain + ":" + backUpPort;
        } else {
            return;
        }

        // Global RxWebSocket config, applied before get so this connection uses it: library
        // logging off and a reconnect attempt every two seconds after a drop.
        RxWebSocket.setConfig(new com.dhh.websocket.Config.Builder()
                .setShowLog(false)
                .setReconnectInterval(2L, TimeUnit.SECONDS)
                .build());
        // socketListener receives the open, message, reconnect and close callbacks; its disposable
        // is what disconnect later disposes.
        RxWebSocket.get(url)
                .compose(RxLifecycle.with(activity).bindToLifecycle())
                .subscribe(socketListener);
    }

    //连接后发送登录信息
    private void sendLogin() {
        // Reads the same stored credentials that PingTask checks.
        final String uid = UserPrefs.getInstance().getString("user_uid", "");
        final String token = UserPrefs.getInstance().getString("user_token", "");
        // Without both credentials the method returns and no login frame is sent.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) return;

        // The login frame has type "connect.login" with uid and token as its data, serialized by
        // Gson.
        SendSocketLoginBean bean = new SendSocketLoginBean("connect.login", new SendSocketLoginBean.DataBean(uid,
                token));
        String json = gson.toJson(bean);
        // Sent straight through RxWebSocket, so it does not pass through the try/catch in send.
        RxWebSocket.send(url, json);
    }

    //发送心跳消息，10秒检查一次
    private void schedulePing() {
        // Created once so that later removeCallbacks(pingTask) calls target the same Runnable.
        if (pingTask == null) {
            pingTask = new PingTask();
        }
        // The first ping goes out ten seconds after open, and each run then schedules the next.
        // This is called from every onOpen.
        handler.postDelayed(pingTask, 10000);
    }

    /**
     * Ping loop body; it reschedules itself every ten seconds for as long as credentials are
     * present.
     */
    class PingTask implements Runnable {
        @Override
        public void run() {
            String uid = UserPrefs.getInstance().getString("user_uid", "");
            String token = UserPrefs.getInstance().getString("user_token", "");
            // Returning here also skips the postDelayed below, so a missing uid or token ends the
            // ping loop until the next onOpen starts it again.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) return;


            // A fixed frame that carries only the type field; it goes through send, so a failure
            // is printed instead of escaping into the Handler.
            String pingMsg = "{\"type\":\"connect.ping\"}";
            send(pingMsg);
            // Scheduled after the send, so each interval is measured from the previous run.
            handler.postDelayed(this, 10000);
        }
    }

    /**
     * Parses in two stages: the first pass only extracts the "type" string, then each case parses
     * the same text again with a TypeToken so that data becomes the concrete payload class. Types
     * that match no case are dropped silently. Any exception, such as a non-JSON frame or a null
     * type reaching the switch, propagates to socketListener.onMessage, which catches it.
     */
    private void dispatchMessage(String message) {
        FileLogger.debug("parseSocketMessage()",message+"message");
        // Parsed with the raw class, Gson fills data with its own generic map, so each case parses
        // again instead of casting.
        final SocketBaseBean<Object> bean = gson.fromJson(message, SocketBaseBean.class);
        switch (bean.getType()) {
            case "connect.login_error":
                final Type loginErrorType = new TypeToken<SocketBaseBean<BaseBean>>() {}.getType();
                final SocketBaseBean<BaseBean> loginErrorBean = gson.fromJson(message, loginErrorType);
                final BaseBean loginError = loginErrorBean.getData();
                if (loginError != null) {
                    "400".equals(loginError.getCode());
                }
                break;

            // The three call and match variants share one payload class.
            case "live.create":
            case "live.create_by_call":
            case "live.create_by_home_call":
                //匹配成功，开始房间心跳
                final Type matchType = new TypeToken<SocketBaseBean<MatchSuccessInfo>>() {}.getType();
                final SocketBaseBean<MatchSuccessInfo> matchBean = gson.fromJson(message, matchType);
                MatchSuccessInfo matchSuccessInfo = matchBean.getData();
                // The variant's type string is copied into the payload so subscribers can tell
                // which of the three produced it. A frame without data throws at setTypeCall,
                // before anything is posted.
                String type = matchBean.getType();
                matchSuccessInfo.setTypeCall(type);
                EventBus.getDefault().post(matchSuccessInfo);
                // The room heartbeat starts only if the nested data holding the room id is
                // present, and only after the match event has been posted.
                if (matchSuccessInfo.getData() != null) {
                    startRoomHeart(matchSuccessInfo.getData().getRoomId());
                }
                break;
            case "live.heart":
                final Type heartType = new TypeToken<SocketBaseBean<LiveHeartBean>>() {}.getType();
                final SocketBaseBean<LiveHeartBean> heartBean = gson.fromJson(message, heartType);
                final LiveHeartBean heartData = heartBean.getData();
                // Posted only when present, so a heart frame without data is ignored.
                if (heartData != null) {
                    EventBus.getDefault().post(heartData);
                }
                break;
            case "live.close":
                // The room is gone: its heartbeat stops.
                if (roomHeartTask != null) {
                    handler.removeCallbacks(roomHeartTask);
                }
                final Type closeType = new TypeToken<SocketBaseBean<LiveCloseSocketBean>>() {}.getType();
                final SocketBaseBean<LiveCloseSocketBean> closeBean = gson.fromJson(message, closeType);
                // The payload is posted only when present, but the heartbeat removal above happens
                // either way.
                final LiveCloseSocketBean closeData = closeBean.getData();
                if (closeData != null) {
                    EventBus.getDefault().post(closeData);
                }
                break;
            case "gift.send":
                final Type giftType = new TypeToken<SocketBaseBean<GiftSocketBean>>() {}.getType();
                final SocketBaseBean<GiftSocketBean> giftBean = gson.fromJson(message, giftType);
                final GiftSocketBean giftData = giftBean.getData();
                EventBus.getDefault().post(giftData);
                break;
            case "message.send":
            case "message_send_custom_faq":
                // Both message types share one payload class.
                final Type messageType = new TypeToken<SocketBaseBean<MessageSocketBean>>() {}.getType();
                final SocketBaseBean<MessageSocketBean> messageBean = gson.fromJson(message, messageType);
                // getData is dereferenced for this log before either post, so a frame without data
                // throws here and neither event goes out.
                FileLogger.debug("systemMessage()","messageBean.getData().toString()="+messageBean.getData().toString());
                // Unlike most cases, the whole wrapper is posted, so subscribers must listen for
                // SocketBaseBean rather than MessageSocketBean.
                EventBus.getDefault().post(messageBean);
                // An extra empty event follows each message so that unread counters can refresh.
                UnReadMsgUpdateEvent unReadMsgUpdateEvent = new UnReadMsgUpdateEvent();
                EventBus.getDefault().post(unReadMsgUpdateEvent);
                break;
            case "live.call":
                //语音视频邀请通知
                final Type liveCallType = new TypeToken<SocketBaseBean<LiveCallBean>>() {}.getType();
                final SocketBaseBean<LiveCallBean> liveCallBean = gson.fromJson(message, liveCallType);
                LiveCallBean callBean = liveCallBean.getData();
                // The bean is tagged with its source; home.call reuses LiveCallBean with a
                // different tag, so one subscriber receives both kinds.
                callBean.setLiveCall("live.call");
                EventBus.getDefault().post(callBean);
                break;
            case "home.call":
                //语音视频邀请通知
                final Type homeCallType = new TypeToken<SocketBaseBean<LiveCallBean>>() {}.getType();
                final SocketBaseBean<LiveCallBean> homeCallBean = gson.fromJson(message, homeCallType);
                LiveCallBean homeCall = homeCallBean.getData();
                homeCall.setLiveCall("home.call");
                EventBus.getDefault().post(homeCall);
                break;

            case "live.cancel":
            case "live.refuse":
            case "home.cancel":
                //匹配取消,接听拒绝,取消呼叫
                final Type cancelType = new TypeToken<SocketBaseBean<CallCancelBean>>() {}.getType();
                // Three types share CallCancelBean and none of them is recorded in it, so the
                // event alone does not say whether it was a cancel or a refuse.
                SocketBaseBean<CallCancelBean> cancelBean = gson.fromJson(message, cancelType);
                CallCancelBean callCancelBean = cancelBean.getData();
                EventBus.getDefault().post(callCancelBean);
                break;
            case "message.burn":
                final Type burnType = new TypeToken<SocketBaseBean<PictureBurnSocketBean>>() {}.getType();
                SocketBaseBean<PictureBurnSocketBean> burnBean = gson.fromJson(message, burnType);
                PictureBurnSocketBean burnData = burnBean.getData();
                EventBus.getDefault().post(burnData);
                break;

            case "recommend.video":
                final Type recommendType = new TypeToken<SocketBaseBean<RecommendBean>>() {}.getType();
                final SocketBaseBean<RecommendBean> recommendSocketBean = gson.fromJson(message, recommendType);
                final RecommendBean recommendBean = recommendSocketBean.getData();
                EventBus.getDefault().post(recommendBean);
                break;
            case "activity.lottery":
                final Type lotteryType = new TypeToken<SocketBaseBean<LotteryBean>>() {}.getType();
                final SocketBaseBean<LotteryBean> lotterySocketBean = gson.fromJson(message, lotteryType);
                final LotteryBean lotteryBean = lotterySocketBean.getData();
                // The payload is nested twice, and only the inner DataBean is posted.
                LotteryBean.DataBean data = lotteryBean.getData();
                // Its URL is stored under "lottery_url" before the post, so a subscriber that
                // reads that preference while handling the event already sees the new value.
                UserPrefs.getInstance().putString("lottery_url", data.getUrl());
                EventBus.getDefault().post(data);
                break;
            case "system.msg":
                final Type systemType = new TypeToken<SocketBaseBean<SystemMessageSocketBean>>() {}.getType();
                final SocketBaseBean<SystemMessageSocketBean> systemBean = gson.fromJson(message, systemType);
                // As in message.send, the log dereferences data first; here, though, the payload
                // itself is posted, followed by an unread-update event.
                FileLogger.debug("systemMessage()","systemMessage="+systemBean.getData().toString());
                SystemMessageSocketBean systemMessage = systemBean.getData();
                EventBus.getDefault().post(systemMessage);
                UnReadMsgUpdateEvent systemUnreadEvent = new UnReadMsgUpdateEvent();
                EventBus.getDefault().post(systemUnreadEvent);
                break;
            case "recommend.wx":
                //微信推荐
                final Type wxRecommendType = new TypeToken<SocketBaseBean<WxRecommendBean>>() {}.getType();
                final SocketBaseBean<WxRecommendBean> wxRecommendSocketBean = gson.fromJson(message, wxRecommendType);
                final WxRecommendBean wxRecommendBean = wxRecommendSocketBean.getData();
                EventBus.getDefault().post(wxRecommendBean);
                break;
            case "match.count":
                final Type matchCountType = new TypeToken<SocketBaseBean<MatchCountBean>>() {}.getType();
                final SocketBaseBean<MatchCountBean> matchCountSocketBean = gson.fromJson(message, matchCountType);
                final MatchCountBean matchCountBean = matchCountSocketBean.getData();
                EventBus.getDefault().post(matchCountBean);
                break;
            case "game.send":
                //游戏房送礼推送
                final Type sendGameType = new TypeToken<SocketBaseBean<SendGameSocketBean>>() {}.getType();
                final SocketBaseBean<SendGameSocketBean> sendGameBean = gson.fromJson(message, sendGameType);
                final SendGameSocketBean sendGameSocketBean = sendGameBean.getData();
                EventBus.getDefault().post(sendGameSocketBean);
                break;
            case "livegame.join":
            case "groupchat.join":
               // livegame.join：游戏房/群聊加入房间推送
                final Type joinRoomType = new TypeToken<SocketBaseBean<JoinRoomSocketBean>>() {}.getType();
                final SocketBaseBean<JoinRoomSocketBean> joinRoomBean = gson.fromJson(message, joinRoomType);
                final JoinRoomSocketBean gameJoinBean = joinRoomBean.getData();
                EventBus.getDefault().post(gameJoinBean);
                break;


            case "livegame.leave":
                //游戏房离开推送
                final Type leaveRoomType = new TypeToken<SocketBaseBean<LeaveRoomSocketBean>>() {}.getType();
                final SocketBaseBean<LeaveRoomSocketBean> leaveSocketBean = gson.fromJson(message, leaveRoomType);
                final LeaveRoomSocketBean leaveRoomSocketBean = leaveSocketBean.getData();
                EventBus.getDefault().post(leaveRoomSocketBean);
                break;
            case "livegame.close":
                //游戏房下线通知
                final Type liveGameCloseType = new TypeToken<SocketBaseBean<LiveGameCloseSocketBean>>() {}.getType();
                final SocketBaseBean<LiveGameCloseSocketBean> liveGameCloseSocketBean = gson.fromJson(message, liveGameCloseType);
                final LiveGameCloseSocketBean liveGameCloseBean = liveGameCloseSocketBean.getData();
                if (liveGameCloseBean != null) {
                    EventBus.getDefault().post(liveGameCloseBean);
                }
                break;
            // Recognised and ignored: nothing is parsed or posted.
            case "livegame.start":
                break;
            case "livegame.message":
            case "groupchat.message":
                //游戏房留言推送
                FileLogger.debug("parseSocketMessage()",bean.getData().toString());
                final Type gameMessageType = new TypeToken<SocketBaseBean<GameMessageSocketBean>>() {}.getType();
                final SocketBaseBean<GameMessageSocketBean> gameMessageSocketBean = gson.fromJson(message, gameMessageType);
                final GameMessageSocketBean gameMessageBean = gameMessageSocketBean.getData();
                EventBus.getDefault().post(gameMessageBean);
                break;
            case "livegame.barrage":
            case "groupchat.barrage":
                //游戏房弹幕推送
                final Type danMuType = new TypeToken<SocketBaseBean<DanMuBean>>() {}.getType();
                final SocketBaseBean<DanMuBean> socketBean = gson.fromJson(message, danMuType);
                final DanMuBean danMuBean = socketBean.getData();
                EventBus.getDefault().post(danMuBean);
                break;
            case "channel.broadcast":
                Log.e("chongwu","宠物");
                final Type videoCallType = new TypeToken<SocketBaseBean<VideoCallBroadCast>>() {}.getType();
                final SocketBaseBean<VideoCallBroadCast> videoCallBean = gson.fromJson(message, videoCallType);
                final VideoCallBroadCast broadCast = videoCallBean.getData();
                EventBus.getDefault().post(broadCast);
                break;

            case "livegame.gift":
                //游戏房礼物推送
                final Type gameGiftType = new TypeToken<SocketBaseBean<GameGiftSocketBean>>() {}.getType();
                final SocketBaseBean<GameGiftSocketBean> gameGiftSocketBean = gson.fromJson(message, gameGiftType);
                final GameGiftSocketBean gameGiftBean = gameGiftSocketBean.getData();
                EventBus.getDefault().post(gameGiftBean);
                break;
            case "groupchat.gift":
                // Group-chat gifts use the SocketBaseRoomBean wrapper but the same
                // GameGiftSocketBean payload as livegame.gift, so one subscriber receives both.
                final Type groupGiftType = new TypeToken<SocketBaseRoomBean<GameGiftSocketBean>>() {}.getType();
                final SocketBaseRoomBean<GameGiftSocketBean> groupGiftSocketBean = gson.fromJson(message, groupGiftType);
                final GameGiftSocketBean groupGiftBean= groupGiftSocketBean.getData();
                EventBus.getDefault().post(groupGiftBean);
                break;


            case "livegame.popularity":
                final Type popularityType = new TypeToken<SocketBaseBean<GameLivePopBean>>() {}.getType();
                final SocketBaseBean<GameLivePopBean> popularityBean = gson.fromJson(message, popularityType);
                final GameLivePopBean gameLivePopBean = popularityBean.getData();
                EventBus.getDefault().post(gameLivePopBean);
                break;
            case "global.broadcast":
                final Type globalBroadcastType = new TypeToken<SocketBaseBean<LotteryBroadCast>>() {}.getType();
                final SocketBaseBean<LotteryBroadCast> broadCastBean = gson.fromJson(message, globalBroadcastType);
                LotteryBroadCast lotteryBroadCast = broadCastBean.getData();
                EventBus.getDefault().post(lotteryBroadCast);
                break;

            case "live.novice_video":
                //新手视频聊天匹配成功
                final Type matchVideoType = new TypeToken<SocketBaseBean<MatchVideoBean>>() {}.getType();
                final SocketBaseBean<MatchVideoBean> matchVideoSocketBean = gson.fromJson(message, matchVideoType);
                final MatchVideoBean matchVideoBean = matchVideoSocketBean.getData();
                EventBus.getDefault().post(matchVideoBean);
                break;
            case "livepk.send":
                //pk邀请
                final Type pkResponseType = new TypeToken<SocketBaseBean<PkResponseBean>>() {}.getType();
                final SocketBaseBean<PkResponseBean> pkSocketBean = gson.fromJson(message, pkResponseType);
                final PkResponseBean pkBean = pkSocketBean.getData();
                EventBus.getDefault().post(pkBean);
                break;
            case "livepk.agree":
                //pk同意进入pk房间
                final Type pkCreateType = new TypeToken<SocketBaseBean<PkCreateBean>>() {}.getType();
                final SocketBaseBean<PkCreateBean> pkCreateBean = gson.fromJson(message, pkCreateType);
                final PkCreateBean pkCreateData = pkCreateBean.getData();
                EventBus.getDefault().post(pkCreateData);
                break;
            case "livepk.refuse":
                //pk拒绝
                final Type pkRefuseType = new TypeToken<SocketBaseBean<PkRefuseBean>>() {}.getType();
                final SocketBaseBean<PkRefuseBean> refuseBean = gson.fromJson(message, pkRefuseType);
                final PkRefuseBean refuseData = refuseBean.getData();
                EventBus.getDefault().post(refuseData);
                break;
            case "livepk.timeout":
                //pk超时推送
                final Type pkTimeOutType = new TypeToken<SocketBaseBean<PkTimeOutBean>>() {}.getType();
                final SocketBaseBean<PkTimeOutBean> timeOutBean = gson.fromJson(message, pkTimeOutType);
                final PkTimeOutBean timeOutData = timeOutBean.getData();
                EventBus.getDefault().post(timeOutData);
                break;
            case "livepk.gift":
                //pk中送礼物
                final Type pkSendGiftType = new TypeToken<SocketBaseBean<PkSendGiftBean>>() {}.getType();
                final SocketBaseBean<PkSendGiftBean> pkSendGiftBean = gson.fromJson(message, pkSendGiftType);
                final PkSendGiftBean pkSendGiftData = pkSendGiftBean.getData();
                EventBus.getDefault().post(pkSendGiftData);
                break;
            case "livepk.end":
                //pk结束
                final Type pkEndType = new TypeToken<SocketBaseBean<PkEndBean>>() {}.getType();
                final SocketBaseBean<PkEndBean> pkEndBean = gson.fromJson(message, pkEndType);
                final PkEndBean pkEndData = pkEndBean.getData();
                EventBus.getDefault().post(pkEndData);
                break;
            case "groupchat.group":
                // The whole frame is parsed into one non-generic class and posted as it is.
                final Type groupListType = new TypeToken<SocketListBaseBean>() {}.getType();
                final SocketListBaseBean groupBean = gson.fromJson(message, groupListType);
                EventBus.getDefault().post(groupBean);
                break;
            case "groupchat.leave":
                final Type groupLeaveType = new TypeToken<SocketBaseRoomBean<GroupchatLeaveBean>>() {}.getType();
                final SocketBaseRoomBean<GroupchatLeaveBean> leaveBean = gson.fromJson(message, groupLeaveType);
                // The wrapper is posted, not its data, so subscribers listen for
                // SocketBaseRoomBean.
                EventBus.getDefault().post(leaveBean);
                break;
            case "groupchat.close":
                //群聊关闭通知
                final Type groupCloseType = new TypeToken<SocketBaseRoomBean<GroupchatCloseBean>>() {}.getType();
                final SocketBaseRoomBean<GroupchatCloseBean> groupCloseSocketBean = gson.fromJson(message, groupCloseType);
                final GroupchatCloseBean groupCloseBean = groupCloseSocketBean.getData();
                EventBus.getDefault().post(groupCloseBean);
                break;
            case "groupchat.timeout":
                final Type groupTimeOutType = new TypeToken<SocketBaseRoomBean<GroupTimeOutBean>>() {}.getType();
                final SocketBaseRoomBean<GroupTimeOutBean> groupTimeOutSocketBean = gson.fromJson(message, groupTimeOutType);
                final GroupTimeOutBean groupTimeOutBean = groupTimeOutSocketBean.getData();
                EventBus.getDefault().post(groupTimeOutBean);
                break;
            case "groupchat.forbidden":
                final Type groupForbidType = new TypeToken<SocketBaseRoomBean<ForbiddenBean>>() {}.getType();
                final SocketBaseRoomBean<ForbiddenBean> groupForbidBean = gson.fromJson(message, groupForbidType);
                ForbiddenBean forbiddenBean = groupForbidBean.getData();
                EventBus.getDefault().post(forbiddenBean);
                break;
            case "live.masking":
                final Type maskingType = new TypeToken<SocketBaseBean<MaskingDataBean>>() {}.getType();
                final SocketBaseBean<MaskingDataBean> maskingDataSocketBean = gson.fromJson(message, maskingType);
                final MaskingDataBean maskingDataBean = maskingDataSocketBean.getData();
                // Posted only when the payload is present.
                if (maskingDataBean != null) {
                    EventBus.getDefault().post(maskingDataBean);
                }
                break;

        }
    }

    /**
     * Any exception from the library is printed and swallowed, so callers get no signal that a
     * send failed.
     */
    public void send(String msg) {
        try {
            RxWebSocket.send(url, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the subscription and every scheduled task on the Handler; url and the singleton itself
     * are left as they are.
     */
    public void disconnect() {
        // The disposable comes from the shared listener. Disposal is skipped when there is none
        // yet or it is already disposed, so a second call only clears the Handler again.
        io.reactivex.disposables.Disposable connection = socketListener.getDisposable();
        if (connection != null && !connection.isDisposed()) {
            connection.dispose();
        }
        // A null token removes every pending callback and message on this Handler, which stops the
        // ping loop and the room heartbeat together.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One subscriber for the life of the singleton; its callbacks drive the login, the pinging,
     * the status posts, message dispatch and the cleanup.
     */
    private com.dhh.websocket.WebSocketSubscriber socketListener = new com.dhh.websocket.WebSocketSubscriber() {

        @Override
        protected void onOpen(WebSocket response) {
            // Order on open: the login goes first, then the ping loop starts, then status "1" is
            // posted to tell subscribers the socket is up.
            sendLogin();
            schedulePing();
            status.setStatus("1");
            EventBus.getDefault().post(status);// 连接成功返回这个状态
        }

        @Override
        protected void onMessage(String message) {
            // Exceptions from dispatchMessage stay inside this callback; the frame is printed and
            // dropped.
            try {
                dispatchMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onReconnect() {
            // Status "2" is set on the same shared object and posted; the ping and heart loops are
            // not touched here.
            status.setStatus("2");
            EventBus.getDefault().post(status);
        }

        @Override
        protected void onClose() {
            // On close, both loops are removed one by one, but the subscription itself is left in
            // place, unlike in disconnect.
            if (pingTask != null) {
                handler.removeCallbacks(pingTask);
            }
            if (roomHeartTask != null) {
                handler.removeCallbacks(roomHeartTask);
            }
        }
    };

    /**
     * Called with the room id from the live.create messages or by outside callers. Example: with
     * room "A" beating, startRoomHeart("B") sets the id, removes the pending "A" run and posts a
     * new run, so a heart for "B" goes out at once and then every five seconds.
     */
    public void startRoomHeart(String room_id) {
        if (roomHeartTask == null) {
            roomHeartTask = new RoomHeartTask();
        }
        roomHeartTask.setRoomId(room_id);
        // One heartbeat loop at a time: a running one is replaced.
        handler.removeCallbacks(roomHeartTask);
        // post rather than postDelayed, so the first heart goes out on the next Handler turn.
        handler.post(roomHeartTask);
    }

    /**
     * Self-rescheduling Runnable. The room id is read on every run, so a setRoomId call changes
     * the next send without a restart.
     */
    class RoomHeartTask implements Runnable {
        private String roomId;

        public RoomHeartTask() {
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        @Override
        public void run() {
            sendRoomHeart(roomId);
            // Rescheduled every time, even after a failed HTTP heart; only removeCallbacks from
            // live.close, onClose, startRoomHeart or disconnect stops it.
            handler.postDelayed(this, 5000);
        }
    }

    /**
     * Sends one heartbeat for the room over two channels at once, a live.heart frame on the socket
     * and an HTTP post; only the HTTP result is checked.
     */
    private void sendRoomHeart(String room_id) {
        // Builds {"type":"live.heart","data":{"room_id":...}}; with org.json, a null room_id
        // leaves data as an empty object.
        JSONObject liveHeart = new JSONObject();
        JSONObject time = new JSONObject();
        try {
            liveHeart.put("type", "live.heart");
            time.put("room_id", room_id);
            liveHeart.put("data", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent even if building the JSON failed, in which case the frame lacks whatever fields had
        // not been added yet.
        send(liveHeart.toString());

        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", room_id);
        // Raw ResponseCallback, so the response arrives as an Object and is cast to String before
        // parsing.
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String s = (String) response;
                BaseBean bean = gson.fromJson(s, BaseBean.class);
                // Any code other than "0" counts as a failure. A failed request posts the same
                // event, so subscribers see one event type for both cases.
                if (!"0".equals(bean.getCode())) {
                    EventBus.getDefault().post(new SendRoomHeartFailEvent());
                }
            }

            @Override
            public void onError(Object response) {
                // A failed request is reported exactly like a non-zero code.
                EventBus.getDefault().post(new SendRoomHeartFailEvent());
            }
        }, "post", map, "api/Room.Live/heart");

    }
}
