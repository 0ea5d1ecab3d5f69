/*
 * Tests the home list of recordings, and MyRecordActivity's copy of it, built from mp3 files in
 * the recordings directory. The @Before writes three 2048-byte files before MainActivity is built.
 * Only the two timestamp-named files are listed, newest first. Other tests cover single-row
 * expansion, playback with its seek bar, sharing, swipe deletion down to the empty view, reloading
 * after resume, and the permission prompt before recording. Most UI steps are followed by pass()
 * so animations settle before views are read.
 */
package com.raldator.intelligentrecorder;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.intelligentrecorder.util.MediaUtil;
import com.raldator.intelligentrecorder.view.range.RangeSeekBar;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordListTest extends AppTestBase {
    private File older, newer;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void twoRecordings() throws Exception {
        older = new File(recordingsDir(), "2024-05-01 09:00:00.mp3");
        newer = new File(recordingsDir(), "2024-05-02 09:00:00.mp3");
        // current.mp3 is written too, yet the adapter counts 2, so that name is left out of the
        // list.
        for (File file : new File[]{older, newer, new File(recordingsDir(), "current.mp3")})
            Files.write(file.toPath(), new byte[2048]);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.rv_list);
    }

    /** Lets the list's change animations and the player's clock run. */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View row(RecyclerView list, int position) {
        // Null when the position is not laid out, so callers must only ask for rows on screen.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static int shown(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id).getVisibility();
    }

    @Test
    public void rowsExpandOneAtATimeAndPlay() throws Exception {
        assertEquals(2, ((SwipeRecyclerView) list).getOriginAdapter().getItemCount());
        assertEquals("2024-05-02 09:00:00", title(list, 0));
        assertEquals("2024-05-01 09:00:00", title(list, 1));
        click(row(list, 0).findViewById(R.id.recordItemView));
        // Lets the expand animation finish before visibility is read.
        pass(1000);
        assertEquals(View.VISIBLE, shown(list, 0, R.id.ll_show));
        // Expanding row 1 collapses row 0, so at most one row is open.
        click(row(list, 1).findViewById(R.id.recordItemView));
        pass(1000);
        assertEquals(View.GONE, shown(list, 0, R.id.ll_show));
        assertEquals(View.VISIBLE, shown(list, 1, R.id.ll_show));

        ImageView play = row(list, 1).findViewById(R.id.iv_play);
        click(play);
        assertEquals(R.mipmap.ic_record_item_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        pass(25_500);
        assertEquals("00:00:25", ((TextView) row(list, 1).findViewById(R.id.tv_time)).getText().toString());
        // 25 s of a 125 s recording is 20% of the bar, checked within 1.
        assertEquals(20f, ((RangeSeekBar) row(list, 1).findViewById(R.id.seekbar)).getProgress(), 1f);
        click(play);
        assertTrue(MediaUtil.isPause);
        assertEquals(R.mipmap.ic_record_item_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTheFileThroughTheProvider() throws Exception {
        click(row(list, 0).findViewById(R.id.recordItemView));
        pass(1000);
        click(row(list, 0).findViewById(R.id.tv_share));
        assertShared(main, newer);
    }

    /** Opens the row's swipe menu item and confirms the dialog. */
    private static void delete(Activity activity, RecyclerView list, int position) throws Exception {
        ((ViewGroup) row(list, position).findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right)).getChildAt(0).performClick();
        click(activity, R.id.tv_sure);
        pass(1000);
    }

    @Test
    public void swipeDeleteRemovesFileAndRowThenShowsEmptyView() throws Exception {
        // Removed first, so once both listed files are deleted the directory holds no mp3.
        new File(recordingsDir(), "current.mp3").delete();
        delete(main, list, 0);
        assertFalse(newer.exists());
        assertEquals(1, ((SwipeRecyclerView) list).getOriginAdapter().getItemCount());
        assertEquals("2024-05-01 09:00:00", title(list, 0));
        delete(main, list, 0);
        assertFalse(older.exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_null).getVisibility());
    }

    @Test
    public void myRecordingsListsTheSameAndGoesBack() throws Exception {
        click(main, R.id.tv_look_more);
        // The intent home started is built into a real MyRecordActivity so its lifecycle can be
        // driven.
        ActivityController<MyRecordActivity> shown = Robolectric.buildActivity(MyRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MyRecordActivity mine = shown.get();
        pass(1000);
        RecyclerView nested = mine.findViewById(R.id.rv_list);
        assertEquals(2, ((SwipeRecyclerView) nested).getOriginAdapter().getItemCount());
        assertEquals("2024-05-02 09:00:00", title(nested, 0));
        assertEquals("2024-05-01 09:00:00", title(nested, 1));
        // The file is written while the screen is paused, and after resume it heads the list as
        // the newest of three.
        shown.pause(); // a recording saved on another screen is listed on return
        Files.write(new File(recordingsDir(), "2024-05-03 09:00:00.mp3").toPath(), new byte[2048]);
        shown.resume();
        pass(1000);
        assertEquals(3, ((SwipeRecyclerView) nested).getOriginAdapter().getItemCount());
        assertEquals("2024-05-03 09:00:00", title(nested, 0));
        click(mine, R.id.tv_record); // asks first, as home does
        // Dismissing the explanation leads to the permission request read below.
        click(mine, R.id.tvKnow);
        ShadowActivity.PermissionsRequest request = shadowOf(mine).getLastRequestedPermission();
        grantAll();
        // Cleared so the check below sees only what starts after the permission result.
        shadowOf(mine).clearNextStartedActivities();
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // permission reads as granted.
        mine.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle();
        assertEquals(RecordActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        click(mine, R.id.iv_back);
        assertTrue(mine.isFinishing());
    }
}
