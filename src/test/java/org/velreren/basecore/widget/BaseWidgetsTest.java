package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.BottomOptionMenuItem;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.CustomBottomMenu;
import org.velreren.basecore.widget.bubble.BubblePopupWindow;
import org.velreren.basecore.widget.bubble.StandardBubblePopupWindow;
import org.velreren.basecore.widget.bubble.TitledBubblePopupWindow;
import org.velreren.basecore.widget.dialog.ConfirmDialog;
import org.velreren.basecore.widget.dialog.TwoButtonAlertDialog;
import org.velreren.context.font.FontUtils;
import org.velreren.widget.R;

/**
 * The base widgets as a screen uses them: a title bar from layout attributes and the player toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWidgetsTest {

    @Test
    public void titleBarShowsItsTitleAndItsBackLogoClosesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tb_title, "Projects")
                .build();

        Titlebar titlebar = new Titlebar(activity, attrs);

        assertEquals("Projects", titlebar.getTitleView().getText().toString());
        titlebar.getLogoView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fontSizeOfAKeyWithoutASizeIsTheCallersDefault() {
        assertEquals(14f, FontUtils.getDpFontSize("base_font_size_9", 14f), 0f);
    }

    @Test
    public void playerToastCarriesTheTextAtTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ToastUtils.show(activity, "Saved", Toast.LENGTH_SHORT);

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void cancelableToastReplacesThePreviousCancelableOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Toasts.showTextToastCancelable(activity, "First", true);
        Toast first = ShadowToast.getLatestToast();
        Toasts.showTextToastCancelable(activity, "Second", true);
        Toast second = ShadowToast.getLatestToast();

        assertTrue(shadowOf(first).isCancelled());
        assertFalse(shadowOf(second).isCancelled());
        assertEquals("Second", ((TextView) second.getView().findViewById(org.velreren.widget.toast.R.id.message)).getText().toString());
    }

    @Test
    public void toastBuilderShownFromAWorkerThreadShowsOnTheMainThread() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Throwable[] failure = {null};

        Thread worker = new Thread(() -> {
            try {
                new org.velreren.basecore.widget.toast.ToastBuilder(activity).setText("Uploaded").show();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(null, failure[0]);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Uploaded", ((TextView) toast.getView().findViewById(org.velreren.widget.toast.R.id.message)).getText().toString());
    }

    @Test
    public void customTipsToastShowsTheTextOfItsResourceId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Toasts.showCustomTipsDefault(activity, android.R.string.ok);

        Toast toast = ShadowToast.getLatestToast();
        assertEquals(activity.getString(android.R.string.ok), ((TextView) toast.getView()
                .findViewById(org.velreren.widget.toast.R.id.phone_custom_toast_text)).getText().toString());
    }

    @Test
    public void confirmDialogShowsItsMessageAndItsConfirmButtonCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {-1};

        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setMessage("Delete the log?")
                .setPositiveButton("OK", (d, which) -> clicked[0] = which)
                .show();

        assertEquals("Delete the log?", dialog.getMessageView().getText().toString());
        dialog.getConfirmButton().performClick();
        assertEquals(android.content.DialogInterface.BUTTON_POSITIVE, clicked[0]);
    }

    @Test
    public void alertDialogBuilderShowsItsCustomViewAgainOnASecondShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView custom = new TextView(activity);
        TwoButtonAlertDialog.TwoButtonAlertDialogBuilder builder = new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(activity);
        builder.setCustomView(custom).setPositiveButton("OK", (d, which) -> { });
        builder.show().dismiss();

        TwoButtonAlertDialog second = builder.show();

        assertTrue(second.isShowing());
        assertEquals(second.getWindow().getDecorView(), custom.getRootView());
    }

    @Test
    public void bubbleShowsItsTextBelowTheAnchorAndItsCloseButtonOnlyWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.Button anchor = anchorIn(activity);

        StandardBubblePopupWindow bubble = new StandardBubblePopupWindow.StandardBubbleBuilder(activity)
                .setText("New: export logs")
                .setCloseType(StandardBubblePopupWindow.CLOSE_NONE)
                .build();
        bubble.showAtBottom(anchor);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(bubble.isShowing());
        assertEquals("New: export logs", bubble.getTextView().getText().toString());
        assertEquals(android.view.View.GONE, bubble.getContentView().findViewById(R.id.bubble_close).getVisibility());
    }

    @Test
    public void bubbleLeftOfTheAnchorHasItsArrowOnTheRightSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.Button anchor = anchorIn(activity);

        StandardBubblePopupWindow bubble = new StandardBubblePopupWindow.StandardBubbleBuilder(activity).setText("Hint").build();
        bubble.showWithGravity(anchor, android.view.Gravity.LEFT);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.view.View body = bubble.getContentView().findViewById(R.id.bubble_view);
        assertTrue(body.getPaddingRight() > body.getPaddingLeft());
    }

    @Test
    public void titledBubbleTakesTheBuildersTextSizeAndOutsideTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.Button anchor = anchorIn(activity);

        StandardBubblePopupWindow bubble = new TitledBubblePopupWindow.TitledBubbleBuilder(activity)
                .setTitle("Tip").setText("Hint").setTextSize(20).setOutsideTouchable(true).build();
        bubble.showAtBottom(anchor);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 20,
                activity.getResources().getDisplayMetrics()), bubble.getTextView().getTextSize(), 0.01f);
        assertTrue(bubble.isOutsideTouchable());
    }

    @Test
    public void bubbleShowsTheTextSetBeforeItsFirstShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.Button anchor = anchorIn(activity);

        BubblePopupWindow bubble = new BubblePopupWindow(activity);
        bubble.setText("Swipe to refresh");
        bubble.showAtBottom(anchor);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView text = (TextView) ((android.view.ViewGroup) bubble.getContentView()).getChildAt(0);
        assertEquals("Swipe to refresh", text.getText().toString());
    }

    @Test
    public void bubbleShowsTheCustomViewSetBeforeItsFirstShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.Button anchor = anchorIn(activity);

        BubblePopupWindow bubble = new BubblePopupWindow(activity);
        TextView custom = new TextView(activity);
        bubble.setCustomView(custom);
        bubble.showAtBottom(anchor);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(bubble.isShowing());
        assertEquals(bubble.getContentView(), custom.getParent());
    }

    @Test
    public void bubbleKeepsImmersiveOffWhenSetBeforeItsFirstShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.Button anchor = anchorIn(activity);

        BubblePopupWindow bubble = new BubblePopupWindow(activity);
        bubble.setImmersive(false);
        bubble.showAtBottom(anchor);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0, bubble.getContentView().getSystemUiVisibility());
    }

    private static android.widget.Button anchorIn(Activity activity) {
        android.widget.Button anchor = new android.widget.Button(activity);
        activity.setContentView(anchor);
        return anchor;
    }

    @Test
    public void bottomMenuReportsTheTappedOptionAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] tapped = {-1};

        CustomBottomMenu menu = new CustomBottomMenu.BottomMenuBuilder(activity)
                .setItems(java.util.Arrays.asList(new BottomOptionMenuItem("Copy"), new BottomOptionMenuItem("Delete")))
                .setItemClickListener((view, position) -> tapped[0] = position)
                .show();
        androidx.recyclerview.widget.RecyclerView options = laidOutOptions(menu);

        assertEquals(2, options.getChildCount());
        options.getChildAt(1).performClick();

        assertEquals(1, tapped[0]);
        assertFalse(menu.isShowing());
    }

    @Test
    public void multipleChoiceMenuWithoutItemListenerTogglesTheTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu.MultipleChoiceItem item =
                new org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu.MultipleChoiceItem("Camera A");

        org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu.CustomMultipleChoiceMenu menu =
                new org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu.CustomMultipleChoiceMenu.MultipleChoiceBuilder(activity)
                        .setItems(java.util.Collections.singletonList(item)).show();
        androidx.recyclerview.widget.RecyclerView options = laidOutOptions(menu);
        options.getChildAt(0).performClick();

        assertTrue(item.isChecked());
    }

    @Test
    public void emptyViewShowErrorShowsTheCallersText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyView emptyView = new EmptyView(activity);

        emptyView.showError("Server busy, try later", null);

        assertEquals("Server busy, try later", emptyView.getTextView().getText().toString());
    }

    @Test
    public void flingThatComesToRestAtTheTopReportsIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatedScrollView scroll = new StatedScrollView(activity);
        TextView page = new TextView(activity);
        page.setHeight(5000);
        scroll.addView(page);
        scroll.measure(android.view.View.MeasureSpec.makeMeasureSpec(500, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 500, 1000);
        scroll.scrollTo(0, 300);
        final java.util.List<Integer> states = new java.util.ArrayList<>();
        scroll.addOnScrollStateListener(new StatedScrollView.OnScrollStateListener() {
            public void onScrolled(float dy) {
            }

            public void onScrollStateChanged(StatedScrollView view, int newState) {
                states.add(newState);
            }
        });

        scroll.fling(-8000);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(500, 1000, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 300; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            scroll.computeScroll();
            scroll.draw(canvas);
        }

        assertEquals(0, scroll.getScrollY());
        assertEquals(java.util.Arrays.asList(StatedScrollView.OnScrollStateListener.SCROLL_STATE_FLING,
                StatedScrollView.OnScrollStateListener.SCROLL_STATE_IDLE), states);
    }

    /** The menu's option list, laid out across a 1080-pixel-wide screen. */
    private static androidx.recyclerview.widget.RecyclerView laidOutOptions(android.app.Dialog menu) {
        androidx.recyclerview.widget.RecyclerView options = menu.findViewById(R.id.content_rv);
        options.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, options.getMeasuredHeight());
        return options;
    }
}
