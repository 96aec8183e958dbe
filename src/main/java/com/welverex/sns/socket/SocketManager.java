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
    private static SocketManager instance;

    private Handler handler;
    private Gson gson;
    private String url;
    private boolean started;
    private PingTask pingTask;
    private SocketStatus status;
    private RoomHeartTask roomHeartTask;

    private SocketManager() {
        status = new SocketStatus();
        gson = new Gson();
        handler = new Handler();
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public void connect(Activity activity) {
        started = true;
        String imBackUpDomain = PrefsHelper.getInstance().getString("imBackUpDomain", "im.host.example");
        String backUpPort = PrefsHelper.getInstance().getString("backUpPort", String.valueOf(18283));
        if (!TextUtils.isEmpty(imBackUpDomain) && !TextUtils.isEmpty(backUpPort)) {
            url = "wss://" + imBackUpDomain + ":" + backUpPort;
        } else {
            return;
        }

        RxWebSocket.setConfig(new com.dhh.websocket.Config.Builder()
                .setShowLog(false)
                .setReconnectInterval(2L, TimeUnit.SECONDS)
                .build());
        RxWebSocket.get(url)
                .compose(RxLifecycle.with(activity).bindToLifecycle())
                .subscribe(socketListener);
    }

    //连接后发送登录信息
    private void sendLogin() {
        final String uid = UserPrefs.getInstance().getString("user_uid", "");
        final String token = UserPrefs.getInstance().getString("user_token", "");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) return;

        SendSocketLoginBean bean = new SendSocketLoginBean("connect.login", new SendSocketLoginBean.DataBean(uid,
                token));
        String json = gson.toJson(bean);
        RxWebSocket.send(url, json);
    }

    //发送心跳消息，10秒检查一次
    private void schedulePing() {
        if (pingTask == null) {
            pingTask = new PingTask();
        }
        handler.postDelayed(pingTask, 10000);
    }

    class PingTask implements Runnable {
        @Override
        public void run() {
            String uid = UserPrefs.getInstance().getString("user_uid", "");
            String token = UserPrefs.getInstance().getString("user_token", "");
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) return;


            String pingMsg = "{\"type\":\"connect.ping\"}";
            send(pingMsg);
            handler.postDelayed(this, 10000);
        }
    }

    private void dispatchMessage(String message) {
        FileLogger.debug("parseSocketMessage()",message.toString()+"message");
        final SocketBaseBean<Object> bean = gson.fromJson(message, SocketBaseBean.class);
        switch (bean.getType()) {
            case "connect.login_error":
                final Type type14 = new TypeToken<SocketBaseBean<BaseBean>>() {}.getType();
                final SocketBaseBean<BaseBean> socketBean14 = gson.fromJson(message, type14);
                final BaseBean data14 = socketBean14.getData();
                if (data14 != null) {
                    "400".equals(data14.getCode());
                }
                break;

            case "live.create":
            case "live.create_by_call":
            case "live.create_by_home_call":
                //匹配成功，开始房间心跳
                final Type type15 = new TypeToken<SocketBaseBean<MatchSuccessInfo>>() {}.getType();
                final SocketBaseBean<MatchSuccessInfo> socketBean15 = gson.fromJson(message, type15);
                MatchSuccessInfo matchSuccessInfo = socketBean15.getData();
                String type = socketBean15.getType();
                matchSuccessInfo.setTypeCall(type);
                EventBus.getDefault().post(matchSuccessInfo);
                if (matchSuccessInfo.getData() != null) {
                    startRoomHeart(matchSuccessInfo.getData().getRoomId());
                }
                break;
            case "live.heart":
                final Type type7 = new TypeToken<SocketBaseBean<LiveHeartBean>>() {}.getType();
                final SocketBaseBean<LiveHeartBean> socketBean7 = gson.fromJson(message, type7);
                final LiveHeartBean data7 = socketBean7.getData();
                if (data7 != null) {
                    EventBus.getDefault().post(data7);
                }
                break;
            case "live.close":
                // The room is gone: its heartbeat stops.
                if (roomHeartTask != null) {
                    handler.removeCallbacks(roomHeartTask);
                }
                final Type type1 = new TypeToken<SocketBaseBean<LiveCloseSocketBean>>() {}.getType();
                final SocketBaseBean<LiveCloseSocketBean> socketBean1 = gson.fromJson(message, type1);
                final LiveCloseSocketBean data1 = socketBean1.getData();
                if (data1 != null) {
                    EventBus.getDefault().post(data1);
                }
                break;
            case "gift.send":
                final Type type2 = new TypeToken<SocketBaseBean<GiftSocketBean>>() {}.getType();
                final SocketBaseBean<GiftSocketBean> socketBean2 = gson.fromJson(message, type2);
                final GiftSocketBean data2 = socketBean2.getData();
                EventBus.getDefault().post(data2);
                break;
            case "message.send":
            case "message_send_custom_faq":
                final Type type333 = new TypeToken<SocketBaseBean<MessageSocketBean>>() {}.getType();
                final SocketBaseBean<MessageSocketBean> messageBean2 = gson.fromJson(message, type333);
                FileLogger.debug("systemMessage()","messageBean.getData().toString()="+messageBean2.getData().toString());
                EventBus.getDefault().post(messageBean2);
                UnReadMsgUpdateEvent unReadMsgUpdateEvent = new UnReadMsgUpdateEvent();
                EventBus.getDefault().post(unReadMsgUpdateEvent);
                break;
            case "live.call":
                //语音视频邀请通知
                final Type type4 = new TypeToken<SocketBaseBean<LiveCallBean>>() {}.getType();
                final SocketBaseBean<LiveCallBean> socketBean4 = gson.fromJson(message, type4);
                LiveCallBean callBean = socketBean4.getData();
                callBean.setLiveCall("live.call");
                EventBus.getDefault().post(callBean);
                break;
            case "home.call":
                //语音视频邀请通知
                final Type type9 = new TypeToken<SocketBaseBean<LiveCallBean>>() {}.getType();
                final SocketBaseBean<LiveCallBean> socketBean9 = gson.fromJson(message, type9);
                LiveCallBean callBean9 = socketBean9.getData();
                callBean9.setLiveCall("home.call");
                EventBus.getDefault().post(callBean9);
                break;

            case "live.cancel":
            case "live.refuse":
            case "home.cancel":
                //匹配取消,接听拒绝,取消呼叫
                final Type type5 = new TypeToken<SocketBaseBean<CallCancelBean>>() {}.getType();
                SocketBaseBean<CallCancelBean> socketBean5 = gson.fromJson(message, type5);
                CallCancelBean callCancelBean = socketBean5.getData();
                EventBus.getDefault().post(callCancelBean);
                break;
            case "message.burn":
                final Type type6 = new TypeToken<SocketBaseBean<PictureBurnSocketBean>>() {}.getType();
                SocketBaseBean<PictureBurnSocketBean> socketBean6 = gson.fromJson(message, type6);
                PictureBurnSocketBean data6 = socketBean6.getData();
                EventBus.getDefault().post(data6);
                break;

            case "recommend.video":
                final Type type16 = new TypeToken<SocketBaseBean<RecommendBean>>() {}.getType();
                final SocketBaseBean<RecommendBean> socketBean16 = gson.fromJson(message, type16);
                final RecommendBean recommendBean = socketBean16.getData();
                EventBus.getDefault().post(recommendBean);
                break;
            case "activity.lottery":
                final Type type17 = new TypeToken<SocketBaseBean<LotteryBean>>() {}.getType();
                final SocketBaseBean<LotteryBean> socketBean17 = gson.fromJson(message, type17);
                final LotteryBean lotteryBean = socketBean17.getData();
                LotteryBean.DataBean data = lotteryBean.getData();
                UserPrefs.getInstance().putString("lottery_url", data.getUrl());
                EventBus.getDefault().post(data);
                break;
            case "system.msg":
                final Type type18 = new TypeToken<SocketBaseBean<SystemMessageSocketBean>>() {}.getType();
                final SocketBaseBean<SystemMessageSocketBean> systemBean = gson.fromJson(message, type18);
                FileLogger.debug("systemMessage()","systemMessage="+systemBean.getData().toString());
                SystemMessageSocketBean data10 = systemBean.getData();
                EventBus.getDefault().post(data10);
                UnReadMsgUpdateEvent unReadMsgUpdateEvent10 = new UnReadMsgUpdateEvent();
                EventBus.getDefault().post(unReadMsgUpdateEvent10);
                break;
            case "recommend.wx":
                //微信推荐
                final Type type19 = new TypeToken<SocketBaseBean<WxRecommendBean>>() {}.getType();
                final SocketBaseBean<WxRecommendBean> socketBean19 = gson.fromJson(message, type19);
                final WxRecommendBean wxRecommendBean = socketBean19.getData();
                EventBus.getDefault().post(wxRecommendBean);
                break;
            case "match.count":
                final Type type20 = new TypeToken<SocketBaseBean<MatchCountBean>>() {}.getType();
                final SocketBaseBean<MatchCountBean> socketBean20 = gson.fromJson(message, type20);
                final MatchCountBean matchCountBean = socketBean20.getData();
                EventBus.getDefault().post(matchCountBean);
                break;
            case "game.send":
                //游戏房送礼推送
                final Type type21 = new TypeToken<SocketBaseBean<SendGameSocketBean>>() {}.getType();
                final SocketBaseBean<SendGameSocketBean> socketBean21 = gson.fromJson(message, type21);
                final SendGameSocketBean sendGameSocketBean = socketBean21.getData();
                EventBus.getDefault().post(sendGameSocketBean);
                break;
            case "livegame.join":
            case "groupchat.join":
               // livegame.join：游戏房/群聊加入房间推送
                final Type type22 = new TypeToken<SocketBaseBean<JoinRoomSocketBean>>() {}.getType();
                final SocketBaseBean<JoinRoomSocketBean> socketBean22 = gson.fromJson(message, type22);
                final JoinRoomSocketBean gameJoinBean = socketBean22.getData();
                EventBus.getDefault().post(gameJoinBean);
                break;


            case "livegame.leave":
                //游戏房离开推送
                final Type type3_1 = new TypeToken<SocketBaseBean<LeaveRoomSocketBean>>() {}.getType();
                final SocketBaseBean<LeaveRoomSocketBean> leaveSocketBean = gson.fromJson(message, type3_1);
                final LeaveRoomSocketBean leaveRoomSocketBean = leaveSocketBean.getData();
                EventBus.getDefault().post(leaveRoomSocketBean);
                break;
            case "livegame.close":
                //游戏房下线通知
                final Type type10 = new TypeToken<SocketBaseBean<LiveGameCloseSocketBean>>() {}.getType();
                final SocketBaseBean<LiveGameCloseSocketBean> liveGameCloseSocketBean = gson.fromJson(message, type10);
                final LiveGameCloseSocketBean liveGameCloseBean = liveGameCloseSocketBean.getData();
                if (liveGameCloseBean != null) {
                    EventBus.getDefault().post(liveGameCloseBean);
                }
                break;
            case "livegame.start":
                break;
            case "livegame.message":
            case "groupchat.message":
                //游戏房留言推送
                FileLogger.debug("parseSocketMessage()",bean.getData().toString());
                final Type type11 = new TypeToken<SocketBaseBean<GameMessageSocketBean>>() {}.getType();
                final SocketBaseBean<GameMessageSocketBean> gameMessageSocketBean = gson.fromJson(message, type11);
                final GameMessageSocketBean gameMessageBean = gameMessageSocketBean.getData();
                EventBus.getDefault().post(gameMessageBean);
                break;
            case "livegame.barrage":
            case "groupchat.barrage":
                //游戏房弹幕推送
                final Type type12 = new TypeToken<SocketBaseBean<DanMuBean>>() {}.getType();
                final SocketBaseBean<DanMuBean> socketBean = gson.fromJson(message, type12);
                final DanMuBean danMuBean = socketBean.getData();
                EventBus.getDefault().post(danMuBean);
                break;
            case "channel.broadcast":
                Log.e("chongwu","宠物");
                final Type type56 = new TypeToken<SocketBaseBean<VideoCallBroadCast>>() {}.getType();
                final SocketBaseBean<VideoCallBroadCast> videoCallBean = gson.fromJson(message, type56);
                final VideoCallBroadCast broadCast = videoCallBean.getData();
                EventBus.getDefault().post(broadCast);
                break;

            case "livegame.gift":
                //游戏房礼物推送
                final Type type13 = new TypeToken<SocketBaseBean<GameGiftSocketBean>>() {}.getType();
                final SocketBaseBean<GameGiftSocketBean> socketBean13 = gson.fromJson(message, type13);
                final GameGiftSocketBean gameGiftBean = socketBean13.getData();
                EventBus.getDefault().post(gameGiftBean);
                break;
            case "groupchat.gift":
                final Type type51 = new TypeToken<SocketBaseRoomBean<GameGiftSocketBean>>() {}.getType();
                final SocketBaseRoomBean<GameGiftSocketBean> socketBean131 = gson.fromJson(message, type51);
                final GameGiftSocketBean gameGiftBean1= socketBean131.getData();
                EventBus.getDefault().post(gameGiftBean1);
                break;


            case "livegame.popularity":
                final Type type32 = new TypeToken<SocketBaseBean<GameLivePopBean>>() {}.getType();
                final SocketBaseBean<GameLivePopBean> popularityBean = gson.fromJson(message, type32);
                final GameLivePopBean gameLivePopBean = popularityBean.getData();
                EventBus.getDefault().post(gameLivePopBean);
                break;
            case "global.broadcast":
                final Type type33 = new TypeToken<SocketBaseBean<LotteryBroadCast>>() {}.getType();
                final SocketBaseBean<LotteryBroadCast> broadCastBean = gson.fromJson(message, type33);
                LotteryBroadCast broadCast1 = broadCastBean.getData();
                EventBus.getDefault().post(broadCast1);
                break;

            case "live.novice_video":
                //新手视频聊天匹配成功
                final Type type23 = new TypeToken<SocketBaseBean<MatchVideoBean>>() {}.getType();
                final SocketBaseBean<MatchVideoBean> matchVideoSocketBean = gson.fromJson(message, type23);
                final MatchVideoBean matchVideoBean = matchVideoSocketBean.getData();
                EventBus.getDefault().post(matchVideoBean);
                break;
            case "livepk.send":
                //pk邀请
                final Type type24 = new TypeToken<SocketBaseBean<PkResponseBean>>() {}.getType();
                final SocketBaseBean<PkResponseBean> pkSocketBean = gson.fromJson(message, type24);
                final PkResponseBean pkBean = pkSocketBean.getData();
                EventBus.getDefault().post(pkBean);
                break;
            case "livepk.agree":
                //pk同意进入pk房间
                final Type type25 = new TypeToken<SocketBaseBean<PkCreateBean>>() {}.getType();
                final SocketBaseBean<PkCreateBean> pkCreateBean = gson.fromJson(message, type25);
                final PkCreateBean pkCreateData = pkCreateBean.getData();
                EventBus.getDefault().post(pkCreateData);
                break;
            case "livepk.refuse":
                //pk拒绝
                final Type type26 = new TypeToken<SocketBaseBean<PkRefuseBean>>() {}.getType();
                final SocketBaseBean<PkRefuseBean> refuseBean = gson.fromJson(message, type26);
                final PkRefuseBean refuseData = refuseBean.getData();
                EventBus.getDefault().post(refuseData);
                break;
            case "livepk.timeout":
                //pk超时推送
                final Type type27 = new TypeToken<SocketBaseBean<PkTimeOutBean>>() {}.getType();
                final SocketBaseBean<PkTimeOutBean> timeOutBean = gson.fromJson(message, type27);
                final PkTimeOutBean timeOutData = timeOutBean.getData();
                EventBus.getDefault().post(timeOutData);
                break;
            case "livepk.gift":
                //pk中送礼物
                final Type type28 = new TypeToken<SocketBaseBean<PkSendGiftBean>>() {}.getType();
                final SocketBaseBean<PkSendGiftBean> pkSendGiftBean = gson.fromJson(message, type28);
                final PkSendGiftBean pkSendGiftData = pkSendGiftBean.getData();
                EventBus.getDefault().post(pkSendGiftData);
                break;
            case "livepk.end":
                //pk结束
                final Type type29 = new TypeToken<SocketBaseBean<PkEndBean>>() {}.getType();
                final SocketBaseBean<PkEndBean> pkEndBean = gson.fromJson(message, type29);
                final PkEndBean pkEndData = pkEndBean.getData();
                EventBus.getDefault().post(pkEndData);
                break;
            case "groupchat.group":
                final Type type30 = new TypeToken<SocketListBaseBean>() {}.getType();
                final SocketListBaseBean groupBean = gson.fromJson(message, type30);
                EventBus.getDefault().post(groupBean);
                break;
            case "groupchat.leave":
                final Type type30_2 = new TypeToken<SocketBaseRoomBean<GroupchatLeaveBean>>() {}.getType();
                final SocketBaseRoomBean<GroupchatLeaveBean> leaveBean = gson.fromJson(message, type30_2);
                EventBus.getDefault().post(leaveBean);
                break;
            case "groupchat.close":
                //群聊关闭通知
                final Type type_group = new TypeToken<SocketBaseRoomBean<GroupchatCloseBean>>() {}.getType();
                final SocketBaseRoomBean<GroupchatCloseBean> groupCloseSocketBean = gson.fromJson(message, type_group);
                final GroupchatCloseBean groupCloseBean = groupCloseSocketBean.getData();
                EventBus.getDefault().post(groupCloseBean);
                break;
            case "groupchat.timeout":
                final Type type_timeout = new TypeToken<SocketBaseRoomBean<GroupTimeOutBean>>() {}.getType();
                final SocketBaseRoomBean<GroupTimeOutBean> groupTimeOutSocketBean = gson.fromJson(message, type_timeout);
                final GroupTimeOutBean groupTimeOutBean = groupTimeOutSocketBean.getData();
                EventBus.getDefault().post(groupTimeOutBean);
                break;
            case "groupchat.forbidden":
                final Type type_group_forbid = new TypeToken<SocketBaseRoomBean<ForbiddenBean>>() {}.getType();
                final SocketBaseRoomBean<ForbiddenBean> groupForbidBean = gson.fromJson(message, type_group_forbid);
                ForbiddenBean forbiddenBean = groupForbidBean.getData();
                EventBus.getDefault().post(forbiddenBean);
                break;
            case "live.masking":
                final Type type31 = new TypeToken<SocketBaseBean<MaskingDataBean>>() {}.getType();
                final SocketBaseBean<MaskingDataBean> maskingDataSocketBean = gson.fromJson(message, type31);
                final MaskingDataBean maskingDataBean = maskingDataSocketBean.getData();
                if (maskingDataBean != null) {
                    EventBus.getDefault().post(maskingDataBean);
                }
                break;

        }
    }

    public void send(String msg) {
        try {
            RxWebSocket.send(url, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        io.reactivex.disposables.Disposable connection = socketListener.getDisposable();
        if (connection != null && !connection.isDisposed()) {
            connection.dispose();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private com.dhh.websocket.WebSocketSubscriber socketListener = new com.dhh.websocket.WebSocketSubscriber() {

        @Override
        protected void onOpen(WebSocket response) {
            sendLogin();
            schedulePing();
            status.setStatus("1");
            EventBus.getDefault().post(status);// 连接成功返回这个状态
        }

        @Override
        protected void onMessage(String message) {
            try {
                dispatchMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onReconnect() {
            status.setStatus("2");
            EventBus.getDefault().post(status);
        }

        @Override
        protected void onClose() {
            if (pingTask != null) {
                handler.removeCallbacks(pingTask);
            }
            if (roomHeartTask != null) {
                handler.removeCallbacks(roomHeartTask);
            }
        }
    };

    public void startRoomHeart(String room_id) {
        if (roomHeartTask == null) {
            roomHeartTask = new RoomHeartTask();
        }
        roomHeartTask.setRoomId(room_id);
        // One heartbeat loop at a time: a running one is replaced.
        handler.removeCallbacks(roomHeartTask);
        handler.post(roomHeartTask);
    }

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
            handler.postDelayed(this, 5000);
        }
    }

    private void sendRoomHeart(String room_id) {
        JSONObject liveHeart = new JSONObject();
        JSONObject time = new JSONObject();
        try {
            liveHeart.put("type", "live.heart");
            time.put("room_id", room_id);
            liveHeart.put("data", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        send(liveHeart.toString());

        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", room_id);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String s = (String) response;
                BaseBean bean = gson.fromJson(s, BaseBean.class);
                if (!"0".equals(bean.getCode())) {
                    EventBus.getDefault().post(new SendRoomHeartFailEvent());
                }
            }

            @Override
            public void onError(Object response) {
                EventBus.getDefault().post(new SendRoomHeartFailEvent());
            }
        }, "post", map, "api/Room.Live/heart");

    }
}
