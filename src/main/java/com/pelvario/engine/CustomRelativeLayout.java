/*
 * Adds nothing to RelativeLayout; the two-argument constructor lets the layout be inflated from
 * XML attributes.
 */
package com.pelvario.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// 游戏主布局：游戏视图、横幅和视频都放在这里
public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
