package com.dortedex.mashhoormazahiyashairy.BooksNovels.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener
{
    public float dX;
    public float dY;
    public float rawDownX;
    public float rawDownY;

    public MovableFloatingActionButton(Context context)
    {
        super(context);
        setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        boolean onMoved = false;

        //This will ensure that the FloatingActionButton is always inside your activity
        final ViewGroup.MarginLayoutParams parameters = (ViewGroup.MarginLayoutParams)
                view.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                dX = view.getX() - rawDownX;
                dY = view.getY() - rawDownY;
                onMoved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                View viewParent = (View) view.getParent();
                int viewParentWidth = viewParent.getWidth();
                int viewParentHeight = viewParent.getHeight();
                float newX = event.getRawX() + dX;
                newX = Math.max(parameters.leftMargin, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(viewParentWidth - viewWidth - parameters.rightMargin, newX); // Don't allow the FAB past the right hand side of the parent
                float newY = event.getRawY() + dY;
                newY = Math.max(parameters.topMargin, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(viewParentHeight - viewHeight - parameters.bottomMargin, newY); // Don't allow the FAB past the bottom of the parent

                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                onMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                float rawUpX = event.getRawX();
                float rawUpY = event.getRawY();
                float diffX = rawUpX - rawDownX;
                float diffY = rawUpY - rawDownY;

                // a short movement between DOWN and UP counts as a click
                int distanceToClick = 10;
                if(Math.abs(diffX) < distanceToClick && Math.abs(diffY) < distanceToClick){
                    onMoved = performClick();
                }
                else {
                    onMoved = true;
                }
                break;
            default:
                onMoved = super.onTouchEvent(event);
        }
        return onMoved;
    }
}
