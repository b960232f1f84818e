/*
 * A ViewPager that swallows any Throwable thrown by touch interception or page switching, so such
 * errors do not reach the caller.
 */
package com.pelvitec.lib.appclean.filebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
	
	public final String className = getClass().getSimpleName();
	
	public MyViewPager(Context context) {
		super(context);
	}
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (Throwable e) {
		}
		// After an error no touch is intercepted, which leaves it to the child views.
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		try {
			super.setCurrentItem(item);
		} catch (Throwable e) {
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		try {
			super.setCurrentItem(item, smoothScroll);
		} catch (Throwable e) {
		}
	}

}
