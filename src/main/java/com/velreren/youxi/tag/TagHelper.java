/*
 * Turns tag strings into SelectedTag lists for pickers, reads a project's quick tags through
 * ProjectTagManager, and keeps a SharedPreferences flag for whether tags came back from the
 * server. Saving a user's choice joins the tags with commas, posts a TagSelectionHolder on the
 * default EventBus, and stores the string locally per project and tag type. It then posts the
 * string to URL_SAVE_USER_TAG without waiting for the reply. uploadTagsWithCallback waits for the
 * reply instead, and still saves locally when the request fails.
 */
package com.velreren.youxi.tag;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.db.bean.TBProjectTagBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.holder.TagSelectionHolder;
import com.velreren.youxi.tag.model.SelectedTag;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 标签工具类
 */
public class TagHelper {

	/**
	 * 提交标签，不管结果保存到本地
	 * 
	 * @param selectedTags
	 * @param projectId
	 * @param activity
	 * @param tagType
	 */
	public static void submitTags(final List<String> selectedTags, final String projectId,
			final Activity activity, final boolean isFinishActivity, final int tagType, final BasePresenter presenter) {
		// Returns quietly for a null list or an empty project id; an empty list is not rejected.
		if (selectedTags == null || CommonUtils.isNullOrEmpty(projectId)) {
			return;
		}

		// Built before selectedTags is cleared below; the upload uses this string, not the list.
		// For example, ["A","B"] becomes "A,B".
		final String tags = CommonUtils.joinList(selectedTags, ",");
		TagSelectionHolder holder = new TagSelectionHolder(selectedTags);
		// Posted before the list is cleared below, while it still holds the chosen tags.
		EventBus.getDefault().post(holder);
		// 保存到本地
		ProjectTagManager.getInstance().saveTagsByType(projectId, tags, tagType);
		// The activity may finish before the upload is sent; the request does not use the
		// activity.
		if (activity != null && isFinishActivity) {
			activity.finish();
		}
		// 清空内存中的已选标签
		selectedTags.clear();
		// 上传到服务器
		uploadTags(tags, projectId, tagType);
	}

	/**
	 * 输入参数：已读标签+未读标签，返回：List<SelectedTag>
	 * 
	 * @param readList
	 * @param unReadList
	 * @return
	 */
	public static List<SelectedTag> buildTagsWithStatus(final List<String> readList,
			final List<String> unReadList) {
		// Always returns a new list, never null. Read tags come first, marked selected, then
		// unread tags marked unselected. Null or empty names are dropped and duplicates are kept.
		// For example, read ["A",""] and unread ["B"] give [A selected, B unselected].
		List<SelectedTag> selectedTags = new ArrayList<SelectedTag>();
		if (CollectionUtils.isCollectionEmpty(readList)
				&& CollectionUtils.isCollectionEmpty(unReadList)) {
			return selectedTags;
		}

		if (CollectionUtils.isCollectionNotEmpty(readList)) {
			for (String tagName : readList) {
				if (CommonUtils.isNullOrEmpty(tagName)) {
					continue;
				}
				SelectedTag st = new SelectedTag(tagName, true);
				selectedTags.add(st);
			}
		}

		if (CollectionUtils.isCollectionNotEmpty(unReadList)) {
			for (String tagName : unReadList) {
				if (CommonUtils.isNullOrEmpty(tagName)) {
					continue;
				}
				SelectedTag st = new SelectedTag(tagName, false);
				selectedTags.add(st);
			}
		}

		return selectedTags;
	}

	/**
	 * 输入参数：标签列表，返回：List<SelectedTag>
	 * 
	 * @param tagList
	 * @return
	 */
	public static List<SelectedTag> buildTags(final List<String> tagList) {
		// Always returns a new list, never null; each kept tag starts unselected, and null or
		// empty names are skipped.
		List<SelectedTag> selectedTags = new ArrayList<SelectedTag>();
		if (CollectionUtils.isCollectionEmpty(tagList)) {
			return selectedTags;
		}

		for (String tagName : tagList) {
			if (CommonUtils.isNullOrEmpty(tagName)) {
				continue;
			}
			SelectedTag st = new SelectedTag(tagName, false);
			selectedTags.add(st);
		}

		return selectedTags;
	}

	/**
	 * 输入参数：标签全集 + 已选标签，输出：List<SelectedTag>
	 * 
	 * @param allTags
	 * @param selectedTags
	 * @return
	 */
	public static List<SelectedTag> buildTagsWithSelection(final List<String> allTags,
			final List<String> selectedTags) {
		// Output follows the order of allTags and skips empty names. Names in selectedTags that
		// are absent from allTags are not added. For example, all ["Alice","Bob"] with selected
		// ["alice"] gives [Alice checked, Bob unchecked].
		List<SelectedTag> tags = new ArrayList<SelectedTag>();
		if (CollectionUtils.isCollectionEmpty(allTags)) {
			return tags;
		}

		for (String name : allTags) {
			if (CommonUtils.isNullOrEmpty(name)) {
				continue;
			}
			SelectedTag item = new SelectedTag(name, false);
			if (CollectionUtils.isCollectionNotEmpty(selectedTags)) {
				// 已选，则打勾
				for (String selection : selectedTags) {
					// Matching ignores case and skips null selections. The loop does not stop at a
					// match; a later match only sets the flag again, so duplicate selections
					// change nothing.
					if (!CommonUtils.isNullOrEmpty(name) && selection != null
							&& name.equalsIgnoreCase(selection)) {
						item.setSelected(true);
					}
				}
			}
			tags.add(item);
		}
		return tags;
	}

	// 保存标签
	private static void saveTagsLocally(final String tags, final String projectId,
			final int tagType, final List<String> selectedTags) {
		// Performs the same local save and event as submitTags, but it neither clears the list nor
		// finishes an activity.
		ProjectTagManager.getInstance().saveTagsByType(projectId, tags, tagType);
		TagSelectionHolder holder = new TagSelectionHolder(selectedTags);
		EventBus.getDefault().post(holder);
	}

	// 标签数据是否已从服务器端返回
	private static final String PREF_NAME = "FirstGotTagsFromServer";
	/**
	 * The flag lives in its own preferences file under this key; setFirstTagsLoaded writes it and
	 * isFirstTagsLoaded reads it.
	 */
	private static final String PREF_KEY = "FirstGotTagsFromServerKey";

	/**
	 * 标签数据是否已经从服务器端返回，不管是否成功
	 * 
	 * @return
	 */
	public static boolean isFirstTagsLoaded(final Context context) {
		// A null context reads as not loaded.
		if (context == null) {
			return false;
		}

		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		if (settings == null) {
			return true;
		} else {
			// Returns the last value passed to setFirstTagsLoaded, or false if none was stored.
			return settings.getBoolean(PREF_KEY, false);
		}
	}

	/**
	 * 获取快速标签
	 * 
	 * @param projectId
	 * @return
	 */
	public static QuickTags getQuickTags(final String projectId) {
		// Returns null, not an empty QuickTags, for an empty project id or when no tag record
		// exists for the project.
		if (CommonUtils.isNullOrEmpty(projectId)) {
			return null;
		}

		TBProjectTagBean tagBean = ProjectTagManager.getInstance().findTagBean(projectId);
		if (tagBean == null) {
			return null;
		}

		QuickTags quickTags = new QuickTags();
		String quickPeopleTags = tagBean.getQuickPeopleTags();
		// Each stored string is split by ProjectTagManager.splitTags. A list whose string is null
		// or empty stays null, so callers must check both getters.
		if (!CommonUtils.isNullOrEmpty(quickPeopleTags)) {
			quickTags.setQuickPeopleTags(ProjectTagManager.getInstance().splitTags(
					quickPeopleTags));
		}

		String quickFuncTags = tagBean.getQuickFuncTags();
		if (!CommonUtils.isNullOrEmpty(quickFuncTags)) {
			// Function tags fill the scene list, the QuickTags field that covers both scenes and
			// functions.
			quickTags.setQuickSceneTags(ProjectTagManager.getInstance().splitTags(
					quickFuncTags));
		}

		return quickTags;
	}

	/**
	 * 上传标签，不保存到本地
	 * 
	 * @param tags
	 * @param project
	 * @param tagType
	 */
	private static void uploadTags(final String tags, final String project, final int tagType) {
		RequestParams2 params = new RequestParams2();
		// A logged-in user must exist here, since getUserId is called on the result directly.
		params.add("uid", LoginManager.getLoginedUser().getUserId());
		params.add("projectId", project);
		// The type is sent as its decimal string; for example, 2 becomes "2".
		params.add("type", "" + tagType);
		params.add("tags", tags);
		// Both callbacks are empty, so success, an error reply and a failed request all look the
		// same to the caller.
		HttpClient2.getInstance().post(ApiUrls.URL_SAVE_USER_TAG, params,
				new HttpResponseHandler<CommonBean>() {

					@Override
					public void onSuccess(CommonBean bean) {

					}

					@Override
					public void onFailure(int errCode, String eresp) {

					}

				});
	}

	/**
	 * 提交标签
	 * 
	 * @param selectedTags
	 * @param activity
	 * @param tagType
	 */
	private void uploadTagsWithCallback(final List<String> selectedTags, final String projectId,
			final Activity activity, final boolean isFinishActivity, final int tagType, final BasePresenter presenter) {
		// Waits for the server before acting. The progress dialog is dismissed on every outcome,
		// and whether the activity finishes and the list is cleared depends on the reply.
		final String tags = CommonUtils.joinList(selectedTags, ",");
		RequestParams2 params = new RequestParams2();
		params.add("uid", LoginManager.getLoginedUser().getUserId());
		params.add("projectId", projectId);
		params.add("type", "" + tagType);
		params.add("tags", tags);
		HttpClient2.getInstance().post(ApiUrls.URL_SAVE_USER_TAG, params,
				new HttpResponseHandler<CommonBean>() {

					@Override
					public void onSuccess(CommonBean bean) {
						if (presenter != null) {
							presenter.dismissProgressDialog();
						}
						// Only a successful reply shows its message, posts the event, saves
						// locally, may finish the activity and clears the list, in the same order
						// as submitTags.
						if (bean != null && bean.isSuccessful()) {
							ToastUtils.showSuccessMessage(BaseApp.getContext(), bean.getMsg());
							TagSelectionHolder holder = new TagSelectionHolder(selectedTags);
							EventBus.getDefault().post(holder);
							// 保存到本地
							ProjectTagManager.getInstance().saveTagsByType(projectId, tags, tagType);
							if (activity != null && isFinishActivity) {
								activity.finish();
							}
							// 清空内存中的已选标签
							selectedTags.clear();
						} else {
							// An unsuccessful reply shows its message, or a no-response tip when
							// there is no body. The tags are still saved locally and posted, but
							// the activity stays open and the list is kept.
							if (bean != null) {
								ToastUtils.showMessageWithState(BaseApp.getContext(), bean.getMsg(), false);
							} else {
								ToastUtils.showNoResponseTip(BaseApp.getContext());
							}
							// 保存到本地并通知
							saveTagsLocally(tags, projectId, tagType, selectedTags);
						}
					}

					@Override
					public void onFailure(int errCode, String eresp) {
						if (presenter != null) {
							presenter.dismissProgressDialog();
						}
						// A failed request is treated like an unsuccessful reply: a tip, then a
						// local save and the event.
						ToastUtils.showNoResponseTip(BaseApp.getContext());
						// 保存到本地并通知
						saveTagsLocally(tags, projectId, tagType, selectedTags);
					}

				});
	}

	/**
	 * 设置标签数据是否已经从服务器端返回
	 * 
	 * @param isSucc
	 */
	public static void setFirstTagsLoaded(final Context context, final boolean isSucc) {
		if (context == null) {
			return;
		}

		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_KEY, isSucc);
		// commit writes before returning, and its boolean result is ignored.
		editor.commit();
	}
}
