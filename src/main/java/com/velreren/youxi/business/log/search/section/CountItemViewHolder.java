/*
 * Fills one search-result row with either a scene record or a message hit read from fastjson
 * objects, and makes the row open a chat or a message-search screen when tapped. The adapter calls
 * one of the bind methods per row. Each bind method reads the record, writes labels into the views
 * that ButterKnife attached in the constructor, and sets a click listener that packs the same
 * values into an Intent. For group rows, loadHeadImages builds a combined avatar from up to nine
 * members read from the local table, and remembers them per group in sceneUsers for the life of
 * this holder. The Context must be an Activity, since message text is tagged through it.
 */
package com.velreren.youxi.business.log.search.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.business.addlog.CircleImageView;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.util.MyMoonUtils;
import com.velreren.youxi.business.log.search.SignKeyWordTextView;
import com.velreren.youxi.business.log.search.searchmessage.SearchMessageActivity;
import com.velreren.youxi.business.pic.combinebitmap.layout.GridBitmapLayout;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.ext.image.combine.CombineBitmapBuilder;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CountItemViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "CountItemViewHolder";


    @BindView(R.id.container)
    public ConstraintLayout constraintLayout;

    @BindView(R.id.select_log_image)
    public CircleImageView selectLogImage;
    @BindView(R.id.select_log_name)
    public SignKeyWordTextView selectLogName;
    @BindView(R.id.select_log_type)
    public TextView selectLogType;
    @BindView(R.id.select_log_user)
    public TextView selectLogUser;
    @BindView(R.id.select_people_count)
    public TextView selectPeopleCount;

    @BindView(R.id.select_log_people)
    public SignKeyWordTextView selectLogPeople;

    @BindView(R.id.select_log_info)
    public SignKeyWordTextView selectLogInfo;
    @BindView(R.id.select_log_id)
    public TextView selectLogId;

    @BindView(R.id.select_update_time)
    public TextView updateTime;

    private Context context;
    private String searchText;

    /**
     * Per-holder cache of member lists keyed by group id. Entries are never removed, so a group's
     * members are queried once per holder, and later changes to the table are not seen by this
     * holder.
     */
    private Map<String, List<TBSenceUserBean>> sceneUsers = new LinkedHashMap<String, List<TBSenceUserBean>>();

    /**
     * searchText is fixed here for the holder's whole life. Every later bind uses it as the
     * highlight keyword and passes it on in click Intents.
     */
    public CountItemViewHolder(View itemView, Context context, String searchText) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.searchText = searchText;
    }

    /**
     * Builds a grid image from the head-image URLs of a group's members. The list comes from
     * sceneUsers when present, otherwise from a query that keeps the nine most recent rows by
     * join_create. The result is stored before use, so the next bind of the same group skips the
     * query.
     */
    private void loadHeadImages(final ImageView imageView, String groupId) {
        DBTbOperator dbTbOperator = DBTbOperator.getInstance();
        List<TBSenceUserBean> users = null;
        if (sceneUsers.containsKey(groupId)) {
            users = sceneUsers.get(groupId);
        } else {
            //查询群成员
            users = dbTbOperator.findBySql(TBSenceUserBean.class, "select * from tb_sence_user where sence_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(groupId)) + " order by join_create desc limit 9");
            sceneUsers.put(groupId, users);
        }

        // One URL per member in the query's order, so five members give a five-entry array.
        String[] images = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            images[i] = (users.get(i).getHeadImg());
        }
        try {
            // Draws the combined image into imageView at size 180 with a 3-unit light grey gap
            // between tiles. Any failure is only printed to standard output, and the view keeps
            // what it showed before.
            CombineBitmapBuilder.init(context)
                    .setLayoutManager(new GridBitmapLayout())
                    .setSize(180)
                    .setGap(3)
                    .setGapColor(Color.parseColor("#E8E8E8"))
                    .setUrls(images)
                    .setImageView(imageView)
                    .build();
        } catch (Exception e) {
            System.out.println(" Exception == " + e.getMessage());
        }
    }

    /**
     * Binds a scene record read from the top level of the object. The type field picks both the
     * label and the avatar: any non-null value other than 2 is shown as single with the extField1
     * image, while 2 or a missing type is shown as multi with a member grid. Any exception goes to
     * UiUtils.handleException, so fields after the failing step stay unset.
     */
    public void bindSceneData(JSONObject sence) {
        try {
            Integer type = sence.getInteger("type");
            // Example: type 1 gives "单人"; type 2 or no type gives "多人".
            selectLogType.setText(type != null && 2 != type ? "单人" : "多人");

            String createUser = sence.getString("createUser");
            selectLogUser.setText(createUser);

            String sceneId = sence.getString("sceneId");
            selectLogId.setText(sceneId);

            String name = sence.getString("name");
            selectLogName.setText(name);
            selectLogName.setSignTextColor(Color.parseColor("#FF67CCEA"));
            selectLogName.setSignText(searchText);

            String peoples = sence.getString("peoples");
            // A blank people or count value leaves its view untouched, so the view keeps whatever
            // an earlier bind of this holder wrote.
            if (!StringUtils.isBlank(peoples)) {
                selectLogPeople.setText(peoples);
                selectLogPeople.setSignTextColor(Color.parseColor("#FF67CCEA"));
                selectLogPeople.setSignText(searchText);
            }

            String peopleCount = sence.getString("extField2");
            if (!StringUtils.isBlank(peopleCount)) {
                selectPeopleCount.setText(peopleCount);
            }

            // Joins each non-blank field as its label and value followed by a semicolon. With
            // senceNum 12, cardNum A3 and the others blank, the text is 场号：12;卡号：A3;. With all
            // four blank, the text is empty.
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isBlank(sence.getString("senceNum"))) {
                sb.append("场号：" + sence.getString("senceNum"));
                sb.append(";");
            }
            if (!StringUtils.isBlank(sence.getString("shootNum"))) {
                sb.append("镜号：" + sence.getString("shootNum"));
                sb.append(";");
            }
            if (!StringUtils.isBlank(sence.getString("cardNum"))) {
                sb.append("卡号：" + sence.getString("cardNum"));
                sb.append(";");
            }
            if (!StringUtils.isBlank(sence.getString("trackNum"))) {
                sb.append("轨道：" + sence.getString("trackNum"));
                sb.append(";");
            }

            selectLogInfo.setText(sb);
            selectLogInfo.setSignTextColor(Color.parseColor("#FF67CCEA"));
            selectLogInfo.setSignText(searchText);

            if (type != null && 2 != type) {
                selectLogImage.setDrawable(true);
                String imageUrl = sence.getString("extField1");
                ImageLoaderUtils.displayImageOrFile(imageUrl, selectLogImage);
            } else {
                selectLogImage.setDrawable(false);
                loadHeadImages(selectLogImage, sceneId);
            }

            //点击进入群聊页面
            constraintLayout.setOnClickListener(v -> {
                try {

                    Intent intent = new Intent(context, SessionActivity.class);
                    intent.putExtra("logCreateUserId", createUser);
                    intent.putExtra("groupId", sceneId);
                    intent.putExtra("groupName", name);
                    intent.putExtra("logType", type);
                    intent.putExtra("peopleCount", peopleCount);
                    intent.putExtra("projectId", "" + ProjectServiceImpl.getInstance().getCurrentProject().getId());
                    intent.putExtra("maxIndex", 0);
                    context.startActivity(intent);
                } catch (
                        Exception e) {
                    String message = e.getMessage();
                }
            });

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Binds a message hit whose object holds a nested sence and a nested message. The row shows
     * the sender's name and head picture in place of the scene name and image, the message content
     * tagged through MyMoonUtils, and the message time. Fields here are checked only for null, so
     * an empty string is still written.
     */
    public void bindMessageData(JSONObject jsonObject) {
        try {
            JSONObject sence = jsonObject.getJSONObject("sence");
            JSONObject message = jsonObject.getJSONObject("message");

            Integer type = sence.getInteger("type");
            // Here only type 2 gives "多人", and every other type gives "单人". A missing type throws
            // while unboxing and is handled by the outer catch.
            selectLogType.setText(type == 2 ? "多人" : "单人");

            String createUser = sence.getString("createUser");
            selectLogUser.setText(createUser);

            String sceneId = sence.getString("sceneId");
            selectLogId.setText(sceneId);

            String send_msg_username = message.getString("send_msg_username");
            if (send_msg_username != null) {
                selectLogName.setText(send_msg_username);
                selectLogName.setSignTextColor(Color.parseColor("#FF67CCEA"));
                selectLogName.setSignText(searchText);
            }

            String peoples = sence.getString("peoples");
            if (peoples != null) {
                selectLogPeople.setText(peoples);
                selectLogPeople.setSignTextColor(Color.parseColor("#FF67CCEA"));
                selectLogPeople.setSignText(searchText);
            }

            String peopleCount = sence.getString("extField2");
            if (peopleCount != null) {
                selectPeopleCount.setText(peopleCount);
            }

            String content = message.getString("content");
            // Casts the Context to Activity, so the holder must be created with an Activity.
            // identifyTags receives selectLogInfo, the content and searchText.
            MyMoonUtils.identifyTags((Activity) context, selectLogInfo, content, 0, searchText);
            selectLogInfo.setSignTextColor(Color.parseColor("#FF67CCEA"));
            selectLogInfo.setSignText(searchText);

            //头像
            String imageUrl = message.getString("send_msg_user_heaer_pic");
            if (imageUrl != null) {
                selectLogImage.setDrawable(true);
                ImageLoaderUtils.displayImageOrFile(imageUrl, selectLogImage);
            }

            //聊天消息时间
            if (message.getString("date") != null) {
                // The parsed long is taken by java.util.Date as milliseconds since the epoch.
                long date = CommonUtils.parseLongSafe(message.getString("date"));
                Date date_display = new Date(date);
                updateTime.setText(TimeFormatter.formatSmartDate(date_display));
            }

            //点击进入群聊页面
            constraintLayout.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(context, SessionActivity.class);
                    intent.putExtra("logCreateUserId", createUser);
                    intent.putExtra("groupId", sceneId);
                    intent.putExtra("groupName", sence.getString("name"));
                    intent.putExtra("logType", type);
                    intent.putExtra("peopleCount", peopleCount);
                    intent.putExtra("projectId", "" + ProjectServiceImpl.getInstance().getCurrentProject().getId());
                    intent.putExtra("maxIndex", 0);
                    intent.putExtra("messageId", message.getString("sendMsgId"));
                    intent.putExtra("searchKey", searchText);
                    context.startActivity(intent);
                } catch (Exception e) {
                    String message1 = e.getMessage();
                }
            });

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Binds a scene that has matching messages, and messageCount decides both the second line and
     * the tap target. Exactly one match shows that message's content and opens the chat at that
     * message. More than one shows a count and opens SearchMessageActivity. A missing messageCount
     * fails on unboxing and goes to UiUtils.handleException.
     */
    public void bindSceneMessageData(JSONObject jsonObject) {
        try {
            JSONObject sence = jsonObject.getJSONObject("sence");
            Integer type = sence.getInteger("type");
            selectLogType.setText(type != null && 2 != type ? "单人" : "多人");


            String createUser = sence.getString("createUser");
            selectLogUser.setText(createUser);

            String sceneId = sence.getString("sceneId");
            selectLogId.setText(sceneId);

            String name = sence.getString("name");
            selectLogName.setText(name);
            selectLogName.setSignTextColor(Color.parseColor("#FF67CCEA"));
            selectLogName.setSignText(searchText);

            Integer messageCount = jsonObject.getInteger("messageCount");
            if(messageCount==1){
                String  content = jsonObject.getString("content");
                MyMoonUtils.identifyTags((Activity) context, selectLogPeople, content, 0, searchText);
            }else {
                // Example: messageCount 5 gives "5条相关记录".
                selectLogPeople.setText(messageCount + "条相关记录");
            }
            selectLogPeople.setSignTextColor(Color.parseColor("#FF67CCEA"));
            selectLogPeople.setSignText(searchText);

            String peopleCount = sence.getString("extField2");
            // Unlike bindSceneData, the count is written here even when it is blank or null.
            selectPeopleCount.setText(peopleCount);

            //搜索时这部分不显示
            selectLogInfo.setVisibility(View.GONE);


            if (type != null && 2 != type) {
                selectLogImage.setDrawable(true);
                String imageUrl = sence.getString("extField1");
                ImageLoaderUtils.displayImageOrFile(imageUrl, selectLogImage);
            } else {
                selectLogImage.setDrawable(false);
                loadHeadImages(selectLogImage, sceneId);
            }

            //点击进入群聊页面
            constraintLayout.setOnClickListener(v -> {
                try {
                    // A count of 0 or 1 takes the chat branch. Only counts above 1 open the
                    // message search page, which receives the whole sence object as JSON text.
                    if (messageCount > 1) {
                        //跳转到新的搜索页面
                        Intent intent = new Intent(context, SearchMessageActivity.class);
                        intent.putExtra("groupName", name);
                        intent.putExtra("groupId", sceneId);
                        intent.putExtra("matchText", searchText);
                        intent.putExtra("sence", sence.toJSONString());
                        intent.putExtra("info", messageCount + "条相关记录");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, SessionActivity.class);
                        intent.putExtra("logCreateUserId", createUser);
                        intent.putExtra("groupId", sceneId);
                        intent.putExtra("groupName", name);
                        intent.putExtra("logType", type);
                        intent.putExtra("peopleCount", peopleCount);
                        intent.putExtra("sence", sence.toJSONString());
                        intent.putExtra("projectId", "" + ProjectServiceImpl.getInstance().getCurrentProject().getId());
                        intent.putExtra("maxIndex", 0);
                        // Here sendMsgId is read from the top-level object, not from a nested
                        // message.
                        intent.putExtra("messageId", jsonObject.getString("sendMsgId"));
                        intent.putExtra("searchKey", searchText);
                        context.startActivity(intent);
                    }

                } catch (Exception e) {
                    String message = e.getMessage();
                }
            });

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }
}
