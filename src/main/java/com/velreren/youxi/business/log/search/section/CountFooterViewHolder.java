/*
 * Footer row for a search section: tapping it opens SearchLogActivity with the current search text
 * and this footer's search type, and setSearchType picks the footer label. The context must be a
 * SearchEntryActivity, because the click handler casts it to read its search box. A footer whose
 * setSearchType was never called sends a null searchType extra.
 */
package com.velreren.youxi.business.log.search.section;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velreren.youxi.R;
import com.velreren.youxi.business.log.search.SearchEntryActivity;
import com.velreren.youxi.business.log.search.searchlog.SearchLogActivity;

public class CountFooterViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.footerTitle)
    TextView textView;
    @BindView(R.id.searchImage)
    ImageView imageView;
    @BindView(R.id.gotoView)
    ImageView gotoView;
    @BindView(R.id.footContainer)
    ConstraintLayout footContainer;

    private String  searchType;
    private Context context;

    public CountFooterViewHolder(View itemView, Context context) {
        super(itemView);
        // The fields have to be bound before setupClickListener, which attaches the listener to
        // footContainer.
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.setupClickListener();
    }

    public void setupClickListener() {
        footContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 搜索内容
                SearchEntryActivity searchEntryActivity = (SearchEntryActivity) context;
                String searchText = searchEntryActivity.mSearchEditText.getText().toString();

                Intent intent = new Intent(context,SearchLogActivity.class);
                intent.putExtra("searchText",searchText);
                intent.putExtra("searchType",searchType);
                context.startActivity(intent);
            }
        });
    }


    /**
     * 搜索类型
     * @param searchType
     */
    public void setSearchType(String searchType){
        this.searchType = searchType;
        // Only "0" and "1" change the label; any other value keeps the text from the layout.
        if ("0".equals(searchType)){
            textView.setText("更多场记单");
        }else if ("1".equals(searchType)){
            textView.setText("更多场记单记录");
        }
    }
}
