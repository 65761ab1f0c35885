/*
 * A calculator key that draws its own label. The constructor requires a Calculator context. It
 * picks black text for digits, "." and "=" and a themed color for the rest, scales the text with
 * Calculator.scaleTextSize and forwards every click to the calculator's shared key listener.
 * centerText recomputes the label position whenever the size or text changes. After a touch is
 * released, onDraw keeps redrawing for 350 ms.
 */
package com.calnonor.qlauncher.calculator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.calnonor.qlauncher.R;

import java.util.Arrays;
import java.util.List;

class ColorButton extends Button implements View.OnClickListener
{
    Paint paint;
    int color;
    View.OnClickListener cl;
    long pressTime;
    float textX;
    float textY;

    public ColorButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The cast throws ClassCastException unless the button is inflated inside a Calculator.
        Calculator calculator = (Calculator) context;
        Resources r = getResources();
        color = r.getColor(R.color.function_op);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        CharSequence text = getText();
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        getPaint().setTypeface(font);
        // Set to 45 before scaleTextSize, which multiplies the current size, so the final size is
        // 45 times the screen ratio.
        getPaint().setTextSize(45);
        
        String by[] = {
        	"0","1","2","3","4","5","6","7","8","9",".","="
        };
        List<String> btnList = Arrays.asList(by);
        if (btnList.contains(text)) {
        	getPaint().setColor(Color.BLACK);
        } else {
        	getPaint().setColor(r.getColor(R.color.common_text_normal));
        }
        
        pressTime = -1;
        calculator.scaleTextSize(this);
        cl = calculator.keyListener;
        setOnClickListener(this);
    }

    private void centerText()
    {
        Paint paint = getPaint();
        textX = (getWidth() - paint.measureText(getText().toString())) / 2;
        // ascent is negative, so the baseline falls below the middle. For example, height 100,
        // ascent -40 and descent 10 give (100 + 40 - 10) / 2 = 65. textX likewise splits the spare
        // width evenly on both sides.
        textY = (getHeight() - paint.ascent() - paint.descent()) / 2;
    }

    public void onClick(View v)
    {
        cl.onClick(this);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // pressTime is set on ACTION_UP. Until 350 ms have passed, a redraw is queued every 10 ms;
        // after that pressTime returns to -1.
        if (pressTime != -1)
        {
            int dt = (int) (System.currentTimeMillis() - pressTime);
            if (dt >= 350)
                pressTime = -1;
            else
                postInvalidateDelayed(10);
        }
        else
        {
            isPressed();
        }
        
        CharSequence text = getText();
        // super.onDraw is not called, so the label drawn here at textX, textY is the only text
        // shown. The button whose text equals this literal shows the key_del bitmap instead,
        // placed at the absolute values of half width minus 27 and half height minus 27.
        if (!"清除".equals(text)) {
        	canvas.drawText(text, 0, text.length(), textX, textY, getPaint());
        } else {
        	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 
        			R.drawable.key_del);
        	int width = getWidth();
        	int height = getHeight();        	
        	canvas.drawBitmap(bitmap, Math.abs((width/2)-27), Math.abs((height/2)-27), getPaint());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        centerText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int after)
    {
        centerText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The super call keeps the normal click and pressed-state handling; the switch below only
        // adds redraws.
        boolean result = super.onTouchEvent(event);
        switch (event.getAction())
        {
        case MotionEvent.ACTION_UP:
            pressTime = System.currentTimeMillis();
            invalidate();
            break;

        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_CANCEL:
            invalidate();
            break;
        }

        return result;
    }    
}
