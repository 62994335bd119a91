package com.valrovia.addon.sdk.cloud.upload.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrovia.addon.sdk.cloud.upload.api.entity.UploadSimpleData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each user's uploading and finished task lists, as JSON in the app's preferences. A list
 * that was never saved is read as an empty one.
 */
public class UploadProfile {
    private static final String PREFERENCES = "valrovia_upload_profile";
    private static final Gson GSON = new Gson();
    private static volatile String currentUserId;

    public static void setCurrentUserId(String uid) {
        currentUserId = uid;
    }

    public static ArrayList<UploadSimpleData> getUploadingList(Context context) {
        return read(context, "uploading_");
    }

    public static ArrayList<UploadSimpleData> getUploadFinishedList(Context context) {
        return read(context, "finished_");
    }

    public static void saveUploadingListProfile(Context context, List<UploadSimpleData> list) {
        save(context, "uploading_", list);
    }

    public static void saveUploadFinishedListProfile(Context context, List<UploadSimpleData> list) {
        save(context, "finished_", list);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static ArrayList<UploadSimpleData> read(Context context, String list) {
        String json = preferences(context).getString(list + currentUserId, null);
        ArrayList<UploadSimpleData> tasks = json == null ? null
                : GSON.<ArrayList<UploadSimpleData>>fromJson(json, new TypeToken<ArrayList<UploadSimpleData>>() { }.getType());
        return tasks == null ? new ArrayList<UploadSimpleData>() : tasks;
    }

    private static void save(Context context, String list, List<UploadSimpleData> tasks) {
        preferences(context).edit().putString(list + currentUserId, GSON.toJson(tasks)).apply();
    }
}
