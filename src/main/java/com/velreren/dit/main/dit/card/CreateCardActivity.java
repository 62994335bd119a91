/*
 * Screen that collects a date, a shooting-content text and a place, then asks CreateCardPresenter
 * to create a card-receiving sheet for the current project. initData fills the date with today and
 * registers this activity on the default EventBus. A date chosen elsewhere arrives through
 * onSelectDateEvent, which replaces mLocalDate, mStrDate and the date label. The title bar's right
 * action runs save, then create, which reads the project id and both inputs and hands them to the
 * presenter; the presenter makes the network call and closes this screen on success. mIsAllValid
 * sets the look of the right title text through changeButton, which runs when the content field
 * loses focus, when the keyboard hides and when a date event arrives.
 */
package com.velreren.dit.main.dit.card;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velreren.dit.R;
import com.velreren.dit.R2;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.event.LocalDateEvent;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

// 创建收卡单页面
public class CreateCardActivity extends BaseActivity<ICreateCardView, CreateCardPresenter> implements ICreateCardView {

    private final String TAG = CreateCardActivity.class.getSimpleName();

    //自定义标题栏
    @BindView(R2.id.tb_create_card)
    CommonTitleBar mTb;

    //收卡单日期
    @BindView(R2.id.tv_rev_card_date)
    TextView mTvDate;

    //明星实拍内容
    @BindView(R2.id.et_rev_card_photo_content)
    EditText mEtContent;

    //收卡地点
    @BindView(R2.id.et_rev_card_place)
    EditText mEtPlace;

    //选择的日期
    private LocalDate mLocalDate;

    //展示的日期文本
    private String mDisplayDate = null;

    /**
     * Value sent to the server as shootDate. It starts as today's string from DateHelper and
     * becomes LocalDate.toString() (yyyy-MM-dd) after a date event; the presenter skips the
     * request when it is null or empty.
     */
    private String mStrDate = null;

    //输入框内容是否合法
    private boolean mIsAllValid = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_create_card;
    }

    @Override
    protected CreateCardPresenter createPresenter() {
        // The presenter casts this activity to ICreateCardView, so this class must keep
        // implementing that interface.
        return new CreateCardPresenter(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        setBackComfirm(Boolean.TRUE);

        // Starts true because a default date is filled in just below; checkValid can only raise
        // this flag, never lower it.
        mIsAllValid = true;

        mLocalDate = DateHelper.getTodayDate();

        //展示日期（文案说明）：默认为今天
        EventBus.getDefault().register(this);//注册日期选择结果的消息监听

        mStrDate = DateHelper.getTodayString();
        // The first label is the date string plus the suffix " 今天" (today); later picks show only
        // the bare date.
        mDisplayDate = mStrDate + " 今天";
        mTvDate.setText(mDisplayDate);
    }

    @Override
    public void initListener() {

        // Validation runs only when the content field loses focus (b is false), not on every
        // keystroke.
        mEtContent.setOnFocusChangeListener((view, b) -> {
            if(!b) {
                checkValid();
            }
        });

        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {

                // Left button or text goes back. Right button or text saves, and isFastDoubleClick
                // guards it so a quick second tap does not submit the sheet twice.
                if( action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT ) {
                    back();
                } else if( action == CommonTitleBar.ACTION_RIGHT_BUTTON || action == CommonTitleBar.ACTION_RIGHT_TEXT ) {
                    if( !isFastDoubleClick() )
                        save();
                }
            }
        });
    }


    //关闭时使用底部滑出动画
    @Override
    public void finish() {
        super.finish();
        // The animation is set right after super.finish() so the closing screen slides out toward
        // the bottom.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    //键盘收起后刷新按钮状态
    @Override
    public void afterHideInput() {

        changeButton();
    }

    //软键盘适配
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once the window is attached so the title bar library can adjust it for the soft
        // keyboard.
        com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(this.getWindow());
    }

    @OnClick(R2.id.rl_rev_card_date)
    public void onClick(View v) {

        int id = v.getId();

        // The view binding attaches only the date row to this handler, so this check sends that
        // tap to the date picker.
        if( id == R.id.rl_rev_card_date ) {
            jumpDate();
        }

    }

    @Override
    public void onDestroy() {
        try {
            // An exception from either call goes to UiUtils.handleException; if super.onDestroy
            // throws, the unregister call does not run.
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        } catch( Exception e ) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Delivered on the main thread because the handler writes to mTvDate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDateEvent(LocalDateEvent event) {

        if( event == null ) {
            return;
        }
        checkValid();
        // event.data must hold a LocalDate, or this cast throws ClassCastException.
        mLocalDate = (LocalDate) event.data;
        mTvDate.setText(mLocalDate.toString());

        mStrDate = event.data.toString();//yyyy-MM-dd格式
    }

    //校验输入数据
    private void checkValid() {

        //校验通过
        if( !CommonUtils.isNullOrEmpty(mStrDate) ) {
            // An empty mStrDate leaves the flag as it was, so the button keeps its previous state.
            mIsAllValid = true;
        }
        changeButton();
    }

    //改变创建按钮(右侧文本) 颜色
    private void changeButton() {

        // When valid, the right text is green and clickable; otherwise it is gray and its view is
        // set unclickable.
        if( mIsAllValid ) {
            mTb.getRightTextView().setClickable(true);
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));
        } else {
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
            mTb.getRightTextView().setClickable(false);
        }
    }

    //进入日期选择页
    private void jumpDate() {

        // The picker is opened by ARouter path with a bottom-in transition and a title string. Its
        // answer is not read here; this screen only learns a new date through onSelectDateEvent.
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/app/Select/date")
                .withTransition(R.anim.bottom_in, R.anim.bottom_silent)
                .withString("title", ResourceUtils.getStringValue(this, R.string.select_use_date))
                .navigation();
    }

    //新建保存按钮
    private void save() {

        new BiDataClickListener() {
            @Override
            protected void doBusiness(View v) {
                create();
            }

            @Override
            protected JSONObject getBiData() {
                JSONObject json = new JSONObject();

                return json;
            }
        };

        // create runs directly on every save.
        create();
    }

    //创建收卡单
    private void create() {

        try {

            // The project id is read when the user saves, so it reflects whichever project is
            // current at that moment.
            String projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
            // Both inputs go over as typed; the presenter leaves empty ones out of the request.
            mPresenter.createCard(mStrDate, projectId, mEtContent.getText().toString(), mEtPlace.getText().toString());
        } catch( Exception e ) {
            UiUtils.handleException(e);
        }
    }
}
