package com.velreren.dit;

import static com.velreren.dit.CrewMember.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.dit.card.rev.CardRevListActivity;
import com.velreren.dit.main.dit.DitFragment;
import com.velreren.dit.main.dit.card.CreateCardActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gateway.GatewayServer;

/** A card collection sheet made for the current project's shoot day shows on the open dit home's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DitSheetTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @Test
    public void createdSheetIsListedOnTheDitHome() throws Exception {
        CrewMember.withProject("7401", "Quarry+shoot", 5);
        CrewMember.Host host = CrewMember.show(new DitFragment());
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
        sheets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_dit_main_num_info_line).performClick();
        CardRevListActivity receipts = Robolectric.buildActivity(CardRevListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = receipts.findViewById(R.id.tv_card_rev_list_title);
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("日收卡单"));
    }
}
