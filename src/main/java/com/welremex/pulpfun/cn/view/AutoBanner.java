package com.welremex.pulpfun.cn.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The home carousel: a Banner whose swiping by touch can be switched off.
 */
public class AutoBanner extends Banner {
    public AutoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchScrollEnabled(boolean enabled) {
        setViewPagerIsScroll(enabled);
    }
}
