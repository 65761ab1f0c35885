/*
 * Shows one image file full screen and lets the user drag and pinch-zoom it. onCreate decodes the
 * path from the image_file_path extra, shrinks the picture to fit when it is larger than the
 * screen, and centers it. onTouch then edits imageMatrix for each touch event, carrying mode and
 * savedMatrix between events, and ends every change with centerImage. The bitmap is recycled in
 * onDestroy.
 */
package com.drarivia.huijiakk.ui;

import com.eldevan.common.widget.RuyiToast;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.drarivia.huijiakk.service.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

/**
 * 全屏模式下查看图片
 * 
 */
public class ViewOneImageActivity extends Activity implements View.OnTouchListener {

    Bitmap bitmap;
    ImageView imageView;
    Matrix imageMatrix = new Matrix();
    /**
     * Snapshot of imageMatrix taken at gesture start. Each move rebuilds the matrix from it, so
     * offsets and scales do not pile up across events.
     */
    Matrix savedMatrix = new Matrix();
    String TAG = "ViewOneImageActivity";
    int mode = 0; // 0-----None , 1------drag , 2------zoom
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * oldDist is the finger spacing when the second finger went down; minScale is the
     * fit-to-screen scale computed in onCreate and used as the lowest zoom.
     */
    float oldDist = 1f, minScale;
    DisplayMetrics displayMetrics;
    private Context context;

    /**
     * Distance between the first two pointers, so the event must carry at least two; pointers at
     * (0,0) and (30,40) give 50.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Decodes the file; on an OutOfMemoryError it retries once with a doubled
     * sample size.
     * 
     * @param fileName
     * @param quality
     * @param retry
     */
    private static Bitmap decodeSampledBitmap(String fileName, int quality, boolean retry) {
        Bitmap b = null;
        try {
            if (quality == 1)
                b = BitmapFactory.decodeFile(fileName);
            else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = quality;
                b = BitmapFactory.decodeFile(fileName, options);
            }
        } catch (OutOfMemoryError e) {
            // The retry passes false, so at most two decodes happen: quality 1 becomes sample size
            // 2. A failure at 20 or above, or any other error, returns null.
            if (retry && quality < 20) {
                Log.d("ViewOneImage", "Decode the file automatically with quanlity :" + quality
                        * 2);
                quality *= 2;
                b = decodeSampledBitmap(fileName, quality, false);
            } else
                e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    private void centerImage() {
        float dx = 0f, dy = 0f;
        // 获取图片在屏幕上显示的边框的长度和
        Log.d(TAG, "bitmap2=" + bitmap);
        Log.d(TAG, "bitmap.getWidth=" + bitmap.getWidth());
        Log.d(TAG, "bitmap.getHeight()=" + bitmap.getHeight());

        Matrix m = new Matrix();
        m.set(imageMatrix);
        RectF viewRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // 输入要映射的矩形，输出结果矩形
        m.mapRect(viewRect);
        float height = viewRect.height();
        float width = viewRect.width();
        // Each axis is handled alone. A picture smaller than the screen is centered; otherwise a
        // gap at the top or left is closed by moving that edge to 0, and a gap at the bottom or
        // right by moving that edge to the far side. Example: height 800 on a 1280-pixel screen
        // with top 100 gives dy = (1280 - 800) / 2 - 100 = 140, so the top lands at 240.
        if (height < displayMetrics.heightPixels) {
            dy = (displayMetrics.heightPixels - height) / 2 - viewRect.top;
        } else if (viewRect.top > 0) {
            dy = -viewRect.top;
        } else if (viewRect.bottom < displayMetrics.heightPixels) {
            dy = (float) imageView.getHeight() - viewRect.bottom;
        }
        if (width < displayMetrics.widthPixels) {
            dx = (displayMetrics.widthPixels - width) / 2 - viewRect.left;
        } else if (viewRect.left > 0) {
            dx = -viewRect.left;
        } else if (viewRect.right < displayMetrics.widthPixels) {
            dx = displayMetrics.widthPixels - viewRect.right;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_one_image_activity);

        imageView = (ImageView) findViewById(R.id.imageView);
        String imagePath = getIntent().getStringExtra("image_file_path");
        bitmap = decodeSampledBitmap(imagePath, 1, true);
        LogUtil.log(TAG, "image_file_path=" + imagePath);

        // A null bitmap means the file was missing or could not be decoded; the activity shows a
        // toast and finishes before touch handling is set up.
        if (bitmap == null) {
            RuyiToast.show(getBaseContext(), context.getString(R.string.picture_not_exist));
            finish();
            return;
        }

        imageView.setImageBitmap(bitmap);// 将对应路径下的图片加载进imageview
        imageView.setOnTouchListener(this);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        try {
            float scaleX = (float) displayMetrics.widthPixels / bitmap.getWidth();
            float scaleY = (float) displayMetrics.heightPixels / bitmap.getHeight();
            // Example: a 2000 by 1500 bitmap on a 1080 by 1920 screen gives 0.54 and 1.28, so
            // minScale is 0.54. A smaller image keeps its natural size, but a minScale above 1
            // still acts as the zoom floor in onTouch.
            minScale = Math.min(scaleX, scaleY);

            if (minScale < 1d)
                imageMatrix.postScale(minScale, minScale);

        } catch (Exception e) {
            e.printStackTrace();
        }
        centerImage();
        imageView.setImageMatrix(imageMatrix);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 控制图片缩放
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) { // 对图片执行缩放处理
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(imageMatrix);
            startPoint.set(event.getX(), event.getY());
            mode = 1;
            break;
        case MotionEvent.ACTION_UP:
        // Lifting any finger ends both drag and zoom until the next first-finger touch.
        case MotionEvent.ACTION_POINTER_UP:
            mode = 0;
            break;
        case MotionEvent.ACTION_MOVE: // 移动
            if (mode == 1) {
                imageMatrix.set(savedMatrix);
                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY()
                        - startPoint.y);
            } else if (mode == 2) {
                float newDist = spacing(event);
                if (newDist > 10f) {
                    imageMatrix.set(savedMatrix);
                    // The scale is relative to the spacing when the second finger went down and
                    // pivots on the midpoint; spacing growing from 100 to 150 scales the saved
                    // matrix by 1.5.
                    float scale = newDist / oldDist;
                    imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            oldDist = spacing(event);
            // Fingers closer than 10 pixels stay out of zoom mode.
            if (spacing(event) > 10f) {
                savedMatrix.set(imageMatrix);
                midPoint.set((event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);
                mode = 2;
            }
            break;
        default:
            break;
        }
        imageView.setImageMatrix(imageMatrix);

        // 处理缩放
        float[] values = new float[9];
        imageMatrix.getValues(values);
        if (mode == 2) {
            // Zooming below minScale resets the matrix to a bare scale with no offset, and zooming
            // above 4 restores the gesture-start snapshot; centerImage then repositions the
            // result.
            if (values[Matrix.MSCALE_X] < minScale)
                imageMatrix.setScale(minScale, minScale);
            if (values[Matrix.MSCALE_X] > 4f) {
                imageMatrix.set(savedMatrix);
            }
        }

        centerImage();
        // Returning true consumes the down event, which lets the view keep receiving the move and
        // up events of the gesture.
        return true;
    }
}
