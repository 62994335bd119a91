package com.velreren.youxi.business.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.business.tag.person.newmanage.activity.NewPersonTagManagerActivity;
import com.velreren.youxi.business.tag.scene.add.FuntionTagAddActivity;
import com.velreren.youxi.business.tag.scene.newmanage.NewFunctionTagManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Tags of the current project: the people and function tag managers and the page that adds tags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagScreensTest {

    @Before
    public void signIn() {
        SignedInUser.signIn();
        SignedInUser.makeCurrent(1001L);
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    private static View tagView(GridView grid, int position, int id) {
        ListAdapter adapter = grid.getAdapter();
        return adapter.getView(position, null, grid).findViewById(id);
    }

    @Test
    public void aTypedTagIsSavedAfterTheProjectsTagsAndThePageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuntionTagAddActivity.class)
                .putExtra("tagProjectId", "7")
                .putExtra("functionTag", new ArrayList<>(Arrays.asList("Day", " ")))
                .putExtra("tagType", 2);
        FuntionTagAddActivity activity = Robolectric.buildActivity(FuntionTagAddActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_add_tag_name);
        input.setText("Night");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", input.getText().toString());
        activity.findViewById(R.id.btn_function_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Day,Night", ProjectTagManager.getInstance().findTagBean("7").getFuncTags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAFunctionTagMakesItTheProjectsQuickTag() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFunctionTagManagerActivity.class)
                .putExtra("functionTag", new ArrayList<>(Arrays.asList("Day", "Night")));
        NewFunctionTagManagerActivity activity = Robolectric.buildActivity(NewFunctionTagManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gv_manage_tag);
        assertEquals(3, grid.getAdapter().getCount());   // the two tags and the add button
        tagView(grid, 1, R.id.tv_person_tag).performClick();
        assertEquals("Night", ProjectTagManager.getInstance().findTagBean("7").getQuickFuncTags());
    }

    @Test
    public void thePeopleTagManagerShowsTheSavedTagsAndOpensTheAddPageForPeople() {
        ProjectTagManager.getInstance().saveTagsByType("7", "Ann,Bo", 1);
        NewPersonTagManagerActivity activity = Robolectric.buildActivity(NewPersonTagManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gv_manage_tag);
        assertEquals(3, grid.getAdapter().getCount());
        tagView(grid, 2, R.id.iv_tag_add).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FuntionTagAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tagType", 0));
        assertEquals(Arrays.asList("Ann", "Bo", " "), next.getStringArrayListExtra("functionTag"));
    }
}
