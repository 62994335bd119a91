/*
 * Lets the user build a list of keywords and pick up to ten of them to filter an export of the
 * group named by the "groupId" intent extra. Typed text goes into allExportKeywords and, while
 * fewer than ten are picked, also into selectedExportKeywords. Tapping a grid cell toggles its
 * keyword in the picked list. The grid adapter reads both lists when drawing, so each cell's
 * checkbox mirrors whether its keyword is picked. After each change inputValueCheck enables the
 * export button only when something is picked, and the button hands the comma-joined keywords to
 * ExportUtils.
 */
package com.velreren.youxi.business.chat.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.util.ExportUtils;
import com.velreren.youxi.business.project.create.ProjectCreateActivity;
import com.velreren.youxi.business.project.create.ProjectCreatePresenter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ExportByKeywordActivity extends BaseActivity {
    /**
     * Filter type code passed to ExportUtils.exportFile to mark a keyword export; the writer
     * screen uses 2.
     */
    public static final int EXPORT_FILTER_TYPE_KEYWORD = 3;

    @BindView(R.id.tb_export_by_keyword)
    CommonTitleBar mTb;

    private String groupId;

    @BindView(R.id.grid_view)
    GridView gridView;

    /**
     * Every keyword added on this screen, in insertion order; the grid adapter is built on this
     * same list instance, so new entries show once refreshItems redraws.
     */
    private List<String> allExportKeywords = new LinkedList<>();
    /**
     * Keywords currently picked for export, capped at ten by addKeyword and the grid click
     * handler; every entry comes from allExportKeywords.
     */
    private List<String> selectedExportKeywords = new LinkedList<>();
    private GenericListAdapter<String> gridAdapter;
    @BindView(R.id.add_export_keyword_text)
    EditText editText;
    @BindView(R.id.export_button)
    Button exportButton;


    /**
     * Non-blank text that is not already present is appended to the full list, picked as well if
     * fewer than ten are picked, cleared from the field, and the grid is redrawn. A duplicate
     * shows a toast and returns before the button check; blank input adds nothing but still
     * rechecks the button. Example: with ten picked, an eleventh keyword appears in the grid
     * unchecked.
     */
    private void addKeyword() {
        EditText editText = findViewById(R.id.add_export_keyword_text);
        String text = editText.getText().toString();
        if (!StringUtils.isBlank(text)) {
            // The duplicate test is an exact, case-sensitive string match.
            if (allExportKeywords.contains(text)) {
                Toast.makeText(this, "已经添加过该关键词", Toast.LENGTH_SHORT).show();
                return;
            } else {
                allExportKeywords.add(text);
                if (selectedExportKeywords.size() < 10) {
                    selectedExportKeywords.add(text);
                }
                editText.setText("");
                gridAdapter.refreshItems(allExportKeywords);
            }
        }
        ExportByKeywordActivity.inputValueCheck(selectedExportKeywords, exportButton);
    }

    /**
     * Shared by both export screens: the button is clickable and fully opaque only for a non-empty
     * collection; null or empty disables it and dims it to 30% alpha.
     */
    public static synchronized void inputValueCheck(Collection<String> words, View exportButton) {
        if (words != null && words.size() > 0) {
            exportButton.setEnabled(true);
            exportButton.setAlpha(1);
        } else {
            exportButton.setEnabled(false);
            exportButton.setAlpha(0.3F);
        }
    }

    @Override
    public void init() {
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == 66) {
                addKeyword();
                return true;
            }
            return false;
        });
        // Toggles the keyword read from the tapped cell's label and flips that cell's checkbox
        // directly, so the change shows without redrawing the grid. Picking an eleventh keyword is
        // refused with a toast and leaves the button state as it was.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            CheckBox radioButton = (CheckBox) view.findViewById(R.id.radio_image);
            TextView textView = (TextView) view.findViewById(R.id.people_name);
            String keyword = textView.getText().toString();
            if (radioButton.isChecked()) {
                radioButton.setChecked(false);
                selectedExportKeywords.remove(keyword);
            } else {
                if (selectedExportKeywords.size() >= 10) {
                    Toast.makeText(this, "最多只能选择10个关键字", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    radioButton.setChecked(true);
                    selectedExportKeywords.add(keyword);
                }

            }
            ExportByKeywordActivity.inputValueCheck(selectedExportKeywords, exportButton);
            selectedExportKeywords.toString();
        });

        exportButton.setOnClickListener(v -> {
            // The picked keywords go out as one comma-separated string; the callback shows the
            // export message and closes this screen.
            ExportUtils.getInstance().exportFile(groupId, EXPORT_FILTER_TYPE_KEYWORD, ProjectCreatePresenter.joinWords(selectedExportKeywords, ","), () -> {
                Toast.makeText(this, R.string.export_msg, Toast.LENGTH_SHORT).show();
                finish();
            });
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_export_by_keyword;
    }


    @Override
    public void initView() {
        super.initView();
        // The grid is built on the same allExportKeywords instance, with getView overridden to
        // draw the project grid cell and cache its label in a ViewHolder.
        gridAdapter = new GenericListAdapter<String>(allExportKeywords, this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String tag = "add people:" + position;
                View view;
                ProjectCreateActivity.ViewHolder holder;
                if (position >= getCount()) {
                    return null;
                }
                if (convertView == null) {
                    holder = new ProjectCreateActivity.ViewHolder();
                    view = LayoutInflater.from(ExportByKeywordActivity.this)
                            .inflate(R.layout.project_gridview_item, null, true);
                    holder.titleView = (TextView) view.findViewById(R.id.people_name);

                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ProjectCreateActivity.ViewHolder) view.getTag();
                }
                String value = (String) getItem(position);
                holder.titleView.setText(value);
                // The checkbox is set on every bind because a recycled cell still carries the
                // previous keyword's checked state.
                CheckBox radioButton = (CheckBox) view.findViewById(R.id.radio_image);
                if (selectedExportKeywords.contains(value)) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                return view;
            }
        };
        // This runs before any keyword exists, so the export button starts out disabled.
        ExportByKeywordActivity.inputValueCheck(selectedExportKeywords, exportButton);
        gridView.setAdapter(gridAdapter);

    }
}
