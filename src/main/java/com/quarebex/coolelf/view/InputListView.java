/*
 * A ListView subclass whose three constructors only pass their arguments to ListView; it adds only
 * the private fields declared below.
 */
package com.quarebex.coolelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class InputListView extends ListView {
    public InputListView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }
    public InputListView(Context context,AttributeSet attrs){
        super(context,attrs);
    }
    public InputListView(Context context){
        super(context);
    }
    private float startX,startY;
    private int curScrollY;
    private int resizeHeight;

}
