package com.velreren.youxi.business.main.notice.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.main.notice.detail.bean.NoticeDetailBean;
import com.velreren.youxi.business.main.notice.detail.bean.NoticeDetailDataBean;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.tag.TagHelper;
import com.velreren.youxi.tag.model.SelectedTag;
import com.velreren.youxi.ui.flowlayout.FlowLayout;
import com.velreren.youxi.ui.flowlayout.TagAdapter;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailPresenter extends BasePresenter<INoticeDetailView> {

    public NoticeDetailPresenter(BaseActivity context) {
        super(context);
    }

    private void renderReadStatus(final String strAllPeople, final String strReadPeople, final String strUnReadPeople) {
        if (getView() == null) {
            return;
        }
        if (CommonUtils.isNullOrEmpty(strAllPeople)) {
            return;
        }
        List<String> allList = splitUsers(strAllPeople);
        List<String> readList = splitUsers(strReadPeople);
        List<String> unReadList = splitUsers(strUnReadPeople);
        TextView readView = getView().getRead();
        int count = 0;
        if (CollectionUtils.isCollectionNotEmpty(allList)) {
            count = allList.size();
        }
        int readCount = 0;
        if (CollectionUtils.isCollectionNotEmpty(readList)) {
            readCount = readList.size();
        }
        readView.setText(String.format("已读 (%d/%d)", readCount, count));

        final TagFlowLayout flowLayout = getView().getFlowLayout();
        List<SelectedTag> tags = TagHelper.buildTagsWithStatus(readList, unReadList);
        flowLayout.setAdapter(new TagAdapter<SelectedTag>(tags) {
            @Override
            public View getView(FlowLayout parent, final int position, SelectedTag bean) {
                if (bean == null) {
                    return null;
                }
                // 读
                if (bean.isSelected()) {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(NoticeDetailPresenter.this.mContext)
                            .inflate(R.layout.item_read_notice_people, flowLayout, false);
                    TextView textView = layout.findViewById(R.id.tv_read_notice_people);
                    textView.setText(bean.getName());
                    return layout;
                }
                // 未读
                else {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(NoticeDetailPresenter.this.mContext)
                            .inflate(R.layout.item_unread_notice_people, flowLayout, false);
                    TextView textView = layout.findViewById(R.id.tv_read_notice_people);
                    textView.setText(bean.getName());
                    return layout;
                }
            }
        });
    }

    /**
     * 将带逗号格式的用户账号分割成字符串列表集合
     */
    private List<String> splitUsers(final String strPeople) {
        List<String> list = new ArrayList<>();
        if (CommonUtils.isNullOrEmpty(strPeople)) {
            return list;
        }
        String[] strLists = strPeople.split(",");
        if (strLists == null) {
            return list;
        }
        for (String item : strLists) {
            if (!CommonUtils.isNullOrEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 加载通知读取详情
     */
    public void loadNoticeDetail(final String messageId) {
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        if (LoginManager.getLoginedUser() != null) {
            params.add("uid", LoginManager.getLoginedUser().getUserId());
        }
        params.add("messageId", messageId);
        HttpClient2.getInstance().post(ApiUrls.URL_NOTICE_DETAIL, params, new HttpResponseHandler<NoticeDetailBean>() {
            @Override
            public void onSuccess(NoticeDetailBean obj) {
                NoticeDetailPresenter.this.dismissProgressDialog();
                if (obj != null) {
                    if (obj.isSuccessful() && obj.getData() != null) {
                        NoticeDetailDataBean dataBean = obj.getData();
                        if (dataBean != null) {
                            renderReadStatus(dataBean.getAllUsers(), dataBean.getReadUsers(), dataBean.getUnReadUsers());
                        }
                    } else {
                        String msg = obj.getMsg();
                        ToastUtils.showSuccessMessage(BaseApp.getContext(), msg);
                    }
                } else {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                }
            }

            @Override
            public void onFailure(int errCode, String eResp) {
                NoticeDetailPresenter.this.dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }
        });
    }
}
