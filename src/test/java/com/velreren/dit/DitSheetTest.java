package com.velreren.dit;

import static com.velreren.dit.CrewMember.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.velreren.dit.card.apply.CardApplyListActivity;
import com.velreren.dit.card.rev.CardRevListActivity;
import com.velreren.dit.card.rev.done.modify.ModifyCardDoneActivity;
import com.velreren.dit.card.supply.SupplySendCardActivity;
import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.main.DitMainActivity;
import com.velreren.dit.main.dit.ui.DitMainAdapter;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;
import com.velreren.dit.main.dit.card.CreateCardActivity;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.main.MainActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import gateway.DitCards;
import gateway.GatewayServer;

/** The dit main page, opened by the launcher: a card collection sheet made shows on its list; crew members' card applications are sent and their cards received from it; the memory and to-do tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DitSheetTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @Test
    public void createdSheetIsListedOnTheDitHome() throws Exception {
        CrewMember.withProject("7401", "Quarry+shoot", 48);
        DitMainActivity host = ditHome();
        RecyclerView sheets = host.findViewById(R.id.rv_dit);
        await(() -> host.findViewById(R.id.rl_no_dit_tips).getVisibility() == View.VISIBLE);   // none yet

        CreateCardActivity add = Robolectric.buildActivity(CreateCardActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_rev_card_photo_content)).setText("Night exteriors");
        ((EditText) add.findViewById(R.id.et_rev_card_place)).setText("Gate B");
        ((CommonTitleBar) add.findViewById(R.id.tb_create_card)).getRightTextView().performClick();
        await(add::isFinishing);
        // the sheet-made event brings the dit home's list up to date
        await(() -> sheets.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, host.findViewById(R.id.rl_no_dit_tips).getVisibility());

        // the sheet's card counts open its receipt list, titled with the shoot day
        View counts = sheets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_dit_main_num_info_line);
        assertTrue(counts.getGlobalVisibleRect(new Rect()));   // on screen, with a size to tap
        counts.performClick();
        CardRevListActivity receipts = Robolectric.buildActivity(CardRevListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = receipts.findViewById(R.id.tv_card_rev_list_title);
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("日收卡单"));
    }

    /** A crew member's application is listed pending for the sheet, sent with card numbers, then listed as sent. */
    @Test
    public void appliedCardsAreSentWithTheirNumbers() throws Exception {
        CardApplyListActivity applications = sendCards(homeWithApplication("7402", "13800007402"), "A001", "A002");

        View noPending = applications.mFragmentList.get(0).getView().findViewById(R.id.rl_no_card_apply_will_tips);
        RecyclerView handled = applications.mFragmentList.get(1).getView().findViewById(R.id.rv_card_apply);
        await(() -> noPending.getVisibility() == View.VISIBLE && handled.getChildCount() == 1);
        assertEquals("\u5df2\u9001\u5361", text(handled.getChildAt(0), R.id.tv_card_apply_status));   // sent
    }

    /** A card handed back is confirmed on the sheet's receipt list, then listed recovered and modified there. */
    @Test
    public void handedBackCardIsConfirmedAndModified() throws Exception {
        DitMainActivity home = homeWithApplication("7403", "13800007403");
        sendCards(home, "B001", "B002");
        RecyclerView sheets = home.findViewById(R.id.rv_dit);
        DitCards.returnCard(((DitMainAdapter) sheets.getAdapter()).getData().get(0).getId(), "B001", "CAM-A", 12, "Scene 4", "full");

        sheets.getChildAt(0).findViewById(R.id.ll_dit_main_num_info_line).performClick();
        CardRevListActivity receipts = next(CardRevListActivity.class);
        ViewGroup tabs = (ViewGroup) ((TabLayout) receipts.findViewById(R.id.tl_handle_state)).getChildAt(0);
        shown(tabs.getChildAt(1)).performClick();
        RecyclerView toConfirm = receipts.mFragmentList.get(1).getView().findViewById(R.id.rv_card_rev);
        await(() -> toConfirm.getChildCount() == 1);
        assertEquals("B001", text(toConfirm.getChildAt(0), R.id.tv_card_rev_card_name));
        assertEquals("12", text(toConfirm.getChildAt(0), R.id.tv_card_rev_video_num));
        shown(toConfirm.getChildAt(0).findViewById(R.id.rl_card_rev_btn_ensure_recovery)).performClick();
        await(() -> toConfirm.getChildCount() == 0);

        shown(tabs.getChildAt(2)).performClick();
        RecyclerView recovered = receipts.mFragmentList.get(2).getView().findViewById(R.id.rv_card_rev);
        await(() -> recovered.getChildCount() == 1);
        shown(recovered.getChildAt(0).findViewById(R.id.rl_card_rev_btn_edit)).performClick();
        ModifyCardDoneActivity modify = next(ModifyCardDoneActivity.class);
        ((EditText) modify.findViewById(R.id.et_modify_card_done_content)).setText("Scene 4 and 5");
        ((CommonTitleBar) modify.findViewById(R.id.tb_modify_card_done)).getRightTextView().performClick();
        await(modify::isFinishing);
        await(() -> recovered.getChildCount() == 1 && text(recovered.getChildAt(0), R.id.tv_card_rev_shoot_content).equals("Scene 4 and 5"));
    }

    /** The memory page lists the card types; a type tapped lists who holds the project's cards of it not recovered. */
    @Test
    public void memoryPageListsWhoHoldsTheCards() throws Exception {
        DitMainActivity memory = homeWithApplication("7404", "13800007404");
        sendCards(memory, "C001", "C002");

        memory.findViewById(R.id.rl_home_memory).performClick();
        GridView types = memory.findViewById(R.id.gv_memory);
        await(() -> types.getChildCount() > 0);
        int cfast = 0;
        while (!"CFast 2.0".equals(((MemoryCardItemBean) types.getAdapter().getItem(cfast)).getName())) {
            cfast++;
        }
        View type = types.getChildAt(cfast).findViewById(R.id.rl_card_item);
        assertTrue(type.getGlobalVisibleRect(new Rect()));
        type.performClick();
        RecyclerView holders = memory.findViewById(R.id.rv_memory);
        await(() -> holders.getChildCount() == 1);
        assertEquals("CFast 2.0\u5361", ((TextView) memory.findViewById(R.id.tv_memory_card_name)).getText().toString());
        assertEquals("Li Lei", text(holders.getChildAt(0), R.id.tv_memory_card_detail_name));
        assertEquals("2\u5f20", text(holders.getChildAt(0), R.id.tv_memory_card_detail_no_recovery_num));

        // pulled up at the list's end, more are asked for below those shown; the type tapped again lists from the first page
        View pulled = memory.findViewById(R.id.rl_refresh_memory);
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            pulled.dispatchTouchEvent(MotionEvent.obtain(0, 0, at[0], 100, at[1], 0));
        }
        type.performClick();
        await(() -> holders.getAdapter().getItemCount() == 1);
    }

    /** From the launcher, the dit main page's bottom bar opens its to-do tab: the crew groups' tabs over the list of the project's to-dos. */
    @Test
    public void theLauncherOpensTheDitHomeWhoseTodoTabShows() throws Exception {
        CrewMember.withProject("7405", "Dit+shoot", 48);
        ProfessionManager.getInstance().setProfessions(new ArrayList<>());   // as on a new start: the to-do tab asks for the job catalogue
        DitMainActivity home = ditHome();
        home.findViewById(R.id.rl_home_todo).performClick();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vpContent)).getCurrentItem());
        await(() -> "DIT".equals(groupTab(home, 2)));   // the crew groups, as the job catalogue names them
        assertEquals("\u5168\u90e8", groupTab(home, 0));   // all
        await(() -> home.findViewById(R.id.rl_empty_todo_tips).getVisibility() == View.VISIBLE);   // none yet
    }

    /** When a newer job catalogue reaches the open to-do tab, each crew group's tab lists that group's to-dos, not those of the group that stood there before. */
    @Test
    public void groupTabsFollowANewerJobCatalogue() throws Exception {
        AppProject project = CrewMember.withProject("7406", "Dit+shoot", 48);
        RequestParams2 todo = new RequestParams2();
        todo.add("projectId", String.valueOf(project.getId()));
        todo.add("jobId", "47");
        todo.add("detailContent", "Log the slates");
        SignedInUser.post(com.velreren.todo.constant.ApiUrls.TODO_TASK_URL, todo);   // a to-do of the continuity group (47)
        ProfessionManager.getInstance().setProfessions(JSON.parseArray("[{\"id\":\"48\",\"name\":\"DIT\"}]", ProfessionGroupDTO.class));   // a catalogue kept from before
        DitMainActivity home = ditHome();
        home.findViewById(R.id.rl_home_todo).performClick();
        ProfessionManager.getInstance().reloadProfessions();   // the whole catalogue arrives: all, 47, 48, ...
        await(() -> "\u573a\u8bb0".equals(groupTab(home, 1)));
        ViewPager groups = home.findViewById(R.id.view_pager_todo_list);
        groups.setCurrentItem(1, false);   // its tab tapped
        await(() -> {   // the page in view lists the continuity group's to-do
            for (int i = 0; i < groups.getChildCount(); i++) {
                View page = groups.getChildAt(i);
                if (page.getLeft() == groups.getScrollX()) {
                    return ((RecyclerView) page.findViewById(R.id.rv_todo)).getChildCount() == 1;
                }
            }
            return false;
        });
    }

    /** The current project's sheet on the open dit home, with a crew member's application, from the mini program, for two cards. */
    private static DitMainActivity homeWithApplication(String uid, String phone) throws Exception {
        AppProject project = CrewMember.withProject(uid, "Harbour+shoot", 48);
        RequestParams2 sheet = new RequestParams2();
        sheet.add("projectId", String.valueOf(project.getId()));
        sheet.add("createUid", uid);
        sheet.add("shootDate", "2024-05-06");
        long sheetId = JSON.parseObject(SignedInUser.post(ApiUrls.sheetCreateUrl, sheet)).getLongValue("id");
        String camera = DitCards.camera("Alexa Mini", "");
        DitCards.applyCard(sheetId, phone, "Li Lei", camera, DitCards.card(camera, "CFast 2.0"), 2, "night exteriors");

        DitMainActivity home = ditHome();
        RecyclerView sheets = home.findViewById(R.id.rv_dit);
        await(() -> sheets.getChildCount() == 1);
        return home;
    }

    /** The dit main page, where the launcher sends a member whose current project's job is DIT (48). */
    private static DitMainActivity ditHome() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return next(DitMainActivity.class);
    }

    /** From the sheet's row, opens its card applications and sends the pending one with the card numbers. */
    private static CardApplyListActivity sendCards(DitMainActivity home, String... numbers) {
        RecyclerView sheets = home.findViewById(R.id.rv_dit);
        View apply = sheets.getChildAt(0).findViewById(R.id.rl_dit_maint_item_btn_apply);
        assertTrue(apply.getGlobalVisibleRect(new Rect()));
        apply.performClick();
        CardApplyListActivity applications = next(CardApplyListActivity.class);
        RecyclerView pending = applications.mFragmentList.get(0).getView().findViewById(R.id.rv_card_apply);
        await(() -> pending.getChildCount() == 1);
        assertEquals("Li Lei", text(pending.getChildAt(0), R.id.tv_card_apply_name));

        shown(pending.getChildAt(0).findViewById(R.id.rl_card_apply_valide_pass)).performClick();
        SupplySendCardActivity send = next(SupplySendCardActivity.class);
        LinearLayout cards = send.findViewById(R.id.ll_supply_send_cards);
        for (int i = 0; i < numbers.length; i++) {
            ((EditText) shown(cards.getChildAt(i).findViewById(R.id.et_supply_send_card_1_name))).setText(numbers[i]);
        }
        ((CommonTitleBar) send.findViewById(R.id.tb_supply_send_card)).getRightTextView().performClick();
        await(send::isFinishing);
        return applications;
    }

    private static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view once a person sees it: drawn with a size inside its window, as the window's frames are drawn (a page slides in over them). */
    private static View shown(View view) {
        View window = view.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        int[] at = new int[2];
        await(() -> {
            window.draw(frame);
            view.getLocationInWindow(at);
            return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
        });
        return view;
    }

    /** The title of the to-do tab's i-th crew group tab, or null when it has fewer. */
    private static String groupTab(Activity home, int i) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.magic_indicator)).getChildAt(0)).getChildAt(0);
        return i < tabs.getChildCount() ? ((TextView) tabs.getChildAt(i)).getText().toString() : null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
