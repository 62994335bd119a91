/*
 * Lists the members of one group, sorted, and lets the user tick the writers whose entries should
 * be exported. initView reads the "groupId" extra and fills the list from the local group-to-user
 * and user tables. initData attaches a WriterListAdapter to that same list, and the adapter calls
 * selectWriter and removeWriter as boxes are ticked. Those two methods keep the selectedWriter set
 * and the export button state in step, and the button sends the joined user ids to ExportUtils
 * with filter type 2. The side bar scrolls the list to the first writer whose catalog matches the
 * tapped letter.
 */
package com.velreren.youxi.business.chat.activity;

import android.database.DatabaseUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.util.ExportUtils;
import com.velreren.youxi.business.log.LogPresenter;
import com.velreren.youxi.business.log.SideBar;
import com.velreren.youxi.business.log.WriterItem;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CollectionHelper;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExportByWriterActivity extends BaseActivity {

    @BindView(R.id.people_list)
    public ListView peopleList;
    @BindView(R.id.side_bar)
    public SideBar sideBar;
    private WriterListAdapter exportByWriterAdapter;
    @BindView(R.id.tb_export_by_writer)
    CommonTitleBar mTbExportByWriter;
    @BindView(R.id.export_button)
    Button exportButton;
    private ArrayList<WriterItem> list = new ArrayList<>();
    /**
     * Filter type code sent to ExportUtils for a writer export; the keyword screen uses 3.
     */
    public static final int EXPORT_FILTER_TYPE_WRITER = 2;
    private String groupId;
    /**
     * User ids of ticked writers; being a set, ticking the same writer twice keeps one entry.
     */
    private Set<String> selectedWriter = new HashSet<>();

    @Override
    public void initData() {
        exportByWriterAdapter = new WriterListAdapter(this, list);
        peopleList.setAdapter(exportByWriterAdapter);
        ExportByKeywordActivity.inputValueCheck(selectedWriter, exportButton);
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTbExportByWriter, this);
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // The scan runs from the top, so it lands on the first writer of that catalog; an
                // unmatched letter leaves the list where it is.
                for (int i = 0; i < list.size(); i++) {
                    if (selectStr.equalsIgnoreCase(list.get(i).getCatalog())) {
                        peopleList.setSelection(i); // 选择到首字母出现的位置
                        return;
                    }
                }

            }
        });

        exportButton.setOnClickListener(v -> {
            ExportUtils.getInstance().exportFile(groupId, EXPORT_FILTER_TYPE_WRITER, CollectionHelper.join(selectedWriter), () -> {
                Toast.makeText(this, R.string.export_msg, Toast.LENGTH_SHORT).show();
                finish();
            });
        });
    }

    @Override
    protected LogPresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_export_by_writer;
    }

    @Override
    public void initView() {
        this.groupId = getIntent().getStringExtra("groupId");

        DBTbOperator dbTbOperator = DBTbOperator.getInstance();
        try {
            // The group id is quoted and escaped by sqlLiteral; a null id becomes NULL, which
            // matches no row, so the list stays empty.
            String sql = "select * from tb_sence_user where  sence_id = " + sqlLiteral(groupId);
            List<TBSenceUserBean> relations = dbTbOperator.findBySql(TBSenceUserBean.class, sql);
            // One lookup per member: a user missing from tb_user, or one for whom chooseRealName
            // gives no name, is left out of the list.
            for (int i = 0; i < relations.size(); i++) {
                String userId = relations.get(i).getUserId();
                sql = "select * from tb_user where user_id = " + sqlLiteral(userId);
                List<TBUserBean> tbUserBeans = dbTbOperator.findBySql(TBUserBean.class, sql);
                if (CollectionUtils.isCollectionNotEmpty(tbUserBeans)) {
                    TBUserBean tbUserBean = tbUserBeans.get(0);
                    String userName = UserSession.getInstance().chooseRealName(tbUserBean.getRealName(), tbUserBean.getUserName());
                    if (!CommonUtils.isNullOrEmpty(userName)) {
                        list.add(new WriterItem(tbUserBean.getUserId(), userName));
                    }
                }
            }
            Collections.sort(list);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Turns a value into an SQL literal. Null becomes the keyword NULL, and anything else is
     * wrapped in single quotes with inner quotes doubled by DatabaseUtils.sqlEscapeString.
     * Example: a'b becomes 'a''b'.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Called by WriterListAdapter when a box is unticked; removing an id that is not in the set
     * changes nothing, and the button is rechecked either way.
     */
    public void removeWriter(String userId) {
        selectedWriter.remove(userId);
        ExportByKeywordActivity.inputValueCheck(selectedWriter, exportButton);
    }

    /**
     * Called by WriterListAdapter when a box is ticked; the button becomes enabled as soon as the
     * set holds one id.
     */
    public void selectWriter(String userId) {
        selectedWriter.add(userId);
        ExportByKeywordActivity.inputValueCheck(selectedWriter, exportButton);
    }
}
