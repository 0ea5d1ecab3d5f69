/*
 * Provides a tab title for a MagicIndicator CommonNavigator: a bold TextView inside a row 80dp
 * wide. The colour and the text size shift smoothly between the normal and selected looks as the
 * pager scrolls. onEnter and onLeave do all of the styling, while onSelected and onDeselected are
 * left empty. Both colours should be set before scrolling starts, because each defaults to 0.
 */
package com.raldator.intelligentrecorder.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TabCommonPagerTitleView extends CommonPagerTitleView {
    TextView tv_title;

    /**
     * tv_title is created in the constructor, so this can be called any time after construction.
     */
    public void setText(String s) {
        tv_title.setText(s);
    }

    private int mSelectedColor;

    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    public void setNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
    }

    private int mNormalColor;

    public TabCommonPagerTitleView(Context context) {
        super(context);
        int padding = SizeUtils.dp2px(10);
        setPadding(padding, 0, padding, 0);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed 80dp wide; the height wraps the title.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(SizeUtils.dp2px(80), LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);

        tv_title = new TextView(context);
        // The starting size of 20 matches the fully selected size that onEnter reaches at 1.
        tv_title.setTextSize(20);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(tv_title);

        addView(linearLayout);

    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }

    /**
     * As leavePercent goes from 0 to 1, the colour moves from selected to normal and the size
     * shrinks from 20 to 18; at 0.5 the size is 19.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        //未选中
        int eval = ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor);
        tv_title.setTextColor(eval);

        float v = (1 - leavePercent) * 2 + 18;
        tv_title.setTextSize(v);
    }

    /**
     * This mirrors onLeave: from 0 to 1 the colour moves from normal to selected and the size
     * grows from 18 to 20; at 0.25 the size is 18.5 sp.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        //选中状态
        int eval = ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor);
        Log.i("weibo", "onEnter: " + enterPercent + "sss" + index);
        tv_title.setTextColor(eval);

        float v = (enterPercent) * 2 + 18;
        tv_title.setTextSize(v);
    }
}
