/*
 * Shows a partial-shadow popup menu of export actions. onCreate fills the show-user-name row from
 * the stored setting and binds all five rows to onMenuClick. A click maps the row's view id to a
 * ClickResultNew action, stores it in the shared static pendingAction, runs it immediately with
 * the presenter and activity given at construction, resets the slot to NO_OP and dismisses the
 * popup.
 */
package com.velreren.youxi.business.chat.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.common.business.kvconfig.ConfigService;
import com.velreren.youxi.common.business.kvconfig.ConfigServiceImpl;
import com.velreren.youxi.common.db.bean.TBConfigBean;
import com.velreren.youxi.common.utils.ImageLoaderUtils;

public class MultiLogMenuPopup extends PartShadowPopupView {
    /**
     * Both references are passed unchanged to each action's handle. A null activity is tolerated
     * by EXPORT_SELECTED, which then does nothing.
     */
    private SessionAtPresenterImpl presenter;
    private SessionActivity sessionActivity;

    public MultiLogMenuPopup(@NonNull Context context, SessionAtPresenterImpl sessionAtPresenterImp, SessionActivity sessionActivity) {
        super(context);
        this.presenter = sessionAtPresenterImp;
        this.sessionActivity = sessionActivity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_multi_log_pop_menu;
    }

    /**
     * Order matters here: handle runs first with the chosen action, and only then is the static
     * slot reset, so no stale choice remains for the next reader.
     */
    private void handleClickResult() {
        ClickResultNew.pendingAction.handle(presenter, sessionActivity);
        ClickResultNew.pendingAction = ClickResultNew.ClickResultEnum.NO_OP;
    }


    private void bindClickListeners() {
        // The casts assume each id names a LinearLayout in activity_multi_log_pop_menu. All five
        // rows share one listener that switches on the view id.
        LinearLayout exportFile = (LinearLayout) findViewById(R.id.export_file);
        LinearLayout exportSelected = (LinearLayout) findViewById(R.id.export_selected);
        LinearLayout exportByWriter = (LinearLayout) findViewById(R.id.export_by_writer);
        LinearLayout exportByKeyWord = (LinearLayout) findViewById(R.id.export_by_keyword);
        LinearLayout exportShowUserName = (LinearLayout) findViewById(R.id.export_show_user_name);
        exportFile.setOnClickListener(this::onMenuClick);
        exportSelected.setOnClickListener(this::onMenuClick);
        exportByWriter.setOnClickListener(this::onMenuClick);
        exportByKeyWord.setOnClickListener(this::onMenuClick);
        exportShowUserName.setOnClickListener(this::onMenuClick);
    }

    private void initViews() {
        refreshShowUserNameView();
        bindClickListeners();
    }

    /**
     * Shows the current state, not the action. A missing setting counts as "1", so names are shown
     * by default. "1" picks the show icon and text, while "0" or any other value picks the hidden
     * ones. This is called only from initViews during onCreate.
     */
    private void refreshShowUserNameView() {
        ConfigService configService = ConfigServiceImpl.getInstance();
        TBConfigBean config = configService.getConfigWithUserIdSuffix("export_show_user_name");
        String value = null;
        if(config != null) {
            value = config.getValue();
        } else {
            value = "1";
        }
        String word = null;
        int resId = R.drawable.export_username_hidden;
        if("1".equals(value)){
            word = "显示用户名";
            resId = R.drawable.export_username_show;
        }else {
            word = "隐藏用户名";
        }
        TextView hintView = this.findViewById(R.id.show_user_name_hint);
        ImageView imageView = this.findViewById(R.id.iv_show_user_name);
        ImageLoaderUtils.showResourceImage(resId, imageView);
        hintView.setText(word);
    }

    /**
     * 条目点击事件处理
     * @param v
     */
    public void onMenuClick(View v) {
        // Unknown ids fall back to NO_OP, so handleClickResult still runs but does nothing before
        // the popup is dismissed.
        switch (v.getId()) {
            case R.id.export_file:
                ClickResultNew.pendingAction = ClickResultNew.ClickResultEnum.EXPORT_FILE;
                break;
            case R.id.export_selected:
                ClickResultNew.pendingAction = ClickResultNew.ClickResultEnum.EXPORT_SELECTED;
                break;
            case R.id.export_by_writer:
                ClickResultNew.pendingAction = ClickResultNew.ClickResultEnum.EXPORT_BY_WRITER;
                break;
            case R.id.export_by_keyword:
                ClickResultNew.pendingAction = ClickResultNew.ClickResultEnum.EXPORT_BY_KEYWORD;
                break;
            case R.id.export_show_user_name:
                ClickResultNew.pendingAction = ClickResultNew.ClickResultEnum.EXPORT_SHOW_USER_NAME;
                break;
            default:
                ClickResultNew.pendingAction = ClickResultNew.ClickResultEnum.NO_OP;
                break;
        }
        handleClickResult();
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }
}
