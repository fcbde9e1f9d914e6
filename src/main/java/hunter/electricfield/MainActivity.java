/*
 * Draws frames into an offscreen ARGB bitmap through a Display and copies that bitmap onto the
 * SurfaceView about every 16 ms. surfaceChanged creates the bitmap, its canvas and the Display,
 * then queues run on the view's message queue. run draws, shows the bitmap and queues itself
 * again, so the loop lasts until surfaceDestroyed removes the pending callback.
 */
package hunter.electricfield;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainActivity extends Activity implements SurfaceHolder.Callback, Runnable {//This activity hosts the surface view and runs the display's frame loop on the UI thread.
    private SurfaceView surfaceView;
    private Bitmap bitmap;
    /**
     * Package-private so that code in the same package, such as the tests, can read what the
     * display draws into the bitmap.
     */
    Canvas canvas;
    private Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
    }

    /**
     * A new size gets a new bitmap and display; the same size keeps the charges already placed.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
        if(bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height){
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            display = new Display(canvas, width, height, this, surfaceView);
        }
        // Removing first keeps a repeated surfaceChanged from starting a second loop beside the
        // first.
        surfaceView.removeCallbacks(this);
        surfaceView.post(this);//Start the frame loop.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder){
        surfaceView.removeCallbacks(this);//Stop the frame loop until the surface comes back.
    }

    @Override
    public void run(){
        display.Run();
        Canvas surfaceCanvas = surfaceView.getHolder().lockCanvas();
        // lockCanvas can return null when the surface is not ready. The frame is then skipped, but
        // the loop still queues itself again.
        if(surfaceCanvas != null){
            surfaceCanvas.drawBitmap(bitmap, 0, 0, null);
            surfaceView.getHolder().unlockCanvasAndPost(surfaceCanvas);//Show the frame.
        }
        // A 16 ms delay gives roughly 60 frames per second.
        surfaceView.postDelayed(this, 16);
    }
}
