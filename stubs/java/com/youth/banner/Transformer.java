// Stand-in for the com.youth.banner library (youth5201314/banner): its page transformers.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

/** The page animations a Banner can use. */
public class Transformer {
    /** The plain slide: the pager's own movement, nothing added. */
    public static final ViewPager.PageTransformer Default = (page, position) -> { };
}
