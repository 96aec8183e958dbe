/*
 * Binds each chat message to a row layout chosen by its item type and fills that row's text,
 * images and sizes. The constructor maps every type number to a layout, and convert then switches
 * on the same number. convert formats the send time and reads the price fields. It then serializes
 * the message payload to JSON with the shared Gson and parses it back with a TypeToken for the
 * case's bean type, which gives the info field a concrete class. Most cases end by loading the
 * sender avatar with an image-resize query suffix and setting the time text.
 */
package com.welverex.sns.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.bean.BurnAfterReadBean;
import com.welverex.sns.bean.GiftSocketBean;
import com.welverex.sns.bean.MyCustomeChatBean;
import com.welverex.sns.bean.UserBaseBean;
import com.welverex.sns.bean.VideoGuideBean;
import com.welverex.sns.refoctbean.ImageBean;
import com.welverex.sns.refoctbean.VideoBean;
import com.welverex.sns.refoctbean.VoiceBean;
import com.welverex.sns.refoctbean.VoiceChatBean;
import com.welverex.sns.utils.DensityUtils;
import com.welverex.sns.utils.FileLogger;
import com.welverex.sns.utils.TimeFormatter;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Types that differ only by the user or anchor variant share one case in convert. For example, 23
 * and 24 pick different layouts but are bound by the same code.
 */
public class FriendChatAdapter extends BaseMultiItemQuickAdapter<MyCustomeChatBean,BaseViewHolder>{
    /**
     * Used as the Glide context, for dp-to-px conversion and for the resources behind the rounded
     * image drawables.
     */
    private Activity activity;
    /**
     * Shared by every convert call for the JSON round trip that turns the untyped message payload
     * into a typed bean.
     */
    Gson gson = new Gson();
    /**
     * The list may be null, as the annotation allows, and is handed straight to the base adapter.
     */
    public FriendChatAdapter(@Nullable List<MyCustomeChatBean> data,Activity activity) {
        super(data);
        this.activity = activity;
        // Each addItemType pairs a type number with its row layout. convert relies on these
        // numbers, so a layout change here must keep the matching case below in step.
        addItemType(0, R.layout.item_friend_chat_send_picture);
        addItemType(23, R.layout.item_user_friend_chat_send_text);
        addItemType(24, R.layout.item_anchor_friend_chat_send_text);

        addItemType(33, R.layout.item_user_friend_chat_receive_text);
        addItemType(34, R.layout.item_anchor_friend_chat_receive_text);

        addItemType(37, R.layout.item_user_friend_chat_send_voice);
        addItemType(38, R.layout.item_anchor_friend_chat_send_voice);

        addItemType(35, R.layout.item_user_friend_chat_receive_voice);
        addItemType(36, R.layout.item_anchor_friend_chat_receive_voice);

        addItemType(41, R.layout.item_user_friend_chat_voice_chat_result);
        addItemType(42, R.layout.item_anchor_friend_chat_voice_chat_result);

        addItemType(43, R.layout.item_user_friend_chat_receive_chat_result);
        addItemType(44, R.layout.item_anchor_friend_chat_receive_chat_result);

        addItemType(51, R.layout.item_user_friend_chat_send_video_detail);
        addItemType(52, R.layout.item_anchor_friend_chat_send_video_detail);

        addItemType(53, R.layout.item_user_friend_chat_receive_video_detail);
        addItemType(54, R.layout.item_anchor_friend_chat_receive_video_detail);

        // Sent and received variants of the same kind differ by 10: 0/10 picture, 6/16 burn after
        // read, 7/17 burned icon, 8/18 gift, 9/19 private image. Types 7 and 17 have no case in
        // convert, so their rows get only the steps done before the switch.
        addItemType(6,R.layout.item_friend_chat_send_burn_after_read);
        addItemType(7,R.layout.item_friend_chat_send_been_burned_icon);
        addItemType(8,R.layout.item_friend_chat_send_gift);
        addItemType(9,R.layout.item_friend_chat_send_privte_image_picture);
        addItemType(10,R.layout.item_friend_chat_receive_picture);
        addItemType(16,R.layout.item_friend_chat_receive_burn_after_read);
        addItemType(17,R.layout.item_friend_chat_receive_been_burned_icon);
        addItemType(18,R.layout.item_friend_chat_receive_gift);

        addItemType(19,R.layout.item_friend_chat_receive_privte_image);

        // 66 is a bare time/text line, 88 and 99 are unconnected notices, and 69 and 79 are video
        // rows that show a frame from the video.
        addItemType(66,R.layout.item_anchor_chat_receive_time_text);
        addItemType(88,R.layout.item_friend_unconnected_text);
        addItemType(99,R.layout.item_anchor_unconnected_text);

        addItemType(69, R.layout.item_friend_video);
        addItemType(79, R.layout.item_anchor_video);

    }

    @Override
    protected void convert(BaseViewHolder helper, MyCustomeChatBean item) {
        // The sender is the source of the avatar in every case that shows one.
        UserBaseBean fromUserBaseBean = item.getFromUser();
        item.getToUser();
        String json = null;
        MyCustomeChatBean.MessageInfo messageInfo = item.getData();

        // create_at must be a decimal number, because Long.parseLong throws NumberFormatException
        // on null or non-numeric text. That exception leaves convert before any view is bound.
        String sendTime = messageInfo.getCreate_at();
        String datatime = TimeFormatter.getInstance().formatTime(Long.parseLong(sendTime));

        // diamond and show_diamond feed the price label. Cases 10/19, 33/34 and 35/36 set both its
        // text and its visibility, while 37/38 and 18 only set its text.
        String willGoldSingle = messageInfo.getDiamond();
        String isShowDiamond =  messageInfo.getShow_diamond();
        FileLogger.debug("FriendChatRvNewAdapter()", "isShowDiamond="+isShowDiamond);
        // Re-parsing this JSON with a TypeToken is what turns the generic info field into the
        // case's bean class. Without the TypeToken, Gson would leave it as a generic map.
        json = gson.toJson(messageInfo);

        // These listeners are registered before the switch, so every row type gets them, including
        // type 66, which returns early.
        helper.addOnClickListener(R.id.img);
        helper.addOnClickListener(R.id.content);
        // May be null because not every row layout holds tv_price. Each case that uses it checks
        // for null first.
        TextView tvPrice =   helper.getView(R.id.tv_price);
        FileLogger.debug("convert()", item.getItemType() + "=bean.getItemType()");
        final ImageView contentImage ;
        int cornerRadius;
        Type dataType;
        switch (item.getItemType()) {
            // Returns at once, so the avatar and time are not set for this row.
            case 66:
                helper.setText(R.id.tv_content, messageInfo.getMsg());
                FileLogger.debug("convert()", "111111");
                return;

            case 88:
            case 99:
                helper.setText(R.id.content, messageInfo.getMsg());

                ImageView unconnectedAvatar = helper.getView(R.id.img);

                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(unconnectedAvatar);
                helper.setText(R.id.time, datatime);
                break;
            // There is no break, so type 79 falls through into the type 69 code. The avatar and
            // time are therefore set twice, and the video frame is shown as well.
            case 79:
                final ImageView anchorVideoAvatar;
                anchorVideoAvatar = helper.getView(R.id.img);
                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(anchorVideoAvatar);
                helper.setText(R.id.time, datatime);
            case 69:
                final ImageView videoFrame = helper.getView(R.id.content);

                dataType = new TypeToken<MyCustomeChatBean.MessageInfo<VideoGuideBean>>() {
                }.getType();
                MyCustomeChatBean.MessageInfo<VideoGuideBean> videoGudeBean = gson.fromJson(json, dataType) ;
                VideoGuideBean videoGuideBean = videoGudeBean.getInfo();
                // Reads the remote video by URL with an empty header map. The frame is taken
                // synchronously inside convert.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(videoGuideBean.getVideo_url(), new HashMap<String, String>());//根据url抓取视频信息
                // The time is in microseconds: 10 × 1000 × 1000 = 10 s. OPTION_CLOSEST_SYNC takes
                // the sync frame nearest that point. getFrameAtTime returns null when no frame can
                // be retrieved.
                Bitmap thumb = media.getFrameAtTime(10 * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // release is wrapped because it is declared to throw IOException. It frees the
                // retriever once the frame has been taken, whether or not a frame was found.
                try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                // Without a frame the row shows no thumbnail.
                if (thumb != null) {
                    // Encodes the frame as lossless PNG into a byte array that Glide then loads
                    // into the content view. The quality argument does not matter for PNG.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bitmap = baos.toByteArray();
                    Glide.with(this.mContext).load(bitmap).into(videoFrame);
                }
                if (item.getItemType() == 69) {
                    FileLogger.debug("contor,","videoGuideBean.getVideoUrl="+videoGuideBean.getVideo_url());
                }

                // Both 69 and 79 rows reach this line and set the avatar and time from the same
                // sender.
                final ImageView videoAvatar = helper.getView(R.id.img);
                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(videoAvatar);
                helper.setText(R.id.time, "" + datatime);
                break;
            // Sent picture and sent private image share the sizing and rounding code.
            case 0:
            case 9:
                //解析
                dataType = new TypeToken<MyCustomeChatBean.MessageInfo<ImageBean>>() {
                }.getType();
                MyCustomeChatBean.MessageInfo<ImageBean> imgBean = gson.fromJson(json, dataType);
                final ImageBean imgInfo = imgBean.getInfo();

                contentImage = helper.getView(R.id.content);
                //尺寸做处理

                RelativeLayout.LayoutParams sentParams = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();

                // Integer division decides the fixed-box branch. For example, 800×200 gives
                // 800/200 = 4 > 2, so the box is 141×56 dp. A 580×200 image gives 580/200 = 2,
                // which is not > 2, so it gets a height of 112 dp and a width of about 112 × 2.9 ≈
                // 325 dp.
                int sentWidth = 0;
                int sentHeight = 0;
                String sentOriginalWidth = imgInfo.getImage_width();
                String sentOriginalHeight = imgInfo.getImage_height();
                // A null or non-numeric size, or a zero side reaching a division, throws into the
                // catch, which gives the picture the 112 dp square box.
                try {
                    int sentImageWidth = Integer.parseInt(sentOriginalWidth.trim());
                    int sentImageHeight = Integer.parseInt(sentOriginalHeight.trim());

                    // The ratio limit is compared against a truncated quotient, so any ratio below
                    // 3.0 counts as within the limit.
                    int sentRatioMax = 2;

                    //假如宽度大
                    if (sentImageWidth > sentImageHeight) {
                        if ((sentImageWidth / sentImageHeight) > sentRatioMax) {//假如比例大于ratioMax，宽高取固定值
                            sentWidth = DensityUtils.getInstance().dpToPx(activity, 141);
                            sentHeight = DensityUtils.getInstance().dpToPx(activity, 56);

                        } else {//假如比例小于ratioMax，高度固定值，宽度作响应调整
                            sentHeight = DensityUtils.getInstance().dpToPx(activity, 112);
                            // The width keeps the image's aspect ratio against the fixed height.
                            // The cast to int drops any fraction of a pixel.
                            sentWidth = (int) (sentHeight * sentImageWidth * 1.0 / sentImageHeight);
                        }
                    } else {
                        //高度大
                        if ((sentImageHeight / sentImageWidth) > sentRatioMax) {//假如比例大于ratioMax，宽高取固定值
                            sentWidth = DensityUtils.getInstance().dpToPx(activity, 56);
                            sentHeight = DensityUtils.getInstance().dpToPx(activity, 141);
                        } else {//假如比例小于ratioMax，高度固定值，宽度作响应调整
                            sentHeight = DensityUtils.getInstance().dpToPx(activity, 112);
                            sentHeight = DensityUtils.getInstance().dpToPx(activity, 112);
                            // Equal sides land in this branch. A 200×200 image gives a quotient of
                            // 1, so it is drawn as a 112 dp square.
                            sentWidth = (int) (sentHeight * sentImageWidth * 1.0 / sentImageHeight);
                        }

                    }
                    sentParams.width = sentWidth;
                    sentParams.height = sentHeight;
                } catch (Exception e) {
                    sentParams.width = sentParams.height = DensityUtils.getInstance().dpToPx(activity, 112);
                }
                // Applied after the try, so both the computed size and the fallback square reach
                // the view.
                contentImage.setLayoutParams(sentParams);

                // cornerRadius and contentImage are read inside the callback, so each may be assigned
                // only once on any path. A second assignment within the same case would not
                // compile.
                cornerRadius = DensityUtils.getInstance().dpToPx(activity, 4);
                // asBitmap gives the target a Bitmap. setResource first shows it plainly through
                // the superclass and then replaces it with a drawable rounded at 4 dp.
                Glide.with(activity).load(imgInfo.image_url).asBitmap().into(new BitmapImageViewTarget(contentImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(cornerRadius);
                        contentImage.setImageDrawable(circularBitmapDrawable);

                    }
                });

                ImageView sentPictureAvatar = helper.getView(R.id.img);
                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(sentPictureAvatar);
                helper.setText(R.id.time, datatime);
                break;

            // Received picture and received private image use the same sizing rules as the sent
            // ones. The difference is that the layout params are set inside the try.
            case 10:
            case 19:
                //解析
                dataType = new TypeToken<MyCustomeChatBean.MessageInfo<ImageBean>>() {
                }.getType();
                MyCustomeChatBean.MessageInfo<ImageBean> receivedImage = gson.fromJson(json, dataType);
                final ImageBean receivedImageBean = receivedImage.getInfo();
                contentImage = helper.getView(R.id.content);
                //尺寸做处理

                int width = 0;
                int height = 0;
                // The catch here is empty, so a missing or non-numeric size, or a zero side,
                // leaves the view at whatever size it already has.
                try {
                    String originalWidth = ((ImageBean) receivedImage.getInfo()).image_width;
                    String originalHeight = ((ImageBean) receivedImage.getInfo()).image_height;
                    int iWidth = Integer.parseInt(originalWidth.trim());
                    int iHeight = Integer.parseInt(originalHeight.trim());

                    int ratioMax = 2;

                    //假如宽度大
                    if (iWidth > iHeight) {
                        if ((iWidth / iHeight) > ratioMax) {//假如比例大于ratioMax，宽高取固定值
                            width = DensityUtils.getInstance().dpToPx(activity, 141);
                            height = DensityUtils.getInstance().dpToPx(activity, 56);

                        } else {//假如比例小于ratioMax，高度固定值，宽度作响应调整
                            height = DensityUtils.getInstance().dpToPx(activity, 112);
                            width = (int) (height * iWidth * 1.0 / iHeight);
                        }
                    } else {
                        //高度大
                        if ((iHeight / iWidth) > ratioMax) {//假如比例大于ratioMax，宽高取固定值
                            width = DensityUtils.getInstance().dpToPx(activity, 56);
                            height = DensityUtils.getInstance().dpToPx(activity, 141);
                        } else {//假如比例小于ratioMax，高度固定值，宽度作响应调整
                            height = DensityUtils.getInstance().dpToPx(activity, 112);
                            height = DensityUtils.getInstance().dpToPx(activity, 112);
                            width = (int) (height * iWidth * 1.0 / iHeight);
                        }

                    }
                    // Only reached when every parse and division above has succeeded.
                    RelativeLayout.LayoutParams receivedParams = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
                    receivedParams.width = width;
                    receivedParams.height = height;
                    contentImage.setLayoutParams(receivedParams);
                } catch (Exception e) {

                }

                cornerRadius = DensityUtils.getInstance().dpToPx(activity, 4);
                // Same rounded-corner loading as the sent picture, drawn into the received content
                // view.
                Glide.with(activity).load(receivedImageBean.image_url).asBitmap().into(new BitmapImageViewTarget(contentImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(cornerRadius);
                        contentImage.setImageDrawable(circularBitmapDrawable);

                    }
                });

                ImageView receivedPictureAvatar = helper.getView(R.id.img);
                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(receivedPictureAvatar);
                helper.setText(R.id.time, datatime);
                //show_diamond为1时显示价格
                if (tvPrice != null) {
                    if (!TextUtils.isEmpty(isShowDiamond) && isShowDiamond.equals("1") && willGoldSingle != null) {
                        //显示
                        tvPrice.setText("+" + willGoldSingle);
                        tvPrice.setVisibility(View.VISIBLE);

                    } else {
                        tvPrice.setVisibility(View.GONE);
                    }
                }
                break;
            // Sent voice bubbles grow by 1 dp for each second of the voice, on top of 39 dp. A
            // voice_time of "10" gives 49 dp. There is no try here, so a missing or non-numeric
            // voice_time throws out of convert.
            case 37:
            case 38:
                dataType = new TypeToken<MyCustomeChatBean.MessageInfo<VoiceBean>>() {
                }.getType();
                MyCustomeChatBean.MessageInfo<VoiceBean> sentVoiceInfo = gson.fromJson(json, dataType);
                VoiceBean sentVoice = sentVoiceInfo.getInfo();
                String sentVoiceTime = sentVoice.getVoice_time();
                RelativeLayout sentVoiceLayout = helper.getView(R.id.rl_distance);
                LinearLayout.LayoutParams sentVoiceParams = (LinearLayout.LayoutParams) sentVoiceLayout.getLayoutParams();
                int ONE_DP = DensityUtils.getInstance().dpToPx(activity, 1);
                int sentVoiceWidth = DensityUtils.getInstance().dpToPx(activity, 39) + ((int) (Integer.parseInt(sentVoiceTime.trim()) * ONE_DP));
                sentVoiceParams.width = sentVoiceWidth;
                sentVoiceLayout.setLayoutParams(sentVoiceParams);


                helper.setText(R.id.content, sentVoice.getVoice_time() + "″");
                ImageView sentVoiceAvatar = helper.getView(R.id.img);
                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(sentVoiceAvatar);
                helper.setText(R.id.time, datatime + "");
                // The voice bubble container also gets a click listener, on top of img and
                // content.
                helper.addOnClickListener(R.id.rl_content);
                // Only the price text is set here; the label's visibility is not changed.
                if (tvPrice != null && willGoldSingle != null) {
                    tvPrice.setText("+" + willGoldSingle);
                }

                break;
            // Burn-after-read rows show the content only while status is "0". Any other value,
            // including null, shows the burn prompt instead. The "0".equals form makes a null
            // status safe.
            case 6:
            case 16:
                dataType = new TypeToken<MyCustomeChatBean.MessageInfo<BurnAfterReadBean>>() {
                }.getType();

                MyCustomeChatBean.MessageInfo<BurnAfterReadBean> burnAfterReadBeanMessageInfo = gson.fromJson(json, dataType);

                BurnAfterReadBean burnAfterReadBean = burnAfterReadBeanMessageInfo.getInfo();

                ImageView burnAvatar = helper.getView(R.id.img);
                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(burnAvatar);
                helper.setText(R.id.time, datatime);

                // Both views are set on each bind, so a recycled row never keeps the previous
                // message's visibility.
                String status = burnAfterReadBean.getStatus();
                if ("0".equals(status)) {
                    helper.getView(R.id.content).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_burn_prompt).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.content).setVisibility(View.GONE);
                    helper.getView(R.id.iv_burn_prompt).setVisibility(View.VISIBLE);
                }
                break;
            // Sent text rows, user and anchor variants, set only the message, avatar and time.
            case 23:
            case 24:
                helper.setText(R.id.content, messageInfo.getMsg());
                ImageView sentTextAvatar = helper.getView(R.id.img);

                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(sentTextAvatar);
                helper.setText(R.id.time, datatime);
                break;
            // Received text rows use the same price-label rule as the received pictures.
            case 33:
            case 34:

                helper.setText(R.id.content, messageInfo.getMsg());
                ImageView receivedTextAvatar = helper.getView(R.id.img);

                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(receivedTextAvatar);
                helper.setText(R.id.time, datatime);
                //show_diamond为1时显示价格
                if (tvPrice != null) {
                    if (!TextUtils.isEmpty(isShowDiamond) && isShowDiamond.equals("1") && willGoldSingle != null) {
                        //显示
                        tvPrice.setText("+" + willGoldSingle);
                        tvPrice.setVisibility(View.VISIBLE);

                    } else {
                        tvPrice.setVisibility(View.GONE);
                    }
                }
                break;

            // Gift rows parse the payload as the gift data bean. That bean's name fills the text
            // and its icon fills iv_gift.
            case 8:
            case 18:
                dataType = new TypeToken<MyCustomeChatBean.MessageInfo<GiftSocketBean.DataBean>>() {
                }.getType();
                MyCustomeChatBean.MessageInfo<GiftSocketBean.DataBean> giftSocketBeanMessageInfot = gson.fromJson(json, dataType);
                GiftSocketBean.DataBean gift = giftSocketBeanMessageInfot.getInfo();

                // Type 8 is the sent gift and gets the sent wording. Type 18 is the received gift,
                // which adds the price text and a received-gift line with a quantity of 1.
                if (item.getItemType() == 8) {
                    helper.setText(R.id.content, "送出礼物【" + gift.getName() + "】");

                } else {
                    if(tvPrice !=null&&willGoldSingle!=null) {
                        tvPrice.setText("+"+willGoldSingle);
                    }
                    helper.setText(R.id.content, "收到" + gift.getName() + "x1");
                }

                ImageView giftAvatar = helper.getView(R.id.img);

                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(giftAvatar);
                helper.setText(R.id.time, datatime);

                ImageView ivGift = helper.getView(R.id.iv_gift);
                // Only the sent gift shows a placeholder drawable while its icon loads.
                if(item.getItemType() == 8){
                    Glide.with(activity).load(gift.getIcon()).placeholder(R.drawable.gift_sport_car) .into(ivGift);
                }else {
                    Glide.with(activity).load(gift.getIcon()).into(ivGift);
                }
                break;

            // All four video detail variants, sent and received for user and anchor, show just the
            // bean's message text with the avatar and time.
            case 51:
            case 52:
            case 53:
            case 54:
                dataType = new TypeToken<MyCustomeChatBean.MessageInfo<VideoBean>>() {
                }.getType();
                MyCustomeChatBean.MessageInfo<VideoBean> videoBeanBean = gson.fromJson(json, dataType);
                VideoBean videoBean = videoBeanBean.getInfo();
                helper.setText(R.id.content, videoBean.getMessage());
                ImageView videoDetailAvatar = helper.getView(R.id.img);
                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(videoDetailAvatar);
                helper.setText(R.id.time, datatime);
                break;
            // Received voice uses the same width rule as sent voice: "5" seconds gives 44 dp. Here
            // a NumberFormatException is caught and ignored, which skips the width, duration text,
            // avatar, time and bubble click listener for that row.
            case 35:
            case 36:
                dataType = new TypeToken<MyCustomeChatBean.MessageInfo<VoiceBean>>() {
                }.getType();
                MyCustomeChatBean.MessageInfo<VoiceBean> receivedVoiceInfo = gson.fromJson(json, dataType);
                VoiceBean receivedVoice = receivedVoiceInfo.getInfo();
                RelativeLayout receivedVoiceLayout = helper.getView(R.id.rl_distance);
                String receivedVoiceTime = receivedVoice.getVoice_time();
                try {
                    LinearLayout.LayoutParams receivedVoiceParams = (LinearLayout.LayoutParams) receivedVoiceLayout.getLayoutParams();
                    int ONEDP = DensityUtils.getInstance().dpToPx(activity, 1);
                    int receivedVoiceWidth = DensityUtils.getInstance().dpToPx(activity, 39) + ((int) (Integer.parseInt(receivedVoiceTime.trim()) * ONEDP));
                    receivedVoiceParams.width = receivedVoiceWidth;
                    receivedVoiceLayout.setLayoutParams(receivedVoiceParams);
                    helper.setText(R.id.content, receivedVoice.getVoice_time() + "″");
                    ImageView receivedVoiceAvatar = helper.getView(R.id.img);
                    Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(receivedVoiceAvatar);
                    helper.setText(R.id.time, "" + datatime);
                    helper.addOnClickListener(R.id.rl_content);
                } catch (NumberFormatException e) {
                }
                //show_diamond为1时显示价格
                if (tvPrice != null) {
                    if (!TextUtils.isEmpty(isShowDiamond) && isShowDiamond.equals("1") && willGoldSingle != null) {
                        //显示
                        tvPrice.setText("+" + willGoldSingle);
                        tvPrice.setVisibility(View.VISIBLE);

                    } else {
                        tvPrice.setVisibility(View.GONE);
                    }
                }

                break;
            // Voice chat result rows, in all four variants, show the message carried by the voice
            // chat bean.
            case 41:
            case 42:
            case 43:
            case 44:
                dataType = new TypeToken<MyCustomeChatBean.MessageInfo<VoiceChatBean>>() {
                }.getType();
                MyCustomeChatBean.MessageInfo<VoiceChatBean> voiceChatBeanMessageInfo = gson.fromJson(json, dataType);

                VoiceChatBean voiceChatBean = voiceChatBeanMessageInfo.getInfo();
                helper.setText(R.id.content, voiceChatBean.getMessage());

                ImageView chatResultAvatar = helper.getView(R.id.img);

                Glide.with(activity).load(fromUserBaseBean.getAvatar() + "?x-oss-process=image/resize,h_150").into(chatResultAvatar);
                helper.setText(R.id.time, datatime);
                break;
        }
    }

}
