/*
 * Robolectric tests that start the launcher activity, fake a 1500 x 1000 surface and step the
 * frame loop by idling the main looper, recording draw calls on the activity's bitmap canvas.
 * Helpers read labels from the recorded text, tap them at their drawn coordinates and type digits
 * on the on-screen pad. Every test therefore works through touches and frames, never by calling
 * the display directly. Each frame helper clears the canvas history first, so a query sees only
 * what the latest frame drew.
 */
package hunter.electricfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowCanvas.CirclePaintHistoryEvent;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user does, with touches on the surface view, on a 1500 x 1000 screen: the
 * bottom panel starts at y 800, the left half adds positive charges and the right half negative.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private SurfaceView surfaceView;

    /** Starts the activity that the launch intent names and announces its surface. */
    @Before
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // asSubclass fails if the manifest's launcher is not an Activity, and the cast below fails
        // if it is not MainActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        surfaceView = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Without this event no bitmap, canvas or display exists, so activity.canvas would be null
        // and no frame would run.
        shadowOf(surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1500, 1000);
    }

    /** Runs one frame and returns what it drew. */
    private ShadowCanvas frame(){
        ShadowCanvas canvas = shadowOf(activity.canvas);
        canvas.resetCanvasHistory();
        // Advancing the paused looper by 16 ms runs the frame callbacks that are due, including
        // the one run queues 16 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return canvas;
    }

    private List<String> labels(){
        ShadowCanvas canvas = frame();
        List<String> texts = new ArrayList<>();
        for(int i = 0; i < canvas.getTextHistoryCount(); i++){
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private TextHistoryEvent find(String label){
        // Every lookup renders a fresh frame, so tapping several labels re-renders before finding
        // each one.
        ShadowCanvas canvas = frame();
        for(int i = 0; i < canvas.getTextHistoryCount(); i++){
            if(canvas.getDrawnTextEvent(i).text.equals(label)) return canvas.getDrawnTextEvent(i);
        }
        fail(label + " is not drawn");
        return null;
    }

    /** The colour of the circle drawn around a point, or 0 when there is none. */
    private int circleAt(float x, float y){
        ShadowCanvas canvas = frame();
        for(int i = 0; i < canvas.getCirclePaintHistoryCount(); i++){
            CirclePaintHistoryEvent circle = canvas.getDrawnCircle(i);
            // Exact float equality works because the charge is drawn at the very point where the
            // drag was released.
            if(circle.centerX == x && circle.centerY == y) return circle.paint.getColor();
        }
        return 0;
    }

    private void touch(int action, float x, float y){
        // The arguments are downTime, eventTime, action, x, y and metaState.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        surfaceView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float fromX, float toX, float toY){
        // y 900 is below 800, so the press lands in the bottom panel.
        touch(MotionEvent.ACTION_DOWN, fromX, 900);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Taps each label where the last frame drew it. */
    private void tap(String... labels){
        for(String label : labels){
            TextHistoryEvent text = find(label);
            touch(MotionEvent.ACTION_DOWN, text.x, text.y);
            touch(MotionEvent.ACTION_UP, text.x, text.y);
        }
    }

    private void type(String number){
        for(char key : number.toCharArray()){
            tap(String.valueOf(key));
        }
        tap("enter");
    }

    /** Drops a charge from the panel (x 150 positive, 900 negative) and types its strength. */
    private void addCharge(float fromX, float x, float y, String strength){
        drag(fromX, x, y);
        type(strength);
    }

    /** Moves the charge named second to theta and mag from the charge named first. */
    private void place(String first, String second, String theta, String mag){
        tap(first, "\u03b8, mag");
        // find fails the test if the prompt is not drawn, so each step checks that the dialog has
        // advanced.
        find("Select a Relative Charge");
        tap(second);
        find("\u03b8 = ");
        type(theta);
        find("mag = ");
        type(mag);
    }

    private void placeTwoAndThree(){
        addCharge(150, 450, 400, "2");
        addCharge(900, 1100, 300, "3");
        // +2C sits at (450, 400) and -3C at (1100, 300); place moves -3C to 90 degrees and
        // magnitude 2 from +2C.
        place("+2C", "-3C", "90", "2");
    }

    @Test
    public void launchDrawsTheBottomPanelAndButtons(){
        List<String> texts = labels();
        for(String label : new String[]{"Add Positive Charge", "Add Negative Charge", "start", "reset", "change to mC"}){
            assertTrue(label + " in " + texts, texts.contains(label));
        }
    }

    @Test
    public void dragAddsAChargeOnlyWhenReleasedAboveThePanel(){
        drag(150, 450, 400);
        assertEquals(Color.RED, circleAt(450, 400));
        List<String> texts = labels();
        assertTrue(texts.contains("+"));
        assertTrue(texts.contains("charge = "));

        // A release at y 850 is still inside the panel, which starts at 800, so no charge appears.
        drag(900, 1000, 850);
        assertEquals(0, circleAt(1000, 850));

        drag(900, 1100, 300);
        assertEquals(Color.GREEN, circleAt(1100, 300));
        assertTrue(labels().contains("-"));
    }

    @Test
    public void numberPadTypesDeletesAndEntersTheStrength(){
        drag(150, 450, 400);
        tap("enter");
        assertTrue(labels().contains("charge = "));
        // The result is "charge = .", so the second point is dropped and enter leaves the pad open
        // when only a point was typed.
        tap(".", ".", "enter");
        assertTrue(labels().contains("charge = ."));

        // Trace: delete clears "." to empty, then 1 . 5 gives "1.5", delete gives "1." and 2 5
        // gives "1.25".
        tap("delete", "1", ".", "5", "delete", "2", "5");
        assertTrue(labels().contains("charge = 1.25"));
        tap("enter");
        List<String> texts = labels();
        assertTrue(texts.contains("+1.25C"));
        assertFalse(texts.contains("enter"));
    }

    @Test
    public void selectedChargeShowsItsButtonsAndChangesStrength(){
        addCharge(150, 450, 400, "2");
        tap("+2C");
        assertTrue(labels().contains("\u03b8, mag"));
        tap("charge = 2C");
        type("7");
        assertTrue(labels().contains("+7C"));

        tap("+7C");
        // A tap on empty space above the panel deselects the charge and hides its buttons.
        touch(MotionEvent.ACTION_DOWN, 700, 700);
        touch(MotionEvent.ACTION_UP, 700, 700);
        List<String> texts = labels();
        assertFalse(texts.contains("\u03b8, mag"));
        assertFalse(texts.contains("charge = 7C"));

        tap("+7C", "\u03b8, mag");
        addCharge(900, 1100, 300, "3");
        tap("+7C");
        assertTrue(labels().contains("\u03b8, mag"));
    }

    @Test
    public void relativeChargeMovesToTheAngleFromTheFirst(){
        placeTwoAndThree();
        assertEquals(0, circleAt(1100, 300));
        // Moving from (450, 400) to (450, 150) means 90 degrees points up the screen and magnitude
        // 2 spans 250 pixels.
        assertEquals(Color.GREEN, circleAt(450, 400 - 250));
    }

    @Test
    public void startDrawsTheNetForceUntilTheNextTouch(){
        placeTwoAndThree();
        tap("start");
        List<String> texts = labels();
        // 8.99E9 x 2 x 3 / 2 squared is about 1.35E10; with one significant figure this prints as
        // 1.E10. The force on -3C points toward +2C at 270 degrees, which one figure rounds to
        // 300.
        assertTrue(texts.toString(), texts.contains("1.E10 at 90"));
        assertTrue(texts.contains("1.E10 at 300"));

        touch(MotionEvent.ACTION_DOWN, 700, 700);
        // ACTION_DOWN alone clears the force labels; no release is needed.
        assertFalse(labels().contains("1.E10 at 90"));
    }

    @Test
    public void startWithDraggedChargesKeepsTheChargesDigits(){
        addCharge(150, 300, 500, "2.00");
        addCharge(150, 600, 200, "3.00");
        tap("start");
        List<String> texts = labels();
        // Like charges repel. The charge at (300, 500) is pushed down and to the left, away from
        // (600, 200), giving 225 degrees, and the other is pushed at 45. The typed "2.00" and
        // "3.00" supply three significant figures.
        assertTrue(texts.toString(), texts.contains("3.00E9 at 225"));
        assertTrue(texts.contains("3.00E9 at 45"));
    }

    @Test
    public void changeUnitsRenamesChargesAndComputesInMilliCoulombs(){
        placeTwoAndThree();
        tap("change to mC");
        List<String> texts = labels();
        assertTrue(texts.contains("+2mC"));
        assertTrue(texts.contains("-3mC"));
        tap("start");
        texts = labels();
        // In millicoulombs the product of the charges shrinks by 1E-6, so 1.35E10 becomes 1.35E4,
        // printed with one figure as 1.E4.
        assertTrue(texts.toString(), texts.contains("1.E4 at 90"));
        assertTrue(texts.contains("1.E4 at 300"));

        drag(150, 700, 600);
        tap("change to C");
        texts = labels();
        assertTrue(texts.contains("+2C"));
        assertTrue(texts.contains("-3C"));
    }

    @Test
    public void resetRemovesEveryCharge(){
        addCharge(150, 450, 400, "2");
        tap("+2C");
        tap("reset");
        // A frame with no charges still draws two circles, so the count returns to that baseline.
        assertEquals(2, frame().getCirclePaintHistoryCount());
        assertFalse(labels().contains("\u03b8, mag"));
    }

    @Test
    public void typedZerosAreSignificantAndLikeChargesRepel(){
        addCharge(150, 450, 400, "2.00");
        addCharge(150, 1100, 300, "3.00");
        place("+2.00C", "+3.00C", "90.0", "2.00");
        tap("start");
        List<String> texts = labels();
        // Three significant figures keep 1.35E10 and the exact 270 degrees. Repulsion pushes the
        // lower charge down (270) and the upper one up (90).
        assertTrue(texts.toString(), texts.contains("1.35E10 at 270"));
        assertTrue(texts.contains("1.35E10 at 90"));
    }

    @Test
    public void wholeStrengthWithALeadingZeroShowsItsIntegerPart(){
        // The leading zero of "05" is dropped from the label, while "0.0001" keeps every digit.
        addCharge(150, 450, 400, "05");
        assertTrue(labels().contains("+5C"));
        addCharge(150, 1100, 300, "0.0001");
        assertTrue(labels().contains("+0.0001C"));
    }

    @Test
    public void surfaceLossStopsTheLoopAndItsReturnKeepsTheCharges(){
        addCharge(150, 450, 400, "2");
        activity.surfaceDestroyed(surfaceView.getHolder());
        // After surfaceDestroyed removes the callback, idling runs no frame and no text is drawn.
        assertTrue(labels().isEmpty());
        // Emitting the same size again keeps the bitmap and display, so the charge placed earlier
        // survives.
        shadowOf(surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1500, 1000);
        assertTrue(labels().contains("+2C"));
    }
}
