/*
 * A vertical index strip that draws an adapter's letters evenly down its height and reports which
 * letter a touch falls on to an OnSectionChangeListener. Without an adapter it draws nothing and
 * ignores touches while still consuming them. onDraw caches the view height in a field that
 * onTouchEvent uses to convert a touch position into a letter index.
 */
package org.talvavex.lansano;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SideBar extends View
{
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        if(adapter != null){
            int count = getCount();

            Paint paint = new Paint();
            paint.setTextSize(20);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(0xff777777);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            height = getHeight();
            for(int i=0;i<count;i++){
                float x = getWidth()/2;
                // Integer division gives each letter a slot, and its baseline sits at the bottom
                // of that slot: height 400 and 20 letters put letter 0 at y 20 and letter 19 at y
                // 400.
                float y = getHeight()/count*i + getHeight()/count;
                canvas.drawText(getLetter(i), x, y, paint);
            }

            super.onDraw(canvas);
        }
    }

    private SideBarAdapter adapter;
    private int getCount(){
        return adapter.getCount();
    }
    private String getLetter(int index){
        return adapter.getLetter(index);
    }

    private int height = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        if(adapter != null){
            int y = (int)event.getY();
            // height is only set in onDraw, fall back to the view height
            if(height <= 0){
                height = getHeight();
            }
            // With no letters there is no section to report. Example: y 205, height 400, 20
            // letters gives 205/20 = 10. A view shorter than the count maps proportionally.
            int count = getCount();
            if(count <= 0){
                return true;
            }
            int slot = height/count;
            int idx = slot > 0 ? y / slot : (height > 0 ? y * count / height : 0);
            // Touches past the last slot or above the view clamp to the last or first letter. For
            // example, height 410 with 20 letters gives slot 20, and y 405 yields 20, which is
            // clamped to 19.
            if(idx >= getCount()){
                idx = getCount()-1;
            } else if(idx < 0){
                idx = 0;
            }
            // Down and move report the current index; any other action, such as up or cancel,
            // reports a release.
            if(event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction()==MotionEvent.ACTION_MOVE){
                if(sectionListener != null)
                    sectionListener.onSectionChanged(idx);
            }else{
                if(sectionListener != null){
                    sectionListener.onSectionReleased();
                }
            }
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private OnSectionChangeListener sectionListener;
    public void setOnSectionChangeListener(OnSectionChangeListener listener){
        this.sectionListener = listener;
    }

    public SideBar( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public SideBar( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SideBar( Context context )
    {
        super( context );
    }

    public void setSideBarAdapter( SideBarAdapter adapter )
    {
        this.adapter = adapter;
    }
}
