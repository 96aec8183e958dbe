/*
 * Renders a chat conversation with five row kinds keyed by the bean's getItemType value. The kinds
 * are own text, own picture, received text, received picture, and a received list message. Every
 * kind shows the sender's avatar, with a height-150 resize query appended to its URL and a default
 * head as placeholder and error image, plus the send time formatted from create_at. Picture rows
 * send their image URL to an optional click listener.
 */
package com.welverex.sns.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.bean.CustomeChatBean;
import com.welverex.sns.bean.UserBaseBean;
import com.welverex.sns.utils.TimeFormatter;

import java.util.List;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<CustomeChatBean, BaseViewHolder> {

    private OnChatImageClickListener listener;
    private boolean firstLoad = true;

    /**
     * Each number here must match a getItemType value on the beans. Types 1 and 2 are the user's
     * own messages, 3 and 4 are received, and 5 is the received list layout.
     */
    public ChatMessageAdapter(List<CustomeChatBean> list) {
        super(list);
        addItemType(1,R.layout.item_customer_chat_send_text);
        addItemType(2,R.layout.item_friend_chat_send_picture);
        addItemType(3,R.layout.item_customer_chat_receive_text);
        addItemType(4,R.layout.item_friend_chat_receive_picture);
        addItemType(5,R.layout.item_friend_chat_other_receive_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomeChatBean item) {
        UserBaseBean fromUser = item.getFromUser();
        item.getToUser();
        final CustomeChatBean.MessageInfo messageInfo = item.getData();
        // create_at must be a decimal number string, because Long.parseLong throws on anything
        // else before any view is bound.
        String format = TimeFormatter.getInstance().formatTime(Long.parseLong(messageInfo.getCreate_at()));
        switch (item.getItemType()){
            case 1:
                //自己发的文字
                helper.setText(R.id.content,messageInfo.getMsg());
                Glide.with(mContext).load(fromUser.getAvatar() + "?x-oss-process=image/resize,h_150").error(R.mipmap.default_head).placeholder(R.mipmap.default_head).into((ImageView) helper.getView(R.id.img));
                helper.setText(R.id.time,format);
                break;
            case 2:
                //自己发的图片
                Glide.with(mContext).load(messageInfo.getInfo().getImage_url()).into((ImageView)helper.getView(R.id.content));
                // The click listener is rebound on every bind, so a recycled row always reports
                // its current message's image. The listener field is read at click time, so it can
                // be set after the rows are shown.
                helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       if (listener!=null){
                           listener.onImageClick(messageInfo.getInfo().getImage_url());
                       }
                    }
                });
                Glide.with(mContext).load(fromUser.getAvatar() + "?x-oss-process=image/resize,h_150").error(R.mipmap.default_head).placeholder(R.mipmap.default_head).into((ImageView) helper.getView(R.id.img));
                helper.setText(R.id.time,format);
                break;
            case 3:
                //好友发的文字
                helper.setText(R.id.content,messageInfo.getMsg());
                Glide.with(mContext).load(fromUser.getAvatar() + "?x-oss-process=image/resize,h_150").error(R.mipmap.default_head).placeholder(R.mipmap.default_head).into((ImageView) helper.getView(R.id.img));
                helper.setText(R.id.time,format);
                break;
            case 4:
                //好友发的图片
                Glide.with(mContext).load(messageInfo.getInfo().getImage_url()).into((ImageView)helper.getView(R.id.content));
                helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener!=null){
                            listener.onImageClick(messageInfo.getInfo().getImage_url());
                        }
                    }
                });
                Glide.with(mContext).load(fromUser.getAvatar() + "?x-oss-process=image/resize,h_150").error(R.mipmap.default_head).placeholder(R.mipmap.default_head).into((ImageView) helper.getView(R.id.img));
                helper.setText(R.id.time,format);
                break;
            case 5:
                //好友发的列表
                CustomeChatBean.MessageInfo.InfoBean customerInfo = messageInfo.getInfo();
                String customerTitle = customerInfo.getTitle();
                String customerDesc = customerInfo.getDesc();
                // Builds the list message text as the title, then the description and a newline.
                // itemsStart records where the numbered items begin.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(customerTitle);
                builder.append(customerDesc + "\n");
                int itemsStart = builder.length();
                List<CustomeChatBean.MessageInfo.InfoBean.ListItemBean> lists = customerInfo.getLists();
                for (CustomeChatBean.MessageInfo.InfoBean.ListItemBean bean:lists) {
                    // Each item becomes "num.title" and a newline, so item 1 titled "Refund" adds
                    // "1.Refund\n".
                    String content = String.valueOf(bean.getNum()) + "." + bean.getTitle();
                    builder.append(content + "\n");
                }

                // 从列表第一项起到末尾设置颜色
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(MyApplication.getAppContext()
                        .getResources()
                        .getColor(R.color.crimsonColor));
                // The crimsonColor span covers only the numbered items, from itemsStart to the
                // end. Because it is EXCLUSIVE_INCLUSIVE, text appended at the end would also take
                // the colour.
                builder.setSpan(blackSpan, itemsStart, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.getSpanStart(34);
                helper.setText(R.id.content,builder);
                Glide.with(mContext).load(fromUser.getAvatar() + "?x-oss-process=image/resize,h_150").error(R.mipmap.default_head).placeholder(R.mipmap.default_head).into((ImageView) helper.getView(R.id.img));
                helper.setText(R.id.time,format);
                break;
        }
    }

    // False once older pages are being pulled in.
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * Optional. While it is null, taps on pictures do nothing.
     */
    public void setOnChatImageClickListener(OnChatImageClickListener listener){
        this.listener = listener;
    }
   public interface OnChatImageClickListener{
        void onImageClick(String url);
   }
}
