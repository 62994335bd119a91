package com.velreren.youxi.business.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.common.business.export.bean.ExportFile;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds each ExportFile row: logo, name, exporter, relative creation time, id, link text and an
 * unread badge.
 */
public class ExportListAdapter extends ArrayAdapter<ExportFile> {

    private final int viewTypeCount = 1;
    private int layoutRes;
    /**
     * createTime must match this pattern. One SimpleDateFormat is shared by every row, and the
     * class is not thread-safe.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context context;
    private final String tag = ExportListAdapter.class.getSimpleName();

    /**
     * textViewResourceId is inflated as the whole row layout, so it must contain every id looked
     * up in getView.
     */
    public ExportListAdapter(Context context, int textViewResourceId, List<ExportFile> objects) {
        super(context, textViewResourceId, objects);
        layoutRes = textViewResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        // Recycled rows reuse the holder kept in the tag. Every field is set again below for each
        // position; a branch that skipped a setter would show the previous row's value.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(layoutRes, null, true);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.exportimage);
            holder.nameView = (TextView) view.findViewById(R.id.exportname);
            holder.peopleView = (TextView) view.findViewById(R.id.exportpeople);
            holder.timeView = (TextView) view.findViewById(R.id.exporttime);
            holder.idView = (TextView) view.findViewById(R.id.export_id);
            holder.urlView = (TextView) view.findViewById(R.id.export_url);
            holder.msgNumView = (TextView) view.findViewById(R.id.tv_msg_num);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        ExportFile exportBean = getItem(position);
        //图片
        if (!StringUtils.isBlank(exportBean.getLogo()))
            ImageLoaderUtils.displayImageOrFile(exportBean.getLogo(), holder.avatarView);
        else
            holder.avatarView.setImageResource(R.drawable.touxiang);

        // 1. 标题, htmlLocation 转为 json 再取 url 2. 输出人 3. 日期 4. 是否显示未读标记
        String sceneName = "";
        boolean readTag = false;
        String url = "";

        // A null htmlLocation means the export is still being produced. The title gets the
        // processing prefix, the link stays empty and the read flag stays false.
        if (exportBean.getHtmlLocation() != null) {

            sceneName = exportBean.getName();

            // htmlLocation is a JSON object text, and its "url" field is the link shown in the
            // row.
            JSONObject parse = (JSONObject) JSON.parse(exportBean.getHtmlLocation());
            url = parse.getString("url");
            readTag = ((1 == exportBean.getReadStatus()) ? true : false);
            holder.nameView.setText(sceneName);

        } else {
            sceneName = exportBean.getName();
            holder.nameView.setText("处理中-" + sceneName);
        }
        holder.peopleView.setText(exportBean.getPeopleInfo());

        // The badge shows unless readStatus is 1, so every row that is still processing shows it.
        if (readTag == false) {
            holder.msgNumView.setVisibility(View.VISIBLE);
        } else {
            holder.msgNumView.setVisibility(View.GONE);
        }

        Date date = null;
        try {
            date = dateFormat.parse(exportBean.getCreateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();
        // createTime is parsed in the device time zone, and its epoch millis become elapsed-time
        // text.
        String formattedTime = TimeFormatter.formatElapsedTime(time);
        holder.timeView.setText(formattedTime);
        // Concatenating with an empty string passes text to setText, so a numeric id is never read
        // as a string resource id.
        holder.idView.setText("" + exportBean.getId());

        LogUtils2.debug(tag, "url= " + url);
        holder.urlView.setText(url);
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView peopleView;
        TextView timeView;
        TextView idView;
        TextView urlView;
        TextView msgNumView;
    }
    
}
