// Stand-in for the MagicIndicator tab library: base tab title view whose paging hooks subclasses
// override to restyle themselves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.widget.FrameLayout;

public class CommonPagerTitleView extends FrameLayout {
    public CommonPagerTitleView(Context context) { super(context); }

    public void onSelected(int index, int totalCount) {}

    public void onDeselected(int index, int totalCount) {}

    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {}

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {}
}
