/*
 * Builds a dialog from the dialog_text layout with a title, scrollable content and one button that
 * dismisses it, and touching outside does not cancel it. The constructor inflates the layout and
 * keeps its views, then wires the button. The public setters return the dialog itself, so calls
 * can be chained before show(). Setting content or button text schedules a check after layout that
 * limits the scroll area to half the screen height.
 */
package com.velreren.youxi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.utils.UiUtils;

public class TextDialog extends Dialog {
    private RelativeLayout root;
    private TextView title;
    private ScrollView scrollView;
    private TextView content;
    private Button button;

    public TextDialog(Context context) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        initView();
        bindClick();
    }

    private TextDialog initView() {
        LayoutInflater from = (LayoutInflater) getContext().getSystemService("layout_inflater");
        View inflate = from.inflate(R.layout.dialog_text, (ViewGroup) null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the window width and is
        // as tall as its content.
        addContentView(inflate, new ViewGroup.LayoutParams(-1, -2));
        this.title = (TextView) inflate.findViewById(R.id.tv_title);
        this.scrollView = (ScrollView) inflate.findViewById(R.id.sv_context);
        this.content = (TextView) inflate.findViewById(R.id.tv_content);
        this.button = (Button) inflate.findViewById(R.id.btn_cancel);
        this.root = (RelativeLayout) inflate.findViewById(R.id.rl_dialog);
        setContentView(inflate);
        return this;
    }

    private void bindClick() {
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextDialog.this.dismiss();
            }
        });
    }

    // Caps the scroll area at half the screen height once the content has been laid out
    private void adjustScrollHeight() {
        // Posting defers the measurement until the content TextView has been laid out, when
        // getHeight returns its real size instead of 0. Example: on a screen 1920 pixels tall the
        // cap is 960, so content 1200 pixels high makes the scroll view 960 high while keeping its
        // width and margins, and content 800 high leaves it unchanged.
        this.content.post(new Runnable() {
            @Override
            public void run() {
                int dialogHeight = TextDialog.this.getContext().getResources().getDisplayMetrics().heightPixels / 2;
                int height = TextDialog.this.content.getHeight();
                if (height > dialogHeight) {
                    RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) TextDialog.this.scrollView.getLayoutParams();
                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(oldParams.width, dialogHeight);
                    newParams.setMargins(oldParams.leftMargin, oldParams.topMargin, oldParams.rightMargin, oldParams.bottomMargin);
                    TextDialog.this.scrollView.setLayoutParams(newParams);
                }
            }
        });
    }

    public TextDialog setButtonText(String text) {
        // Empty text leaves the button text and visibility as the layout defines them.
        if (!UiUtils.isEmptyText(text)) {
            this.button.setText(text);
            this.button.setVisibility(0);
            adjustScrollHeight();
        }
        return this;
    }

    public TextDialog setContentText(String text) {
        // Null hides the content view (8 is GONE). Any other string, including an empty one, shows
        // the view (0 is VISIBLE) and rechecks the scroll height.
        if (text != null) {
            this.content.setText(text);
            this.content.setVisibility(0);
            adjustScrollHeight();
        } else {
            this.content.setVisibility(8);
        }
        return this;
    }

    public TextDialog setSidePadding(int padding) {
        // Replaces only the left and right margins of the root layout and keeps its size and its
        // top and bottom margins; a negative value is ignored.
        if (padding >= 0) {
            RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) this.root.getLayoutParams();
            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(oldParams.width, oldParams.height);
            newParams.setMargins(padding, oldParams.topMargin, padding, oldParams.bottomMargin);
            this.root.setLayoutParams(newParams);
        }
        return this;
    }

    public TextDialog setTitleText(String text) {
        if (text != null) {
            this.title.setText(text);
        }
        return this;
    }
}
