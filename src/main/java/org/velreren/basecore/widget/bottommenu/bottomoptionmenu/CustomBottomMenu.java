/*
 * Builds a bottom-anchored option menu dialog with an optional title, a list of
 * BottomOptionMenuItem rows and a confirm button. BottomMenuBuilder collects settings through
 * chained setters. build() may switch the global ThemedStyleManager style before createDialog()
 * inflates and renders the views, then sets the saved style name back. OptionAdapter binds each
 * item's title, description, icon, custom view and colour style, and marks the row at
 * selectedPosition. On click it optionally dismisses the dialog before calling the item listener.
 * Because rows are bound after build() returns, the same style switch is repeated around each
 * bind.
 */
package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.qyui.style.render.engine.ThemedStyleManager;
import com.velreren.qyui.style.theme.ThemeCache2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.theme.ThemeManager;
import org.velreren.widget.R;

public class CustomBottomMenu extends Dialog {

    /**
     * Prefix for every style key in this menu. The suffix chooses the part or row style being
     * rendered.
     */
    private static final String bottomStyleKey = "base_view_menu_1";


    public CustomBottomMenu(Context context, int themeResId) {
        super(context, themeResId);
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public static class BottomMenuBuilder {
        /**
         * Starts as an empty ArrayList. addItems appends to whatever list is current, including
         * one passed to setItems. setItems replaces the reference without copying.
         */
        private List<BottomOptionMenuItem> items = new ArrayList<>();

        private String title;
        private String confirmText;
        /**
         * Index of the row whose title is marked selected. With the default 0 the first row is
         * marked; a negative or out-of-range index marks no row.
         */
        private int selectedPosition = 0;

        private OnItemClickListener itemClickListener;

        private View.OnClickListener confirmClickListener;

        private boolean dismissOnClick = true;

        /**
         * lightThemeEnabled renders with THEME_DARK while the activity is not in night mode.
         * darkThemeEnabled renders with THEME_LIGHT while it is. Each takes effect only for views
         * rendered during the temporary switch.
         */
        private boolean lightThemeEnabled = false;
        private boolean darkThemeEnabled = false;

        private Activity activity;

        public BottomMenuBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 点击时|确定时是否关闭
         */
        public BottomMenuBuilder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public CustomBottomMenu build() {
            // The current style name is saved before any switch and set back after createDialog().
            // The restore uses the same conditions as the switch, so the changed style stays in
            // place only while the dialog's views are rendered.
            String currentStyleName = ThemedStyleManager.getCurrentStyleName(activity);
            if (lightThemeEnabled && !ThemeManager.isNightMode(activity)) {
                ThemedStyleManager.setStyle(activity, ThemeCache2.THEME_DARK);
            }
            if (darkThemeEnabled && ThemeManager.isNightMode(activity)) {
                ThemedStyleManager.setStyle(activity, ThemeCache2.THEME_LIGHT);
            }
            CustomBottomMenu dialog = createDialog();
            if (lightThemeEnabled && !ThemeManager.isNightMode(activity)) {
                ThemedStyleManager.setStyle(activity, currentStyleName);
            }
            if (darkThemeEnabled && ThemeManager.isNightMode(activity)) {
                ThemedStyleManager.setStyle(activity, currentStyleName);
            }
            return dialog;
        }

        public boolean isLightThemeEnabled() {
            return lightThemeEnabled;
        }

        public boolean isDarkThemeEnabled() {
            return darkThemeEnabled;
        }

        public BottomMenuBuilder setConfirmButtonRes(@StringRes int txtId, View.OnClickListener clickListener) {
            this.confirmText = activity.getString(txtId);
            confirmClickListener = clickListener;
            return this;
        }

        public BottomMenuBuilder setConfirmButton(String txt, View.OnClickListener clickListener) {
            this.confirmText = txt;
            confirmClickListener = clickListener;
            return this;
        }

        public BottomMenuBuilder setItems(List<BottomOptionMenuItem> items) {
            this.items = items;
            return this;
        }

        public BottomMenuBuilder addItems(@StringRes int... ids) {
            for (int id : ids) {
                // Each string id becomes one item holding only its text.
                items.add(new BottomOptionMenuItem(activity.getString(id)));
            }
            return this;
        }

        public BottomMenuBuilder setLightThemeEnabled(boolean lightThemeEnabled) {
            this.lightThemeEnabled = lightThemeEnabled;
            return this;
        }

        public BottomMenuBuilder setDarkThemeEnabled(boolean darkThemeEnabled) {
            this.darkThemeEnabled = darkThemeEnabled;
            return this;
        }

        public BottomMenuBuilder setItemClickListener(OnItemClickListener clickListener) {
            this.itemClickListener = clickListener;
            return this;
        }

        public BottomMenuBuilder setSelectedPosition(int position) {
            this.selectedPosition = position;
            return this;
        }

        public BottomMenuBuilder setTitleRes(@StringRes int resId) {
            this.title = activity.getString(resId);
            return this;
        }

        public BottomMenuBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomBottomMenu show() {
            CustomBottomMenu dialog = build();
            dialog.show();
            return dialog;
        }

        private CustomBottomMenu createDialog() {
            // Inflates a fresh layout on every call. The window becomes a full-width sheet at the
            // bottom with a fully transparent background.
            final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomBottomMenu dialog = new CustomBottomMenu(activity, R.style.custom_dialog_style);
            View view = inflater.inflate(R.layout.custom_bottom_menu, null);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(0));
            }

            View container = view.findViewById(R.id.container);
            ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getRender(container).render(bottomStyleKey + "_bg");

            TextView titleView = view.findViewById(R.id.title);
            ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getTextRender(titleView).render(bottomStyleKey + "_title");
            // The title is made visible only when non-empty; otherwise it keeps the visibility set
            // in the layout.
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }

            View divider = view.findViewById(R.id.divider);
            ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getRender(divider).render(bottomStyleKey + "_line");


            TextView confirmView = view.findViewById(R.id.confirm_btn);
            // The confirm button uses the _cancel key, the same suffix the multiple-choice menu
            // uses for its confirm button.
            ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getTextRender(confirmView).render(bottomStyleKey + "_cancel");
            confirmView.setText(confirmText);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the confirm listener runs, so it is already
                    // closed when the listener is called. With dismissOnClick false, the dialog
                    // stays open.
                    if (dismissOnClick) {
                        dialog.dismiss();
                    }
                    if (confirmClickListener != null) {
                        confirmClickListener.onClick(v);
                    }
                }
            });

            RecyclerView recyclerView = view.findViewById(R.id.content_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            OptionAdapter adapter = new OptionAdapter();
            // The adapter needs the dialog so row clicks can dismiss it. This must be set before
            // any row is clicked.
            adapter.setDialog(dialog);
            recyclerView.setAdapter(adapter);
            return dialog;
        }


        public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {


            /**
             * Set once by createDialog. Row clicks dismiss it only when it is non-null and
             * showing.
             */
            private CustomBottomMenu dialog;

            @Override
            public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {

                // Holders are recycled, so every optional part is set in both branches. The
                // description and icon are shown or hidden, and the selected flag is reset on
                // every row.
                final BottomOptionMenuItem optionItem = items.get(position);

                holder.titleView.setText(optionItem.getTitle());

                if (!TextUtils.isEmpty(optionItem.getDescription())) {
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.descriptionView.setText(optionItem.getDescription());
                } else {
                    holder.descriptionView.setVisibility(View.GONE);
                }

                if (optionItem.getIcon() != null) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageDrawable(optionItem.getIcon());
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }

                if (position == selectedPosition) {
                    holder.titleView.setSelected(true);
                } else {
                    holder.titleView.setSelected(false);
                }

                // The custom view is added to the row itself, which the cast requires to be a
                // ViewGroup. Existing params must be RelativeLayout.LayoutParams; the item's
                // getSortOrder() value is added to them as a rule anchored to the title. Otherwise
                // the view is centred vertically, 9dp to the right of the title.
                if (optionItem.getCustomView() != null) {
                    View customView = optionItem.getCustomView();
                    ViewGroup viewGroup = (ViewGroup) holder.itemView;
                    RelativeLayout.LayoutParams layoutParams;
                    if (customView.getLayoutParams() != null) {
                        layoutParams = (RelativeLayout.LayoutParams) customView.getLayoutParams();
                        layoutParams.addRule(optionItem.getSortOrder(), holder.titleView.getId());
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.leftMargin = UiUtils.dpToPx(9.0F);
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, holder.titleView.getId());
                    }
                    // A View can have only one parent, so it is detached from any earlier row
                    // before being added here.
                    if (customView.getParent() != null) {
                        ViewGroup parentView = (ViewGroup) customView.getParent();
                        parentView.removeView(customView);
                    }
                    viewGroup.addView(customView, layoutParams);
                }
                // 设置字体颜色
                String currentStyleName = ThemedStyleManager.getCurrentStyleName(activity);
                // Rows are bound after build() has already set the style back, so the light or
                // dark switch is repeated around the rendering here. It is undone before the
                // listeners are set.
                if (lightThemeEnabled && !ThemeManager.isNightMode(activity)) {
                    ThemedStyleManager.setStyle(activity, ThemeCache2.THEME_DARK);
                }
                if (darkThemeEnabled && ThemeManager.isNightMode(activity)) {
                    ThemedStyleManager.setStyle(activity, ThemeCache2.THEME_LIGHT);
                }
                // Style 1 renders the green key, style 2 the gold key, and any other value the
                // default key.
                int style = optionItem.getStyle();
                if (style == 1) {
                    ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getTextRender(holder.titleView).render(bottomStyleKey + "_item_select_green");
                } else if (style == 2) {
                    ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getTextRender(holder.titleView).render(bottomStyleKey + "_item_select_gold");
                } else {
                    ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getTextRender(holder.titleView).render(bottomStyleKey + "_item_select_default");
                }
                // A disabled row gets 0.4 alpha and has the disable key rendered after its colour
                // key. Enabled rows are reset to full alpha because holders are reused.
                if (!optionItem.isEnabled()) {
                    holder.titleView.setAlpha(0.4f);
                    ThemedStyleManager.getRenderManager(activity.getApplicationContext()).getTextRender(holder.titleView).render(bottomStyleKey + "_item_disable");
                } else {
                    holder.titleView.setAlpha(1f);
                }
                if (lightThemeEnabled && !ThemeManager.isNightMode(activity)) {
                    ThemedStyleManager.setStyle(activity, currentStyleName);
                }
                if (darkThemeEnabled && ThemeManager.isNightMode(activity)) {
                    ThemedStyleManager.setStyle(activity, currentStyleName);
                }
                // Disabled rows have their listener cleared, so a recycled holder cannot keep a
                // listener from an earlier enabled item.
                if (optionItem.isEnabled()) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissal happens before the item listener runs. The position passed
                            // on is holder.getLayoutPosition() at click time.
                            if (dismissOnClick) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(v, holder.getLayoutPosition());
                            }
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }

            }

            private void setDialog(CustomBottomMenu dialog) {
                this.dialog = dialog;
            }

            @NonNull
            @Override
            public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bootom_menu_item, parent, false));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            class OptionViewHolder extends RecyclerView.ViewHolder {
                TextView titleView;
                TextView descriptionView;
                ImageView iconView;

                public OptionViewHolder(View itemView) {
                    super(itemView);
                    titleView = itemView.findViewById(R.id.oper_name);
                    descriptionView = itemView.findViewById(R.id.oper_des);
                    iconView = itemView.findViewById(R.id.oper_mark);
                }
            }
        }

        /**
         * Draws a 0.5dp band in the line colour above visible children, starting at child index
         * startPosition. For example, with startPosition 1 the first visible child gets no line.
         * Indexes count children currently laid out, not adapter positions.
         */
        class DividerDecoration extends RecyclerView.ItemDecoration {

            private Paint dividerPaint;

            private int startPosition;

            public DividerDecoration(int offset, Context context) {
                dividerPaint = new Paint();
                // Falls back to opaque light grey when there is no context or no resources.
                dividerPaint.setColor(context != null && context.getResources() != null ? context.getResources().getColor(R.color.base_line_CLR) : 0xFFEEEEEE);
                startPosition = offset;
            }


            /**
             * Reserves 0.5dp above every row, including rows before startPosition that get no
             * drawn line.
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = UiUtils.dpToPx(0.5f);
            }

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
                for (int i = startPosition; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    c.drawRect(left, child.getTop() - UiUtils.dpToPx(0.5f), right, child.getTop(), dividerPaint);
                }
                c.restore();
            }
        }
    }

}
