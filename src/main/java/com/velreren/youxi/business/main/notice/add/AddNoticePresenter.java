/*
 * Sends the notice form to the server and builds the role tags for the activity. submit reads the
 * fields from the JSON object the activity built, adds the logged-in user's id, shows a progress
 * dialog and posts to the notice create URL. Both response callbacks dismiss the dialog before
 * showing a toast, and only a successful response finishes the activity.
 */
package com.velreren.youxi.business.main.notice.add;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.tag.model.SelectedTag;

import java.util.ArrayList;
import java.util.List;

public class AddNoticePresenter extends BasePresenter<IAddNoticeView> {

    public AddNoticePresenter(BaseActivity context) {
        super(context);
    }

    public void submit(JSONObject jsonObject) {

        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        // The user id comes from the logged-in user, not from the form.
        params.add("uid", LoginManager.getLoginedUser()
                                     .getUserId());
        params.add("title", jsonObject.getString("title"));
        params.add("projectId", jsonObject.getString("project"));
        params.add("roles", jsonObject.getString("roles"));
        // Image and description are sent only when non-empty; title, projectId and roles are
        // always added.
        if (!CommonUtils.isNullOrEmpty(jsonObject.getString("image"))) {
            params.add("image", jsonObject.getString("image"));
        }
        String description = jsonObject.getString("description");
        if (!CommonUtils.isNullOrEmpty(description)) {
            params.add("description", description);
        }
        HttpClient2.getInstance()
                   .post(ApiUrls.URL_NOTICE_CREATE, params, new HttpResponseHandler<CommonBean>() {
                       @Override
                       public void onFailure(int errCode, String eresp) {
                           AddNoticePresenter.this.dismissProgressDialog();
                           ToastUtils.showNoResponseTip(BaseApp.getContext());
                       }

                       @Override
                       public void onSuccess(final CommonBean pojo) {
                           AddNoticePresenter.this.dismissProgressDialog();
                           // Success needs a non-null body that reports success; then the activity
                           // is closed.
                           if ((pojo != null && pojo.isSuccessful())) {
                               ToastUtils.showMessageWithState(BaseApp.getContext(), "创建通知成功", true);
                               mContext.finish();
                           } else {
                               // Error text falls back in order: the body's msg, then
                               // error_message if msg is empty, then the default text when the
                               // body is null. Example: empty msg and error_message "x" show "x".
                               String errMsg = "创建通知失败";
                               if (pojo != null) {
                                   errMsg = pojo.getMsg();
                                   if (CommonUtils.isNullOrEmpty(errMsg)) {
                                       errMsg = pojo.getError_message();
                                   }
                               }
                               ToastUtils.showMessageWithState(BaseApp.getContext(), errMsg, false);
                           }
                       }
                   });
    }

    /**
     * 构造选择的职业数据
     */
    public List<SelectedTag> buildRoleItems(final List<ProfessionGroupDTO> professions) {
        // A null or empty profession list gives an empty list; otherwise one unselected tag per
        // non-null profession, named after it.
        List<SelectedTag> items = new ArrayList<>();
        if (CollectionUtils.isCollectionEmpty(professions)) {
            return items;
        }
        for (ProfessionGroupDTO profession : professions) {
            if (profession != null) {
                items.add(new SelectedTag(profession.getName(), false));
            }
        }
        return items;
    }
}
