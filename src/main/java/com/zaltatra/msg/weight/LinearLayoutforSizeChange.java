/*
 * A LinearLayout that reports size changes to a single listener, throttled so that any change
 * within 500 ms of the last reported one is dropped.
 */
package com.zaltatra.msg.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutforSizeChange extends LinearLayout {

    public LinearLayoutforSizeChange(Context context) {
        super(context);
    }
    public LinearLayoutforSizeChange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LinearLayoutforSizeChange(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
    }

    private SizeChangeListener sizechange;
    /**
     * Time of the last delivered callback; starting at 0 lets the first change through.
     */
    private long lastTime = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh); 
        if (sizechange != null) {
        	// A dropped change is not replayed later; for example, with changes at 100 ms and 400
        	// ms only the first reaches the listener, so it may never see the final size.
        	if (System.currentTimeMillis() - lastTime > 500) {
        		lastTime = System.currentTimeMillis();
        		sizechange.onSizeChange(w, h, oldw, oldh);
    		}
        }
    }

    public void setSizeChangeListener(SizeChangeListener sizechange) {
        this.sizechange = sizechange;
    }

    public interface SizeChangeListener {
        void onSizeChange(int w, int h, int oldw, int oldh);
    }
}
