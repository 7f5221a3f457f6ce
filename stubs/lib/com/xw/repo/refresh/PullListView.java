// Stand-in for com.xw.repo.refresh.PullListView (the PullToRefresh library's list, not served on Maven
// Central): a plain ListView without header views, hosted by PullToRefreshLayout.
package com.xw.repo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullListView extends ListView {

    public PullListView(Context context) {
        super(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
