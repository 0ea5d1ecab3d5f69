/*
 * Checks three UI parts on their own under Robolectric, each built and driven directly. The wait
 * dialog is shown and hidden on an AboutActivity, and the test checks that a Dialog is reused.
 * TabCommonPagerTitleView is fed paging fractions and its inner TextView's colour and size are
 * read back. HeaderViewAdapter wraps a three-row adapter with two headers and two footers in a
 * two-column grid, and the test checks child order and span sizes.
 */
package com.raldator.intelligentrecorder;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.intelligentrecorder.adapter.HeaderViewAdapter;
import com.raldator.intelligentrecorder.view.TabCommonPagerTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PartsTest extends AppTestBase {

    @Test
    public void waitDialogIsOneDialogShowingTheLatestText() {
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class).setup().get();
        page.showDialog(page, "识别中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        page.hideDialog();
        assertFalse(dialog.isShowing());
        page.showDialog(page, "上传中");
        // Showing again after a hide reuses the same Dialog instance and only replaces its
        // message.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("上传中", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void tabTitleColourAndSizeFollowPaging() {
        TabCommonPagerTitleView title = new TabCommonPagerTitleView(app);
        title.setNormalColor(0xFF000000);
        title.setSelectedColor(0xFF0000FE);
        // The title's text is the first child of its first child.
        TextView text = (TextView) ((ViewGroup) title.getChildAt(0)).getChildAt(0);
        // At fraction 0.25, entering moves the colour a quarter of the way from normal toward
        // selected, giving blue 0x3F. Leaving moves it a quarter back from selected, giving 0xBF.
        title.onEnter(1, 2, 0.25f, true);
        assertEquals(0xFF00003F, text.getCurrentTextColor());
        assertEquals(sp(18.5f), text.getTextSize(), 0.01);
        title.onLeave(1, 2, 0.25f, true);
        assertEquals(0xFF0000BF, text.getCurrentTextColor());
        assertEquals(sp(19.5f), text.getTextSize(), 0.01);
    }

    /**
     * getTextSize reports pixels, so the expected sp values are converted with the app's display
     * metrics.
     */
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, app.getResources().getDisplayMetrics());
    }

    @Test
    public void headerAdapterListsHeaderRowsFooterWithFullWidthEndsInAGrid() {
        View header = new View(app), header2 = new View(app), footer = new View(app), footer2 = new View(app);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(app)) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        RecyclerView list = new RecyclerView(app);
        GridLayoutManager grid = new GridLayoutManager(app, 2);
        list.setLayoutManager(grid);
        list.setAdapter(new HeaderViewAdapter(rows, Arrays.asList(header, header2), Arrays.asList(footer, footer2)));
        // Measuring and laying out by hand at 400 × 2000 px makes the list create its children
        // without a window, and the height leaves room for all seven items.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        // 2 headers + 3 rows + 2 footers = 7 children.
        assertEquals(7, list.getChildCount());
        assertSame(header, list.getChildAt(0));
        assertSame(header2, list.getChildAt(1));
        for (int i = 0; i < 3; i++) assertEquals("row " + i, ((TextView) list.getChildAt(i + 2)).getText().toString());
        assertSame(footer, list.getChildAt(5));
        assertSame(footer2, list.getChildAt(6));
        // Position 1 is a header and 6 a footer, so each takes both columns. Position 4 is inner
        // row 2 and takes one.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(4));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(6));
    }
}
