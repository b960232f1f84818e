/*
 * A ViewPager that swallows any Throwable from touch interception and page switching. A failed
 * intercept reports false, and a failed setCurrentItem leaves the page unchanged.
 */
package com.ll.lib.appclean.filebrowser;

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
	public boolean onInterceptTouchEvent(MotionEvent e) {
		try {
			return super.onInterceptTouchEvent(e);
		} catch (Throwable tr) {
		}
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
