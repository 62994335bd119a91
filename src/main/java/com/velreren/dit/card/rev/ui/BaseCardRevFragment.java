/*
 * Drives three filter bars (taker, camera, memory card) above a paged card list and reloads the
 * list whenever a filter changes. A bar tap passes the fast-click guard, fetches that bar's
 * options, turns the bar green with an up arrow and toggles a popup that is built once and
 * anchored at the divider line. The popup reports back through the listener methods: Ok stores the
 * chosen list, redraws the label, resets to page 1 and reloads, while cancel only redraws from the
 * stored list. Every load sends mShootSheetId, mPageNum, mCardType and the three selections to the
 * presenter, so setShootSheetId must run before loading.
 */
package com.velreren.dit.card.rev.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.velreren.dit.R;
import com.velreren.dit.card.rev.CardRevDataPresenter;
import com.velreren.dit.card.rev.ui.popup.ClassifyCameraPopup;
import com.velreren.dit.card.rev.ui.popup.ClassifyMemoryCardPopup;
import com.velreren.dit.card.rev.ui.popup.ClassifyRevCardPersonPopup;
import com.velreren.dit.repository.MemoryCardRepository;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the popup listener interfaces itself and passes this to each popup, so popup results
 * arrive in the onClassify methods below.
 */
public abstract class BaseCardRevFragment<V, T extends CardRevDataPresenter<V>> extends BaseFragment<V, T> implements ClassifyMemoryCardPopup.onClassifyMemoryCardOkListener, ClassifyCameraPopup.onClassifyCameraOkListener, ClassifyRevCardPersonPopup.onClassifyRevCardPeopleOkListener {
    /**
     * Clicks that come within this many milliseconds of the last accepted click are ignored by
     * isFastClick.
     */
    private static final int CLICK_INTERVAL_MS = 100;
    /**
     * Longest joined label, in characters, before joinNames cuts it and appends an ellipsis.
     */
    private static final int MAX_NAME_LENGTH = 8;
    /**
     * Sent unchanged as the card type argument of every list request.
     */
    protected int mCardType;
    protected long mSavedTime;
    @BindView(R.id.v_fragment_card_view_divider_line)
    public View mVClassifyBottomDividerLine;
    @BindView(R.id.rl_tv_card_rev_classify_take_user)
    protected RelativeLayout mRlClassifyTaker;
    @BindView(R.id.rl_tv_card_rev_classify_machine)
    protected RelativeLayout mRlClassifyCamera;
    @BindView(R.id.rl_card_rev_classify_memory_card_type)
    protected RelativeLayout mRlClassifyCardType;
    @BindView(R.id.tv_card_rev_classify_take_user)
    protected TextView mTvTaker;
    @BindView(R.id.tv_card_rev_classify_memory_card_type)
    protected TextView mTvCard;
    @BindView(R.id.tv_card_rev_classify_machine)
    protected TextView mTvCamera;
    @BindView(R.id.iv_card_rev_classify_take_user)
    protected ImageView mIvTaker;
    @BindView(R.id.iv_card_rev_classify_take_user_up)
    protected ImageView mIvTakerUp;
    @BindView(R.id.iv_card_rev_classify_memory_card_type)
    protected ImageView mIvCard;
    @BindView(R.id.iv_card_rev_classify_memory_card_type_up)
    protected ImageView mIvCardUp;
    @BindView(R.id.iv_card_rev_classify_machine)
    protected ImageView mIvCamera;
    @BindView(R.id.iv_card_rev_classify_machine_up)
    protected ImageView mIvCameraUp;


    /**
     * Page requested next; one-based, and set back to 1 whenever a filter changes or a refresh is
     * asked for.
     */
    protected int mPageNum = 1;
    protected boolean mIsLoading = false;
    protected long mShootSheetId;
    /**
     * Each popup is created on the first tap of its bar and reused afterwards.
     */
    protected ClassifyCameraPopup mCameraPopup;
    protected ClassifyRevCardPersonPopup mCardPersonPopup;
    /**
     * Current selections; each starts empty and is replaced by reference when a popup confirms or
     * a label is updated.
     */
    protected List<MemoryCardItemBean> mSelectedMemoryCards = new ArrayList<>();
    protected List<MemoryCardItemBean> mSelectedCameras = new ArrayList<>();
    protected List<MemoryCardItemBean> mSelectedTakers = new ArrayList<>();

    /**
     * Builds a comma-separated label from the beans' names, skipping null beans, and cuts it to
     * MAX_NAME_LENGTH characters plus "...". Example: names Alpha and Beta give "Alpha,Beta" (10
     * characters), which exceeds 8 and becomes "Alpha,Be...".
     */
    private String joinNames(List<MemoryCardItemBean> lists) {
        StringBuffer buffer = new StringBuffer();
        if (CollectionUtils.isCollectionNotEmpty(lists)) {
            int position = 0;
            int sz = lists.size();
            for (int i = 0; i < sz; i++) {
                MemoryCardItemBean bean = lists.get(i);
                if (null != bean) {
                    buffer.append(bean.getName());
                    position = i;
                    if (position < sz - 1) {
                        buffer.append(",");
                    }
                }
            }
        }
        if (buffer.length() > MAX_NAME_LENGTH) {
            String truncated = buffer.substring(0, MAX_NAME_LENGTH);
            return new StringBuffer(truncated).append("...").toString();
        }
        return buffer.toString();
    }

    /**
     * The popup is built with the datas of the first call only; later calls reuse it and do not
     * pass a new list in. toggle() shows or hides it, and the stored taker selection is then
     * pushed into it so its marked items match the label.
     */
    public void showCardPersonPopup(@NonNull View v, @NonNull final List<MemoryCardItemBean> datas) {
        if (null == mCardPersonPopup) {
            mCardPersonPopup = (ClassifyRevCardPersonPopup) new XPopup.Builder(mContext)
                    .atView(v)
                    .asCustom(new ClassifyRevCardPersonPopup(getActivity(), datas, this, true));
        }
        mCardPersonPopup.toggle();
        mCardPersonPopup.setSelected(mSelectedTakers);
    }

    /**
     * Measures from the last accepted click, because mLastClickTime is updated only when a click
     * is let through. Example: with 1000 ms stored, a tap at 1060 ms is rejected and leaves 1000
     * stored, while a tap at 1101 ms is accepted and stored. A negative gap, as after the clock
     * moves back, counts as not fast.
     */
    @Override
    protected boolean isFastClick() {
        long now = System.currentTimeMillis();
        if ((now - mLastClickTime >= 0 && now - mLastClickTime <= CLICK_INTERVAL_MS)) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    /**
     * Camera options come from the repository's getMemoryCards list; when it has entries the bar
     * is highlighted (green text, up arrow) before the popup toggles. updateCameraLabel undoes the
     * highlight on Ok or cancel.
     */
    protected void loadCameraClassify() {
        List<MemoryCardItemBean> list = MemoryCardRepository.getInstance().getMemoryCards();
        if (CollectionUtils.isCollectionEmpty(list)) {
            // 列表为空时不弹出
            MemoryCardRepository.getInstance().getMemoryCards();
        } else {
            mTvCamera.setTextColor(ResourceUtils.getColorValue(mContext, R.color.light_green));
            mIvCamera.setVisibility(View.GONE);
            mIvCameraUp.setVisibility(View.VISIBLE);
            showCameraPopup(mVClassifyBottomDividerLine, list);
        }
    }

    /**
     * Same flow as loadCameraClassify, using the repository's getProjectCards list for the
     * memory-card bar.
     */
    protected void loadMemoryCardClassify() {
        List<MemoryCardItemBean> list = MemoryCardRepository.getInstance().getProjectCards();
        if (CollectionUtils.isCollectionEmpty(list)) {
            // 列表为空时不弹出
            MemoryCardRepository.getInstance().getProjectCards();
        } else {
            mTvCard.setTextColor(ResourceUtils.getColorValue(mContext, R.color.light_green));
            mIvCard.setVisibility(View.GONE);
            mIvCardUp.setVisibility(View.VISIBLE);
            showMemoryCardPopup(mVClassifyBottomDividerLine, list);
        }
    }


    /**
     * The three apply methods redraw a bar, and through the update methods each also stores the
     * list as that bar's current selection.
     */
    public void applyCameraSelection(List<MemoryCardItemBean> list) {
        updateCameraLabel(list);
    }

    public void applyMemoryCardSelection(List<MemoryCardItemBean> list) {
        updateMemoryCardLabel(list);
    }

    public void applyTakerSelection(List<MemoryCardItemBean> list) {
        updateTakerLabel(list);
    }

    /**
     * Taker options depend on mShootSheetId; an empty result shows a toast instead of a popup.
     */
    protected void loadTakerClassify() {
        List<MemoryCardItemBean> list = mPresenter.getCardItems(mShootSheetId);
        if (CollectionUtils.isCollectionEmpty(list)) {
            ToastUtils.showResourceTipWithState(AppManager.getInstance().getContext(), R.string.taker_is_empty, false);
            // 列表为空时不弹出
            mPresenter.getCardItems(mShootSheetId);
        } else {
            mTvTaker.setTextColor(ResourceUtils.getColorValue(mContext, R.color.light_green));
            mIvTaker.setVisibility(View.GONE);
            mIvTakerUp.setVisibility(View.VISIBLE);
            showCardPersonPopup(mVClassifyBottomDividerLine, list);
        }
    }

    /**
     * Cancel redraws the bar from the stored selection, which resets the green text and up arrow
     * set when the popup opened.
     */
    @Override
    public void onClassifyCameraCancel() {
        applyCameraSelection(mSelectedCameras);
    }

    /**
     * A confirmed filter restarts paging at page 1, so the reload starts from the first page with
     * the refresh flag set.
     */
    @Override
    public void onClassifyCameraOk(List<MemoryCardItemBean> list) {
        mSelectedCameras = list;
        applyCameraSelection(list);
        mPageNum = 1;
        reloadData();
    }

    @Override
    public void onClassifyMemoryCancel() {
        applyMemoryCardSelection(mSelectedMemoryCards);
    }

    @Override
    public void onClassifyMemoryCardOk(List<MemoryCardItemBean> list) {
        mSelectedMemoryCards = list;
        applyMemoryCardSelection(list);
        mPageNum = 1;
        reloadData();
    }

    @Override
    public void onClassifyTakerCancel() {
        applyTakerSelection(mSelectedTakers);
    }

    @Override
    public void onClassifyTakerOk(List<MemoryCardItemBean> list) {
        mSelectedTakers = list;
        applyTakerSelection(list);
        mPageNum = 1;
        reloadData();
    }

    /**
     * Bound by the generated view binding, which already wraps it in a debouncing listener;
     * isFastClick adds a 100 ms guard on top.
     */
    @OnClick({
            R.id.rl_tv_card_rev_classify_take_user
            , R.id.rl_tv_card_rev_classify_machine
            , R.id.rl_card_rev_classify_memory_card_type
    })
    protected void onClick(View v) {
        if (isFastClick()) return;
        int id = v.getId();
        if (id == R.id.rl_tv_card_rev_classify_take_user) {
            //拍摄人 切换
            loadTakerClassify();
        } else if (id == R.id.rl_tv_card_rev_classify_machine) {
            //相机
            loadCameraClassify();
        } else if (id == R.id.rl_card_rev_classify_memory_card_type) {
            //存储卡切换
            loadMemoryCardClassify();
        }
    }

    /**
     * Clears the memory-card selection in place, which also empties the list object a popup handed
     * to onClassifyMemoryCardOk, and zeroes the sheet id.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSelectedMemoryCards.clear();
        mShootSheetId = 0L;
    }

    /**
     * Joins the names first, then swaps in the placeholder string, default arrow and grey text
     * when CollectionUtils reports the list empty. Either way the down arrow is shown again, the
     * up arrow is hidden, and the list becomes mSelectedCameras.
     */
    protected void updateCameraLabel(List<MemoryCardItemBean> list) {
        String names = joinNames(list);
        if (CollectionUtils.isCollectionEmpty(list)) {
            names = ResourceUtils.getString(mContext, R.string.card_rev_machine);
            ImageLoaderUtils.showResourceImage(R.drawable.arrow_down_default, mIvCamera);
            mTvCamera.setTextColor(ResourceUtils.getColorValue(mContext, R.color.select_project_profession));
        } else {
            ImageLoaderUtils.showResourceImage(R.drawable.arrow_down, mIvCamera);
            mTvCamera.setTextColor(ResourceUtils.getColorValue(mContext, R.color.light_green));
        }
        mTvCamera.setText(names);
        // 相机
        mIvCameraUp.setVisibility(View.GONE);
        mIvCamera.setVisibility(View.VISIBLE);
        mSelectedCameras = list;
    }

    /**
     * Same rules as updateCameraLabel, applied to the memory-card bar and mSelectedMemoryCards.
     */
    protected void updateMemoryCardLabel(List<MemoryCardItemBean> list) {
        String names = joinNames(list);
        if (CollectionUtils.isCollectionEmpty(list)) {
            names = ResourceUtils.getString(mContext, R.string.card_rev_memory_card_type);
            ImageLoaderUtils.showResourceImage(R.drawable.arrow_down_default, mIvCard);
            mTvCard.setTextColor(ResourceUtils.getColorValue(mContext, R.color.select_project_profession));
        } else {
            ImageLoaderUtils.showResourceImage(R.drawable.arrow_down, mIvCard);
            mTvCard.setTextColor(ResourceUtils.getColorValue(mContext, R.color.light_green));
        }
        // 卡类型
        mIvCard.setVisibility(View.VISIBLE);
        mTvCard.setText(names);
        mIvCardUp.setVisibility(View.GONE);
        mSelectedMemoryCards = list;
    }

    /**
     * Same rules as updateCameraLabel, applied to the taker bar and mSelectedTakers.
     */
    protected void updateTakerLabel(List<MemoryCardItemBean> list) {
        String names = joinNames(list);
        if (CollectionUtils.isCollectionEmpty(list)) {
            names = ResourceUtils.getString(mContext, R.string.take_card_user);
            ImageLoaderUtils.showResourceImage(R.drawable.arrow_down_default, mIvTaker);
            mTvTaker.setTextColor(ResourceUtils.getColorValue(mContext, R.color.select_project_profession));
        } else {
            ImageLoaderUtils.showResourceImage(R.drawable.arrow_down, mIvTaker);
            mTvTaker.setTextColor(ResourceUtils.getColorValue(mContext, R.color.light_green));
        }
        mTvTaker.setText(names);
        mIvTakerUp.setVisibility(View.GONE);
        mIvTaker.setVisibility(View.VISIBLE);
        mSelectedTakers = list;
    }

    /**
     * Starts over from page 1.
     */
    public void refresh() {
        refreshData(true);
    }

    /**
     * Builds the three id strings from the current selections and asks the presenter for the
     * filtered page; the sheet id is narrowed to int for the call, and refreshFlag is passed
     * through unchanged.
     */
    public void loadData(boolean refreshFlag) {
        String memberCardIds = mPresenter.joinCardIds(mSelectedMemoryCards);
        String memberCamIds = mPresenter.joinCardIds(mSelectedCameras);
        String memberTakerIds = mPresenter.joinCardIds(mSelectedTakers);
        mPresenter.loadFilteredCardList((int) mShootSheetId, mPageNum, refreshFlag, mCardType, memberTakerIds, memberCamIds, memberCardIds);
    }

    public long getShootSheetId() {
        return this.mShootSheetId;
    }

    /**
     * Like loadData, but always passes true as the refresh flag; callers set mPageNum to 1 first.
     */
    protected void reloadData() {
        String memberCardIds = mPresenter.joinCardIds(mSelectedMemoryCards);
        String memberCamIds = mPresenter.joinCardIds(mSelectedCameras);
        String memberTakerIds = mPresenter.joinCardIds(mSelectedTakers);
        mPresenter.loadFilteredCardList((int) mShootSheetId, mPageNum, true, mCardType, memberTakerIds, memberCamIds, memberCardIds);
    }

    /**
     * With refresh false, the current mPageNum is requested as it is, so any paging step must be
     * made before this call.
     */
    protected void refreshData(boolean refresh) {
        if (refresh) {
            mPageNum = 1;
        }
        loadData(refresh);
    }

    public void setShootSheetId(long shootSheetId) {
        this.mShootSheetId = shootSheetId;
    }

    /**
     * Same build-once-and-toggle flow as showCardPersonPopup, then pushes mSelectedCameras into
     * the popup.
     */
    public void showCameraPopup(@NonNull View v, @NonNull final List<MemoryCardItemBean> datas) {
        if (null == mCameraPopup) {
            mCameraPopup = (ClassifyCameraPopup) new XPopup.Builder(mContext)
                    .atView(v)
                    .asCustom(new ClassifyCameraPopup(getActivity(), datas, this, true));
        }
        mCameraPopup.toggle();
        mCameraPopup.setSelected(mSelectedCameras);
    }

    protected ClassifyMemoryCardPopup mMemoryCardPopup;

    /**
     * Same build-once-and-toggle flow, with mSelectedMemoryCards as the selection.
     */
    public void showMemoryCardPopup(@NonNull View v, @NonNull final List<MemoryCardItemBean> datas) {
        if (null == mMemoryCardPopup) {
            mMemoryCardPopup = (ClassifyMemoryCardPopup) new XPopup.Builder(mContext)
                    .atView(v)
                    .asCustom(new ClassifyMemoryCardPopup(getActivity(), datas, this, true));
        }
        mMemoryCardPopup.toggle();
        mMemoryCardPopup.setSelected(mSelectedMemoryCards);
    }

    @Override
    public void initData() {

    }
}
