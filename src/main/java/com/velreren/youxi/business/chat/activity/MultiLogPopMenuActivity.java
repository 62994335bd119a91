/*
 * A title-less pop-up menu offering five export actions. A tap on any option stores the matching
 * action in the static ClickResult.pendingAction and closes the menu. A touch that reaches the
 * activity itself just closes it, leaving pendingAction unchanged. The choice is passed on only
 * through that static field; no activity result is set. The show-user-name row displays an icon
 * and label chosen from the user's stored export_show_user_name setting.
 */
package com.velreren.youxi.business.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.ui.ClickResult;
import com.velreren.youxi.common.business.kvconfig.ConfigServiceImpl;
import com.velreren.youxi.common.db.bean.TBConfigBean;
import com.velreren.youxi.common.utils.ImageLoaderUtils;

public class MultiLogPopMenuActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multi_log_pop_menu);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        refreshUserNameHint();
        bindClickListeners();
    }

    /**
     * Runs for touches no view consumed and closes the menu on the first such event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each option maps to one ClickResultEnum value; any other id records NO_OP, so an action
        // from an earlier menu is overwritten.
        switch (v.getId()) {
            case R.id.export_by_keyword: {
                ClickResult.pendingAction = ClickResult.ClickResultEnum.EXPORT_BY_KEYWORD;
                break;
            }
            case R.id.export_by_writer: {
                ClickResult.pendingAction = ClickResult.ClickResultEnum.EXPORT_BY_WRITER;
                break;
            }
            case R.id.export_file: {
                ClickResult.pendingAction = ClickResult.ClickResultEnum.EXPORT_FILE;
                break;
            }
            case R.id.export_selected: {
                ClickResult.pendingAction = ClickResult.ClickResultEnum.EXPORT_SELECTED;
                break;
            }
            case R.id.export_show_user_name: {
                ClickResult.pendingAction = ClickResult.ClickResultEnum.EXPORT_SHOW_USER_NAME;
                break;
            }
            default:
                ClickResult.pendingAction = ClickResult.ClickResultEnum.NO_OP;
        }
        finish();
    }

    /**
     * 为每个按钮绑定单击事件
     */
    private void bindClickListeners() {
        // Each of these ids must be a LinearLayout in the layout, or the cast or the listener call
        // fails.
        LinearLayout ll_exportFile = (LinearLayout) findViewById(R.id.export_file);
        LinearLayout ll_exportSelected = (LinearLayout) findViewById(R.id.export_selected);
        LinearLayout ll_exportByWriter = (LinearLayout) findViewById(R.id.export_by_writer);
        LinearLayout ll_exportByKeyword = (LinearLayout) findViewById(R.id.export_by_keyword);
        LinearLayout ll_exportUserName = (LinearLayout) findViewById(R.id.export_show_user_name);
        ll_exportFile.setOnClickListener(this);
        ll_exportSelected.setOnClickListener(this);
        ll_exportByWriter.setOnClickListener(this);
        ll_exportByKeyword.setOnClickListener(this);
        ll_exportUserName.setOnClickListener(this);
    }

    /**
     * With no stored config the value defaults to "1", the show state. Example: a stored "0", like
     * any value other than "1", gives the hidden icon and the hide label.
     */
    private void refreshUserNameHint() {
        TBConfigBean c = ConfigServiceImpl.getInstance().getConfigWithUserIdSuffix("export_show_user_name");
        String value = "1";
        if (c != null) {
            value = c.getValue();
        }
        TextView hint = (TextView) findViewById(R.id.show_user_name_hint);
        ImageView iv = (ImageView) findViewById(R.id.iv_show_user_name);
        int ivResId = R.drawable.export_username_hidden;
        String hintStr;
        if ("1".equals(value)) {
            hintStr = "显示用户名";
            ivResId = R.drawable.export_username_show;
        } else {
            hintStr = "隐藏用户名";
        }
        ImageLoaderUtils.showResourceImage(ivResId, iv);
        hint.setText(hintStr);
    }
}
