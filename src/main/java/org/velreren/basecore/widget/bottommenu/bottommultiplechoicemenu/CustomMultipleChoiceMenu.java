/*
 * Builds and shows a dialog anchored to the bottom of the screen, listing MultipleChoiceItem rows
 * that the user checks on and off. MultipleChoiceBuilder collects texts, listeners and items
 * through chained setters. build() then inflates the layout, styles each part through
 * ThemedStyleManager, and attaches a ChoiceAdapter and an ItemDividerDecoration to the
 * RecyclerView. The adapter reads the builder's items list and flips each item's checked flag in
 * place. It keeps a running count of checked items and passes it back to the builder, which
 * switches the confirm button between its default and selected wording. setItems must be called
 * before build(), because the adapter counts the checked items as soon as it is created.
 */
package org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.qyui.style.render.engine.ThemedStyleManager;

import java.util.List;

import org.velreren.context.theme.ThemeManager;
import org.velreren.widget.R;

public class CustomMultipleChoiceMenu extends Dialog {


    /**
     * Prefix for every style key in this menu. Suffixes such as _bg, _line, _title and _cancel
     * choose the part being rendered.
     */
    private static final String multipleStyleKey = "base_view_menu_2";

    public CustomMultipleChoiceMenu(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Setters only store values and nothing is applied until build(). Each build() makes a new
     * dialog from the values current at that moment. Click listeners are wrapped so the stored
     * field is read again at click time: replacing a listener that was non-null at build time also
     * changes what an existing dialog calls.
     */
    public static class MultipleChoiceBuilder {

        private List<MultipleChoiceItem> items;

        private Activity activity;

        private View customView;

        private OnItemClickListener itemClickListener;

        private String title;
        private String confirmText;
        private String rightText;
        private Drawable rightIcon;

        private String defaultText;
        private String selectedText;

        private int windowAnimations;

        private RelativeLayout.LayoutParams customViewParams;

        private View.OnClickListener confirmClickListener;
        private View.OnClickListener rightClickListener;

        private boolean hideCheckBox;

        /**
         * Assigned in build() and overwritten by every later build(). updateConfirmText writes to
         * whichever dialog was built last.
         */
        private TextView confirmButton;

        public MultipleChoiceBuilder(Activity activity) {
            this.activity = activity;
        }

        // 有选中项时显示 selectedText，否则显示 defaultText
        private void updateConfirmText(int checkedCount) {
            // If the matching text is empty, the button keeps its current text. For example, with
            // only defaultText set, checking the first item leaves the earlier text showing.
            // Before any click, the button shows confirmText from build(), not defaultText.
            if (checkedCount > 0) {
                if (!TextUtils.isEmpty(selectedText)) {
                    confirmButton.setText(selectedText);
                }
            } else if (!TextUtils.isEmpty(defaultText)) {
                confirmButton.setText(defaultText);
            }
        }

        /**
         * A value of 0, which is also the default, makes build() leave the window's animations
         * unchanged.
         */
        public MultipleChoiceBuilder setWindowAnimations(@StyleRes int resId) {
            this.windowAnimations = resId;
            return this;
        }

        public MultipleChoiceBuilder setConfirmButton(String text, View.OnClickListener onClickListener) {
            confirmText = text;
            confirmClickListener = onClickListener;
            return this;
        }

        public MultipleChoiceBuilder setItems(List<MultipleChoiceItem> items) {
            this.items = items;
            return this;
        }

        /**
         * 设置自定义View，用于视图扩展
         *
         * @param params     自定义View的位置参数
         */
        public MultipleChoiceBuilder setCustomView(View customView, RelativeLayout.LayoutParams params) {
            this.customView = customView;
            this.customViewParams = params;
            return this;
        }

        /**
         * When true, rows show no check mark and clicks do not toggle the checked flag. Clicks
         * then only reach the item click listener.
         */
        public MultipleChoiceBuilder setHideCheckBox(boolean hideCheckBox) {
            this.hideCheckBox = hideCheckBox;
            return this;
        }

        public MultipleChoiceBuilder setItemClickListener(OnItemClickListener clickListener) {
            itemClickListener = clickListener;
            return this;
        }

        public MultipleChoiceBuilder setSelectedText(String text) {
            this.selectedText = text;
            return this;
        }

        public MultipleChoiceBuilder setTitleRes(@StringRes int id) {
            return setTitle((String) activity.getText(id));
        }

        public MultipleChoiceBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MultipleChoiceBuilder setRightButtonRes(@StringRes int textId, @DrawableRes int iconId, View.OnClickListener clickListener) {
            this.rightText = activity.getString(textId);
            // The drawable is resolved from the activity right away, so the resource id must be
            // valid when this setter is called.
            this.rightIcon = ContextCompat.getDrawable(activity, iconId);
            rightClickListener = clickListener;
            return this;
        }

        public MultipleChoiceBuilder setRightButton(String text, @DrawableRes int iconId, View.OnClickListener clickListener) {
            this.rightText = text;
            this.rightIcon = ContextCompat.getDrawable(activity, iconId);
            rightClickListener = clickListener;
            return this;
        }

        public MultipleChoiceBuilder setRightIcon(@DrawableRes int icon) {
            rightIcon = ContextCompat.getDrawable(activity, icon);
            return this;
        }

        public MultipleChoiceBuilder setRightText(String text) {
            rightText = text;
            return this;
        }

        public MultipleChoiceBuilder setDefaultText(String text) {
            defaultText = text;
            return this;
        }


        public CustomMultipleChoiceMenu show() {
            CustomMultipleChoiceMenu dialog = build();
            dialog.show();
            return dialog;
        }

        public CustomMultipleChoiceMenu build() {
            final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a fresh layout into a new dialog. The window becomes a full-width
            // sheet at the bottom with a fully transparent background, so the background rendered
            // on the container is what shows.
            final CustomMultipleChoiceMenu dialog = new CustomMultipleChoiceMenu(activity, R.style.custom_dialog_style);
            View view = inflater.inflate(R.layout.custom_bottom_multiplechoice_menu, null);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(0));
                if (windowAnimations != 0) {
                    window.setWindowAnimations(windowAnimations);
                }
            }

            RelativeLayout container = view.findViewById(R.id.container);
            // Styles are rendered per view with the application context. Each key is the shared
            // prefix plus a suffix for the part; here the suffix is for the container background.
            ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getRender(container).render(multipleStyleKey + "_bg");

            if (customView != null) {
                // A View can have only one parent, so building again moves the custom view out of
                // the previous dialog. The view is added last, so it draws above the container's
                // other children.
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                container.addView(customView, customViewParams);
            }

            View divider = view.findViewById(R.id.divider);
            ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getRender(divider).render(multipleStyleKey + "_line");
            TextView titleView = view.findViewById(R.id.title);
            ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getTextRender(titleView).render(multipleStyleKey + "_title");
            TextView rightOperateView = view.findViewById(R.id.title_right_operate);
            // The right-hand action is set up only when a title is present. Its icon is attached
            // only when both the right text and its click listener are set, with 4dp between the
            // icon and the text.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                if (!TextUtils.isEmpty(rightText)) {
                    rightOperateView.setText(rightText);
                    if (rightClickListener != null) {
                        rightOperateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightClickListener.onClick(v);
                            }
                        });
                        if (rightIcon != null) {
                            rightOperateView.setCompoundDrawablePadding(UiUtils.dipToPx(activity, 4.0F));
                            rightOperateView.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null);
                        }
                    }
                }
            }

            // Stored in the builder field so the adapter's clicks can update its text later. This
            // button never dismisses the dialog on its own; the dialog stays open unless the
            // listener closes it.
            confirmButton = view.findViewById(R.id.confirm_btn);
            ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getTextRender(confirmButton).render(multipleStyleKey + "_cancel");
            confirmButton.setText(confirmText);
            if (confirmClickListener != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmClickListener.onClick(v);
                    }
                });
            }

            RecyclerView recyclerView = view.findViewById(R.id.content_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The adapter is created after confirmButton is assigned, and its constructor iterates
            // items, so items must be non-null at this point.
            ChoiceAdapter choiceAdapter = new ChoiceAdapter();
            recyclerView.setAdapter(choiceAdapter);
            recyclerView.addItemDecoration(new ItemDividerDecoration());

            // 超过5项时限制列表高度为5.5项
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // Six or more items cap the list at five and a half rows of 50dp. For example, if
            // dpToPx(50) gives 150 px, the height is 825 px and half of the sixth row is visible.
            // With five or fewer items the list keeps the height set in the layout.
            if (items != null && items.size() > 5) {
                layoutParams.height = (int) (5.5 * UiUtils.dpToPx(50.0F));
                recyclerView.setLayoutParams(layoutParams);
            }

            return dialog;
        }


        /**
         * Reads the builder's items list live. Clicks toggle the item's checked flag, its check
         * mark view and checkedCount, so the caller reads the choice from its items.
         */
        class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

            /**
             * Number of checked items. It is seeded from items at construction and moved by one on
             * each toggle; it is not recounted if items change elsewhere.
             */
            int checkedCount;

            public ChoiceAdapter() {
                checkedCount = countChecked();
            }

            private int countChecked() {
                int count = 0;
                for (MultipleChoiceItem item : items) {
                    if (item.isChecked()) {
                        count++;
                    }
                }
                return count;
            }

            /**
             * Binds from the builder's items by position. The click listener closes over this item
             * and holder, and reports holder.getLayoutPosition() at click time rather than the
             * position bound here.
             */
            @Override
            public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {

                final MultipleChoiceItem optionItem = items.get(position);

                holder.nameView.setText(optionItem.getText());

                // 复选框
                if (hideCheckBox) {
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setSelected(optionItem.isChecked());
                }
                // Alpha applies to the name only, not the check mark. Whether the item is enabled
                // is handled separately through clickability below.
                holder.nameView.setAlpha(optionItem.getAlpha());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换选中状态
                        if (!hideCheckBox) {
                            // The count follows the check mark's new state. For example, with 2
                            // checked, unchecking one gives 1; checking one from 0 gives 1, which
                            // switches the button to selectedText.
                            optionItem.setChecked(!optionItem.isChecked());
                            holder.checkBox.setSelected(optionItem.isChecked());
                            if (holder.checkBox.isSelected()) {
                                checkedCount++;
                            } else {
                                checkedCount--;
                            }
                            getBuilder().updateConfirmText(checkedCount);
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, holder.getLayoutPosition());
                        }
                    }
                });
                // Must come after setOnClickListener, because that call makes a view clickable.
                // Setting a disabled item back to non-clickable keeps touches from firing its
                // listener.
                holder.itemView.setClickable(optionItem.isEnabled());

            }

            @NonNull
            @Override
            public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ChoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bottom_multiplechoice_menu_item, parent, false));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            class ChoiceViewHolder extends RecyclerView.ViewHolder {
                ImageView checkBox;
                TextView nameView;

                public ChoiceViewHolder(View itemView) {
                    super(itemView);
                    checkBox = itemView.findViewById(R.id.item_checkbox);
                    nameView = itemView.findViewById(R.id.oper_name);
                }
            }

            /**
             * Gives the adapter an explicit handle to the enclosing builder, through which
             * updateConfirmText is called.
             */
            final MultipleChoiceBuilder getBuilder() {
                return MultipleChoiceBuilder.this;
            }
        }

        /**
         * RecyclerView分隔线
         */
        class ItemDividerDecoration extends RecyclerView.ItemDecoration {

            /**
             * One Paint is shared by all dividers, and its colour is set again for every child
             * before drawing.
             */
            private Paint dividerPaint;

            public ItemDividerDecoration() {
                dividerPaint = new Paint();
            }


            /**
             * Reserves 1 pixel above every row, including the first.
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 1;
            }

            /**
             * Draws a band from 1dp above each visible child's top down to that top. The band
             * spans the padded width when clipToPadding is on, or the full width otherwise. For
             * example, where 1dp is 3 px, the band is 3 px tall over a 1 px gap.
             */
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                c.save();
                int left;
                int right;
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // 夜间模式分割线颜色变白
                    boolean themeDark = ThemeManager.isNightMode(parent.getContext());
                    // Opaque light grey in day mode. In night mode the line is white with alpha
                    // 0x0A, about 4 percent opacity.
                    int lineColor = 0xFFEEEEEE;
                    if (themeDark) {
                        lineColor = 0x0AFFFFFF;
                    }
                    dividerPaint.setColor(lineColor);
                    c.drawRect(left, child.getTop() - UiUtils.dpToPx(1.0F), right, child.getTop(), dividerPaint);
                }
                c.restore();
            }
        }

    }


}
