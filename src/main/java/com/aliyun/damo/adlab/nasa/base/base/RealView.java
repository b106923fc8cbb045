/*
 * A plain View whose init step does nothing, so it adds no behaviour.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.Context;
import android.view.View;

public class RealView extends View{
    public RealView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
    }
}
