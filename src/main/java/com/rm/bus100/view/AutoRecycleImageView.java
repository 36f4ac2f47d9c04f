/*
 * A plain ImageView subclass that adds nothing beyond the single-Context constructor.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 首页轮播图里的一张图片
 */
public class AutoRecycleImageView extends ImageView {

    public AutoRecycleImageView(Context context) {
        super(context);
    }
}
