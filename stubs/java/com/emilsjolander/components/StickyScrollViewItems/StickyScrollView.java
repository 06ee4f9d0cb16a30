// Stand-in for the StickyScrollViewItems library (emilsjolander): here a plain ScrollView, as the
// app tags no sticky views and only scrolls it and listens to its scrolling.
package com.emilsjolander.components.StickyScrollViewItems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class StickyScrollView extends ScrollView {
    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
