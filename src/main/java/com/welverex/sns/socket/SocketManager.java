package com.welverex.sns.socket;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dhh.rxlifecycle2.f_2;
import com.dhh.websocket.b_2;
import com.google.a.e_2;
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
import com.welverex.sns.net.HttpClient;
import com.welverex.sns.callback.ResponseCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ah;

import org.greenrobot.eventbus.c_2;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {
    private static SocketManager instance;

    private Handler handler;
    private e_2 gson;
    private String url;
    private boolean started;
    private PingTask pingTask;
    private SocketStatus status;
    private RoomHeartTask roomHeartTask;

    private SocketManager() {
        status = new SocketStatus();
        gson = new e_2();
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
            url = "ws://" + imBackUpDomain + ":" + backUpPort;
        } else {
            return;
        }

        b_2.a(new com.dhh.websocket.a_2.a_3()
                .a(false)
                .a(2L, TimeUnit.SECONDS)
                .a());
        b_2.a(url)
                .a(f_2.a(activity).a())
                .a(socketListener);
    }

    //连接后发送登录信息
    private void sendLogin() {
        final String uid = UserPrefs.getInstance().getString("user_uid", "");
        final String token = UserPrefs.getInstance().getString("user_token", "");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) return;

        SendSocketLoginBean bean = new SendSocketLoginBean("connect.login", new SendSocketLoginBean.DataBean(uid,
                token));
        String json = gson.a(bean);
        b_2.a(url, json);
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
        final SocketBaseBean<Object> bean = gson.a(message, SocketBaseBean.class);
        switch (bean.getType()) {
            case "connect.login_error":
                final Type type14 = new com.google.a.c.a_2<SocketBaseBean<BaseBean>>() {}.b();
                final SocketBaseBean<BaseBean> socketBean14 = gson.a(message, type14);
                final BaseBean data14 = socketBean14.getData();
                if (data14 != null) {
                    "400".equals(data14.getCode());
                }
                break;

            case "live.create":
            case "live.create_by_call":
            case "live.create_by_home_call":
                //匹配成功，开始房间心跳
                final Type type15 = new com.google.a.c.a_2<SocketBaseBean<MatchSuccessInfo>>() {}.b();
                final SocketBaseBean<MatchSuccessInfo> socketBean15 = gson.a(message, type15);
                MatchSuccessInfo matchSuccessInfo = socketBean15.getData();
                String type = socketBean15.getType();
                matchSuccessInfo.setTypeCall(type);
                c_2.a().d(matchSuccessInfo);
                if (matchSuccessInfo.getData() != null) {
                    startRoomHeart(matchSuccessInfo.getData().getRoomId());
                }
                break;
            case "live.heart":
                final Type type7 = new com.google.a.c.a_2<SocketBaseBean<LiveHeartBean>>() {}.b();
                final SocketBaseBean<LiveHeartBean> socketBean7 = gson.a(message, type7);
                final LiveHeartBean data7 = socketBean7.getData();
                if (data7 != null) {
                    c_2.a().d(data7);
                }
                break;
            case "live.close":
                final Type type1 = new com.google.a.c.a_2<SocketBaseBean<LiveCloseSocketBean>>() {}.b();
                final SocketBaseBean<LiveCloseSocketBean> socketBean1 = gson.a(message, type1);
                final LiveCloseSocketBean data1 = socketBean1.getData();
                if (data1 != null) {
                    c_2.a().d(data1);
                }
                break;
            case "gift.send":
                final Type type2 = new com.google.a.c.a_2<SocketBaseBean<GiftSocketBean>>() {}.b();
                final SocketBaseBean<GiftSocketBean> socketBean2 = gson.a(message, type2);
                final GiftSocketBean data2 = socketBean2.getData();
                c_2.a().d(data2);
                break;
            case "message.send":
            case "message_send_custom_faq":
                final Type type333 = new com.google.a.c.a_2<SocketBaseBean<MessageSocketBean>>() {}.b();
                final SocketBaseBean<MessageSocketBean> messageBean2 = gson.a(message, type333);
                FileLogger.debug("systemMessage()","messageBean.getData().toString()="+messageBean2.getData().toString());
                c_2.a().d(messageBean2);
                UnReadMsgUpdateEvent unReadMsgUpdateEvent = new UnReadMsgUpdateEvent();
                c_2.a().d(unReadMsgUpdateEvent);
                break;
            case "live.call":
                //语音视频邀请通知
                final Type type4 = new com.google.a.c.a_2<SocketBaseBean<LiveCallBean>>() {}.b();
                final SocketBaseBean<LiveCallBean> socketBean4 = gson.a(message, type4);
                LiveCallBean callBean = socketBean4.getData();
                callBean.setLiveCall("live.call");
                c_2.a().d(callBean);
                break;
            case "home.call":
                //语音视频邀请通知
                final Type type9 = new com.google.a.c.a_2<SocketBaseBean<LiveCallBean>>() {}.b();
                final SocketBaseBean<LiveCallBean> socketBean9 = gson.a(message, type9);
                LiveCallBean callBean9 = socketBean9.getData();
                callBean9.setLiveCall("home.call");
                c_2.a().d(callBean9);
                break;

            case "live.cancel":
            case "live.refuse":
            case "home.cancel":
                //匹配取消,接听拒绝,取消呼叫
                final Type type5 = new com.google.a.c.a_2<SocketBaseBean<CallCancelBean>>() {}.b();
                SocketBaseBean<CallCancelBean> socketBean5 = gson.a(message, type5);
                CallCancelBean callCancelBean = socketBean5.getData();
                c_2.a().d(callCancelBean);
                c_2.a().d(socketBean5);
                break;
            case "message.burn":
                final Type type6 = new com.google.a.c.a_2<SocketBaseBean<PictureBurnSocketBean>>() {}.b();
                SocketBaseBean<PictureBurnSocketBean> socketBean6 = gson.a(message, type6);
                PictureBurnSocketBean data6 = socketBean6.getData();
                c_2.a().d(data6);
                break;

            case "recommend.video":
                final Type type16 = new com.google.a.c.a_2<SocketBaseBean<RecommendBean>>() {}.b();
                final SocketBaseBean<RecommendBean> socketBean16 = gson.a(message, type16);
                final RecommendBean recommendBean = socketBean16.getData();
                c_2.a().d(recommendBean);
                break;
            case "activity.lottery":
                final Type type17 = new com.google.a.c.a_2<SocketBaseBean<LotteryBean>>() {}.b();
                final SocketBaseBean<LotteryBean> socketBean17 = gson.a(message, type17);
                final LotteryBean lotteryBean = socketBean17.getData();
                LotteryBean.DataBean data = lotteryBean.getData();
                UserPrefs.getInstance().putString("lottery_url", data.getUrl());
                c_2.a().d(data);
                break;
            case "system.msg":
                final Type type18 = new com.google.a.c.a_2<SocketBaseBean<SystemMessageSocketBean>>() {}.b();
                final SocketBaseBean<SystemMessageSocketBean> systemBean = gson.a(message, type18);
                FileLogger.debug("systemMessage()","systemMessage="+systemBean.getData().toString());
                SystemMessageSocketBean data10 = systemBean.getData();
                c_2.a().d(data10);
                UnReadMsgUpdateEvent unReadMsgUpdateEvent10 = new UnReadMsgUpdateEvent();
                c_2.a().d(unReadMsgUpdateEvent10);
                break;
            case "recommend.wx":
                //微信推荐
                final Type type19 = new com.google.a.c.a_2<SocketBaseBean<WxRecommendBean>>() {}.b();
                final SocketBaseBean<WxRecommendBean> socketBean19 = gson.a(message, type19);
                final WxRecommendBean wxRecommendBean = socketBean19.getData();
                c_2.a().d(wxRecommendBean);
                break;
            case "match.count":
                final Type type20 = new com.google.a.c.a_2<SocketBaseBean<MatchCountBean>>() {}.b();
                final SocketBaseBean<MatchCountBean> socketBean20 = gson.a(message, type20);
                final MatchCountBean matchCountBean = socketBean20.getData();
                c_2.a().d(matchCountBean);
                break;
            case "game.send":
                //游戏房送礼推送
                final Type type21 = new com.google.a.c.a_2<SocketBaseBean<SendGameSocketBean>>() {}.b();
                final SocketBaseBean<SendGameSocketBean> socketBean21 = gson.a(message, type21);
                final SendGameSocketBean sendGameSocketBean = socketBean21.getData();
                c_2.a().d(sendGameSocketBean);
                break;
            case "livegame.join":
            case "groupchat.join":
               // livegame.join：游戏房/群聊加入房间推送
                final Type type22 = new com.google.a.c.a_2<SocketBaseBean<JoinRoomSocketBean>>() {}.b();
                final SocketBaseBean<JoinRoomSocketBean> socketBean22 = gson.a(message, type22);
                final JoinRoomSocketBean gameJoinBean = socketBean22.getData();
                c_2.a().d(gameJoinBean);
                break;


            case "livegame.leave":
                //游戏房离开推送
                final Type type3_1 = new com.google.a.c.a_2<SocketBaseBean<LeaveRoomSocketBean>>() {}.b();
                final SocketBaseBean<LeaveRoomSocketBean> leaveSocketBean = gson.a(message, type3_1);
                final LeaveRoomSocketBean leaveRoomSocketBean = leaveSocketBean.getData();
                c_2.a().d(leaveRoomSocketBean);
                break;
            case "livegame.close":
                //游戏房下线通知
                final Type type10 = new com.google.a.c.a_2<SocketBaseBean<LiveGameCloseSocketBean>>() {}.b();
                final SocketBaseBean<LiveGameCloseSocketBean> liveGameCloseSocketBean = gson.a(message, type10);
                final LiveGameCloseSocketBean liveGameCloseBean = liveGameCloseSocketBean.getData();
                if (liveGameCloseBean != null) {
                    c_2.a().d(liveGameCloseBean);
                }
                break;
            case "livegame.start":
                break;
            case "livegame.message":
            case "groupchat.message":
                //游戏房留言推送
                FileLogger.debug("parseSocketMessage()",bean.getData().toString());
                final Type type11 = new com.google.a.c.a_2<SocketBaseBean<GameMessageSocketBean>>() {}.b();
                final SocketBaseBean<GameMessageSocketBean> gameMessageSocketBean = gson.a(message, type11);
                final GameMessageSocketBean gameMessageBean = gameMessageSocketBean.getData();
                c_2.a().d(gameMessageBean);
                break;
            case "livegame.barrage":
            case "groupchat.barrage":
                //游戏房弹幕推送
                final Type type12 = new com.google.a.c.a_2<SocketBaseBean<DanMuBean>>() {}.b();
                final SocketBaseBean<DanMuBean> socketBean = gson.a(message, type12);
                final DanMuBean danMuBean = socketBean.getData();
                c_2.a().d(danMuBean);
                break;
            case "channel.broadcast":
                Log.e("chongwu","宠物");
                final Type type56 = new com.google.a.c.a_2<SocketBaseBean<VideoCallBroadCast>>() {}.b();
                final SocketBaseBean<VideoCallBroadCast> videoCallBean = gson.a(message, type56);
                final VideoCallBroadCast broadCast = videoCallBean.getData();
                c_2.a().d(broadCast);
                break;

            case "livegame.gift":
                //游戏房礼物推送
                final Type type13 = new com.google.a.c.a_2<SocketBaseBean<GameGiftSocketBean>>() {}.b();
                final SocketBaseBean<GameGiftSocketBean> socketBean13 = gson.a(message, type13);
                final GameGiftSocketBean gameGiftBean = socketBean13.getData();
                c_2.a().d(gameGiftBean);
                break;
            case "groupchat.gift":
                final Type type51 = new com.google.a.c.a_2<SocketBaseRoomBean<GameGiftSocketBean>>() {}.b();
                final SocketBaseRoomBean<GameGiftSocketBean> socketBean131 = gson.a(message, type51);
                final GameGiftSocketBean gameGiftBean1= socketBean131.getData();
                c_2.a().d(gameGiftBean1);
                break;


            case "livegame.popularity":
                final Type type32 = new com.google.a.c.a_2<SocketBaseBean<GameLivePopBean>>() {}.b();
                final SocketBaseBean<GameLivePopBean> popularityBean = gson.a(message, type32);
                final GameLivePopBean gameLivePopBean = popularityBean.getData();
                c_2.a().d(gameLivePopBean);
                break;
            case "global.broadcast":
                final Type type33 = new com.google.a.c.a_2<SocketBaseBean<LotteryBroadCast>>() {}.b();
                final SocketBaseBean<LotteryBroadCast> broadCastBean = gson.a(message, type33);
                LotteryBroadCast broadCast1 = broadCastBean.getData();
                c_2.a().d(broadCast1);
                break;

            case "live.novice_video":
                //新手视频聊天匹配成功
                final Type type23 = new com.google.a.c.a_2<SocketBaseBean<MatchVideoBean>>() {}.b();
                final SocketBaseBean<MatchVideoBean> matchVideoSocketBean = gson.a(message, type23);
                final MatchVideoBean matchVideoBean = matchVideoSocketBean.getData();
                c_2.a().d(matchVideoBean);
                break;
            case "livepk.send":
                //pk邀请
                final Type type24 = new com.google.a.c.a_2<SocketBaseBean<PkResponseBean>>() {}.b();
                final SocketBaseBean<PkResponseBean> pkSocketBean = gson.a(message, type24);
                final PkResponseBean pkBean = pkSocketBean.getData();
                c_2.a().d(pkBean);
                break;
            case "livepk.agree":
                //pk同意进入pk房间
                final Type type25 = new com.google.a.c.a_2<SocketBaseBean<PkCreateBean>>() {}.b();
                final SocketBaseBean<PkCreateBean> pkCreateBean = gson.a(message, type25);
                final PkCreateBean pkCreateData = pkCreateBean.getData();
                c_2.a().d(pkCreateData);
                break;
            case "livepk.refuse":
                //pk拒绝
                final Type type26 = new com.google.a.c.a_2<SocketBaseBean<PkRefuseBean>>() {}.b();
                final SocketBaseBean<PkRefuseBean> refuseBean = gson.a(message, type26);
                final PkRefuseBean refuseData = refuseBean.getData();
                c_2.a().d(refuseData);
                break;
            case "livepk.timeout":
                //pk超时推送
                final Type type27 = new com.google.a.c.a_2<SocketBaseBean<PkTimeOutBean>>() {}.b();
                final SocketBaseBean<PkTimeOutBean> timeOutBean = gson.a(message, type27);
                final PkTimeOutBean timeOutData = timeOutBean.getData();
                c_2.a().d(timeOutData);
                break;
            case "livepk.gift":
                //pk中送礼物
                final Type type28 = new com.google.a.c.a_2<SocketBaseBean<PkSendGiftBean>>() {}.b();
                final SocketBaseBean<PkSendGiftBean> pkSendGiftBean = gson.a(message, type28);
                final PkSendGiftBean pkSendGiftData = pkSendGiftBean.getData();
                c_2.a().d(pkSendGiftData);
                break;
            case "livepk.end":
                //pk结束
                final Type type29 = new com.google.a.c.a_2<SocketBaseBean<PkEndBean>>() {}.b();
                final SocketBaseBean<PkEndBean> pkEndBean = gson.a(message, type29);
                final PkEndBean pkEndData = pkEndBean.getData();
                c_2.a().d(pkEndData);
                break;
            case "groupchat.group":
                final Type type30 = new com.google.a.c.a_2<SocketListBaseBean>() {}.b();
                final SocketListBaseBean groupBean = gson.a(message, type30);
                c_2.a().d(groupBean);
                break;
            case "groupchat.leave":
                final Type type30_2 = new com.google.a.c.a_2<SocketBaseRoomBean<GroupchatLeaveBean>>() {}.b();
                final SocketBaseRoomBean<GroupchatLeaveBean> leaveBean = gson.a(message, type30_2);
                c_2.a().d(leaveBean);
                break;
            case "groupchat.close":
                //群聊关闭通知
                final Type type_group = new com.google.a.c.a_2<SocketBaseRoomBean<GroupchatCloseBean>>() {}.b();
                final SocketBaseRoomBean<GroupchatCloseBean> groupCloseSocketBean = gson.a(message, type_group);
                final GroupchatCloseBean groupCloseBean = groupCloseSocketBean.getData();
                c_2.a().d(groupCloseBean);
                break;
            case "groupchat.timeout":
                final Type type_timeout = new com.google.a.c.a_2<SocketBaseRoomBean<GroupTimeOutBean>>() {}.b();
                final SocketBaseRoomBean<GroupTimeOutBean> groupTimeOutSocketBean = gson.a(message, type_timeout);
                final GroupTimeOutBean groupTimeOutBean = groupTimeOutSocketBean.getData();
                c_2.a().d(groupTimeOutBean);
                break;
            case "groupchat.forbidden":
                final Type type_group_forbid = new com.google.a.c.a_2<SocketBaseRoomBean<ForbiddenBean>>() {}.b();
                final SocketBaseRoomBean<ForbiddenBean> groupForbidBean = gson.a(message, type_group_forbid);
                ForbiddenBean forbiddenBean = groupForbidBean.getData();
                c_2.a().d(forbiddenBean);
                break;
            case "live.masking":
                final Type type31 = new com.google.a.c.a_2<SocketBaseBean<MaskingDataBean>>() {}.b();
                final SocketBaseBean<MaskingDataBean> maskingDataSocketBean = gson.a(message, type31);
                final MaskingDataBean maskingDataBean = maskingDataSocketBean.getData();
                if (maskingDataBean != null) {
                    c_2.a().d(maskingDataBean);
                }
                break;

        }
    }

    public void send(String msg) {
        try {
            b_2.a(url, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        b.b.b.b_2 connection = socketListener.b();
        if (connection != null && !connection.b()) {
            connection.a();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private com.dhh.websocket.e_2 socketListener = new com.dhh.websocket.e_2() {

        @Override
        protected void a(ah response) {
            sendLogin();
            schedulePing();
            status.setStatus("1");
            c_2.a().d(status);// 连接成功返回这个状态
        }

        @Override
        protected void a(String message) {
            try {
                dispatchMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void c() {
            status.setStatus("2");
            c_2.a().d(status);
        }

        @Override
        protected void d() {
            if (pingTask != null) {
                handler.removeCallbacks(pingTask);
            }
        }
    };

    public void startRoomHeart(String room_id) {
        if (roomHeartTask == null) {
            roomHeartTask = new RoomHeartTask();
        }
        roomHeartTask.setRoomId(room_id);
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
                BaseBean bean = gson.a(s, BaseBean.class);
                if (!"0".equals(bean.getCode())) {
                    c_2.a().d(new SendRoomHeartFailEvent());
                }
            }

            @Override
            public void onError(Object response) {
                c_2.a().d(new SendRoomHeartFailEvent());
            }
        }, "post", map, "api/Room.Live/heart");

    }
}
