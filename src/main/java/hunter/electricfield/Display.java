/*
 * Draws an interactive electric-charge sandbox onto one Canvas and turns touches on that canvas
 * into edits of a shared list of charges. Dragging from the bottom panel creates a charge. The
 * built-in number pad sets its strength, or places another charge at a typed angle and distance
 * from it. The start button computes each charge's net Coulomb force, with results rounded to
 * significant-figure counts taken from the typed input. onTouch changes mode flags, the selected
 * charges and the text buffer. Run then paints whatever those fields currently describe, so every
 * visible state is driven by that shared set of fields.
 */
package hunter.electricfield;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * All screen layout, charge data and input mode live in these fields. onTouch writes them and Draw
 * only reads them, except for the Paint text sizes that the drawing helpers set.
 */
public class Display implements View.OnTouchListener {//This class controls what is drawn to the screen and handles touch events.
    private Paint paintPanel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintDividerLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * displayUnits is the label on the units button and names the unit not in use. currentUnits is
     * either "C" or "mC". It is appended to charge names, and CalculateForce divides by 1000 when
     * it is "mC".
     */
    private String displayUnits = "change to mC";
    private String currentUnits = "C";

    private Rect rectAddPositiveCharge;
    private Rect rectAddNegativeCharge;
    private Rect startButton;
    private Rect resetButton;
    private Rect changeUnitsButton;

    /**
     * Both rectangles stay null until SetChargeSettings builds them for the selected charge. Index
     * 0 is the angle-and-magnitude button and index 1 the charge button.
     */
    private Rect chargeSettingsRect[] = new Rect[2];
    /**
     * Indexed [col][row]: three columns by four rows.
     */
    private Rect numberPadRect[][] = new Rect[3][4];
    private Rect textBoxRect;
    private Rect calculatorEnterRect;

    private Rect bounds;

    private Charge positiveDisplayCharge;
    private Charge negativeDisplayCharge;
    private Charge newCharge;
    /**
     * selectedCharge is the charge being edited or used as the anchor. relativeCharge is the
     * charge that EnterMagnitude moves to a position relative to that anchor.
     */
    private Charge selectedCharge;
    private Charge relativeCharge;

    private String chargeSettingsText[] = new String [3];
    private String numberPadText[][] = new String [3][4];
    private String textBoxText = "";
    private String textBoxSubject = "";

    boolean addingPositiveCharge;
    boolean addingNegativeCharge;
    /**
     * selectRelativeCharge shows the "Select a Relative Charge" prompt and makes the next charge
     * tap pick relativeCharge. enterNumber shows the number pad and routes touches to it.
     * displayForce shows the force labels.
     */
    private boolean selectRelativeCharge;
    private boolean enterNumber;
    private boolean displayForce;

    private DecimalFormat format = new DecimalFormat("0.0E0");

    private Canvas canvas;

    /**
     * Digit count of textBoxText, recomputed after every key press. Once an enter has emptied the
     * buffer it is 0.
     */
    private int calcSigFig;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Chooses what enter does: 0 angle, 1 magnitude, 2 x, 3 y, 4 charge strength.
     */
    private int valueIndex;

    private int forceSigFig;
    private int distributedForceSigFig;
    /**
     * Smallest significant-digit count typed so far for any angle or magnitude. 0 means nothing
     * typed yet, and reset puts both back to 0.
     */
    private int thetaSigDigits;
    private int magSigDigits;

    private Context context;

    /**
     * Angle in degrees, kept between EnterTheta and the EnterMagnitude call that uses it.
     */
    private double currentTheta;
    /**
     * Kept in the order added. Draw paints later charges on top, and hit testing walks the list
     * backwards to match.
     */
    private ArrayList<Charge> charges = new ArrayList<>();

    Display(Canvas myCanvas, int myCanvasWidth, int myCanvasHeight, Context myContext, SurfaceView surface){
        canvas = myCanvas;
        canvasWidth = myCanvasWidth;
        canvasHeight = myCanvasHeight;
        context = myContext;//Get references to the canvas, its measurements, and the app's context.

        surface.setOnTouchListener(this);//Enable this display class to recieve touch events from the surface view.

        paintPanel.setColor(Color.rgb(150, 150, 150));

        paintDividerLine.setColor(Color.BLACK);
        paintDividerLine.setStrokeWidth(scaledXInt(10));//Initialize some paint objects.

        // The two sample charges get a charge of 0 and never get bounds. They are not in charges,
        // so they are only painted.
        positiveDisplayCharge = new Charge(percentXInt(10), percentYInt(90),scaledXInt(60), 0, scaledXInt(60), 1);
        negativeDisplayCharge = new Charge(percentXInt(60), percentYInt(90), scaledXInt(60), 0, scaledXInt(60), -1);//Create two charges that won't serve any purpose other than to display the two different types of charges.

        paintText.setColor(Color.BLACK);

        rectAddPositiveCharge = new Rect(0, percentYInt(80), percentXInt(50), canvasHeight);
        rectAddNegativeCharge = new Rect(percentXInt(50), percentYInt(80), canvasWidth, canvasHeight);
        startButton = new Rect(percentXInt(85), percentYInt(65), canvasWidth, percentYInt(80));
        resetButton = new Rect(percentXInt(85), percentYInt(50), canvasWidth, percentYInt(65));
        changeUnitsButton = new Rect(0, percentYInt(50), percentXInt(15), percentYInt(65));
        int padLeft;
        int padTop;

        // Square keys. On a canvas 1500 wide, scaledXInt(125) is exactly 125 pixels.
        int buttHeight = scaledXInt(125);
        int buttWidth = scaledXInt(125);
        // padLeft centres the three columns on the screen: half the width minus one and a half
        // keys. padTop puts the top of the pad two key heights above the 30% line.
        padLeft = percentXInt(50) - ((buttWidth / 2) * 3);
        padTop = percentYInt(30) - (buttHeight * 2);
        for(int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                numberPadRect[col][row] = new Rect((buttWidth * col) + padLeft, (buttHeight * row) + padTop, (buttWidth * (col + 1)) + padLeft, (buttHeight * (row + 1)) + padTop);//Create a 2Dimensional array of rectangles with which to create a number pad. These rectangles will later be drawn onto the screen.
                // 9 - row*3 - col labels the top row 9 8 7 and the third row 3 2 1. Row 3 would
                // give 0, -1, -2, but those labels are overwritten just below.
                numberPadText[col][row] = Integer.toString(9 - ((row) * 3) - (col));//Place labels on the keys 1-9.

            }
        }
        // The text box and the enter key sit a quarter key height below the pad. The box spans two
        // key widths and enter spans one.
        textBoxRect = new Rect(padLeft, (int) (padTop + buttHeight * 4.25), padLeft + (buttWidth * 2), padTop + (buttHeight * 5));
        calculatorEnterRect = new Rect(padLeft + (buttWidth * 2), (int) (padTop + buttHeight * 4.25), padLeft + (buttWidth * 3), padTop + (buttHeight * 5));

        numberPadText[0][3] = "delete";
        numberPadText[1][3] = "0";
        numberPadText[2][3] = ".";//Place labels on the remaining keys.

        chargeSettingsText[0] = "\u03b8, mag";
        chargeSettingsText[1] = "x, y";
        chargeSettingsText[2] = "charge";//Place labels on the charge settings buttons.



        bounds = new Rect(0, 0, canvasWidth, percentYInt(80));//The bounds covers the upper portion of the screen. Charges can only be added when touched within this rect.

        format.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Only paints. All state changes happen in onTouch.
     */
    void Run(){
        Draw();

    }

    /**
     * Paint order is layering: the panel, samples and buttons come first, then charges, then
     * settings buttons, prompt and number pad, so each later item covers the earlier ones.
     */
    private void Draw(){
        canvas.drawColor(Color.WHITE);//Clear the canvas.
        canvas.drawRect(0, percentYInt(80), canvasWidth, canvasHeight, paintPanel);//Draw the bottom panel.
        canvas.drawLine(percentXInt(50), percentYInt(80), percentXFloat(50), canvasHeight, paintDividerLine);//Draw a subtle line to help distinguish between the two panes.

        positiveDisplayCharge.Draw();
        DrawTextRight("Add Positive Charge", percentXInt(15), percentYInt(90), paintText, scaledXInt(50));
        negativeDisplayCharge.Draw();
        DrawTextRight("Add Negative Charge", percentXInt(65), percentYInt(90), paintText, scaledXInt(50));
        //Draw the two sample charges with their labels.

        DrawButton(startButton, paintPanel, "start", paintText, scaledXInt(40));
        DrawButton(resetButton, paintPanel, "reset", paintText, scaledXInt(40));
        DrawButton(changeUnitsButton, paintPanel, displayUnits, paintText, scaledXInt(30));
        //Draw the three buttons on the side of the screen.

        for(int i = 0; i < charges.size(); i++){
            charges.get(i).Draw();//Draw each charge.
        }

        if(newCharge != null) newCharge.Draw();//Draw the new charge the user is currently creating.



        // The settings buttons show only while a charge is selected and neither the prompt nor the
        // number pad is up.
        if(selectedCharge != null && selectRelativeCharge == false && enterNumber == false){
            for(int i = 0; i < chargeSettingsRect.length; i++){
                DrawButton(chargeSettingsRect[i], paintPanel, chargeSettingsText[i], paintText, scaledXInt(40));//Draw the two buttons displayed for each selected charge
            }
        }

        if(selectRelativeCharge == true){
            DrawCenteredText("Select a Relative Charge", percentXInt(50), percentYInt(50), paintText, scaledXInt(75));
        }

        if(enterNumber == true){
            for(int row = 0; row < 4; row++){
                for(int col = 0; col < 3; col++){
                    DrawButton(numberPadRect[col][row], paintPanel, numberPadText[col][row], paintText, scaledXInt(40));//Draw the number pad.
                }
            }

            String displayNumber = textBoxSubject + textBoxText;
            DrawButton(textBoxRect, paintPanel, displayNumber, paintText, scaledXInt(40));
            DrawButton(calculatorEnterRect, paintPanel, "enter", paintText, scaledXInt(40));
        }

        if(displayForce == true){
            for(int i = 0; i < charges.size(); i++){
                String stringNumber = "" + charges.get(i).netForce;
                if(stringNumber.contains("E")){
                    stringNumber = stringNumber.substring(0, 3) + stringNumber.substring(stringNumber.length() - 3, stringNumber.length());
                }else if(stringNumber.contains(".")){
                    int intNumber = (int) charges.get(i).netForce;
                    stringNumber = "" + intNumber;
                }
                // Each label goes under its own charge, stepped down by another 3% of the height
                // per list index. Charge 0 sits 10% below its centre and charge 1 sits 13% below.
                // The angle is cut to a whole number of degrees.
                DrawCenteredText(charges.get(i).displayForce + " at " + (int)charges.get(i).degrees, charges.get(i).drawX, charges.get(i).drawY + percentYInt(10 + i * 3), paintText, scaledXInt(40));
            }
        }
    }

    private void CreateNewCharge(int x, int y, int myType){
        // New charges start with a value of 1, a larger radius than the samples, and smaller text.
        newCharge = new Charge(x, y, scaledXInt(70), 1, scaledXInt(40), myType);//Create a new charge at the specified point.
    }

    /**
     * Keeps the physics centre and the drawn position equal while dragging. Only EnterMagnitude
     * later lets them differ.
     */
    private void UpdateNewCharge(double x, double y){
        newCharge.centerX = x;
        newCharge.centerY = y;
        newCharge.drawX = (int)x;
        newCharge.drawY = (int)y;
    }

    /**
     * Opens the number pad at once for the strength, with valueIndex 4. CreateBounds runs here,
     * after the final drop position is known, so hit tests match the drawn circle. Every charge in
     * the list passes through this method, so each one has bounds.
     */
    private void AddNewCharge(){
        selectedCharge = newCharge;
        selectRelativeCharge = false;
        enterNumber = true;
        valueIndex = 4;
        textBoxSubject = "charge = ";
        newCharge.CreateBounds();
        charges.add(newCharge);
        newCharge = null;//Add the new charge to the charges ArrayList and set the new charge to null.
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Adding 0.5 before truncating rounds the touch to the nearest pixel.
        int x = (int) (MotionEventCompat.getX(motionEvent, motionEvent.getActionIndex()) + 0.5);
        int y = (int) (MotionEventCompat.getY(motionEvent, motionEvent.getActionIndex()) + 0.5);
        //Get the x and y coordinates on a finger press.

        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Any new touch hides the force labels until start is pressed again.
                displayForce = false;
                // Priority order: bottom panels, start, reset, units, number pad, settings
                // buttons, charges. Start, reset and units are tested before the pad, so they
                // still work while it is open.
                if (rectAddPositiveCharge.contains(x, y)){
                    addingPositiveCharge = true;
                    CreateNewCharge(x, y, 1);
                } else if (rectAddNegativeCharge.contains(x, y)){
                    addingNegativeCharge = true;
                    CreateNewCharge(x, y, -1);
                } else if(startButton.contains(x, y)){
                    CalculateForce();
                    displayForce = true;
                } else if(resetButton.contains(x, y)){
                    // Units stay as they were. Only charges, selection, mode flags, the buffer and
                    // the typed-digit counts are cleared.
                    charges.clear();
                    selectedCharge = null;
                    selectRelativeCharge = false;
                    enterNumber = false;
                    textBoxText = "";
                    currentTheta = 0;
                    thetaSigDigits = 0;
                    magSigDigits = 0;
                } else if(changeUnitsButton.contains(x, y)){
                    // Every name with a value ends in the current unit suffix; a charge with no value
                    // yet keeps its sign alone. Switching to C drops the two characters of "mC",
                    // and switching to mC drops the single "C", so "+5C" becomes "+5mC". Stored
                    // charge values stay unchanged.
                    if(currentUnits.contains("mC")){
                        displayUnits = "change to mC";
                        currentUnits = "C";
                        for(int i = 0; i < charges.size(); i++){
                            String currentChargeName = charges.get(i).getName();
                            if(!currentChargeName.endsWith("mC")) continue;
                            String newCurrentChargeName = currentChargeName.substring(0, currentChargeName.length() - 2) + "C";
                            charges.get(i).name = newCurrentChargeName;

                        }
                    }else{
                        displayUnits = "change to C";
                        currentUnits = "mC";
                        for(int i = 0; i < charges.size(); i++){
                            String currentChargeName = charges.get(i).getName();
                            if(!currentChargeName.endsWith("C")) continue;
                            String newCurrentChargeName = currentChargeName.substring(0, currentChargeName.length() - 1) + "mC";
                            charges.get(i).name = newCurrentChargeName;

                        }
                    }
                } else if(enterNumber){
                    for(int row = 0; row < 4; row++){
                        for(int col = 0; col < 3; col++){
                            if(numberPadRect[col][row].contains(x, y)){
                                // Key code is 12 - row*3 - col. The top-left key gives 12, which
                                // types 9. On the bottom row, delete gives 3, zero gives 2 and the
                                // point gives 1. Enter is sent as 0.
                                CalculatorPressed(12 - (row) * 3 - (col));//Pass on which key of the number pad is pressed.
                            }
                        }
                    }
                    if(calculatorEnterRect.contains(x, y)){
                        CalculatorPressed(0);
                    }

                } else if(selectedCharge != null && !selectRelativeCharge){
                    for(int i = 0; i < chargeSettingsRect.length; i++){
                        if(chargeSettingsRect[0].contains(x, y)){
                            selectRelativeCharge = true;
                            // valueIndex 0 stays set through the relative-charge tap, so the first
                            // enter goes to EnterTheta.
                            valueIndex = 0;
                        } else if(chargeSettingsRect[1].contains(x, y)){
                            enterNumber = true;
                            valueIndex = 4;
                            textBoxSubject = "charge = ";
                        } else{
                            selectedCharge = null;
                        }
                    }

                } else{
                    // Walks from the newest charge back, so the charge drawn on top wins the tap.
                    for(int i = charges.size() - 1; i >= 0; i--){
                        if(charges.get(i).getBounds().contains(x, y)){
                            // In normal mode the tap selects the charge and returns right away. In
                            // relative-select mode, tapping the already selected charge is
                            // ignored.
                            if(selectRelativeCharge == false){
                                selectedCharge = charges.get(i);
                                SetChargeSettings();
                                return true;
                            }
                            if(charges.get(i) != selectedCharge){
                                enterNumber = true;
                                relativeCharge = charges.get(i);
                                selectRelativeCharge = false;
                                textBoxSubject = "\u03b8 = ";
                                //The touched charge becomes the relative charge; ask for the angle next.
                            }
                        }
                    }
                }
        }

        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_UP:
                // A drop inside the upper area keeps the charge. Anywhere else, the line after
                // this block discards it. Both branches call the same method because the sign was
                // fixed when the charge was created.
                if (addingPositiveCharge == true && bounds.contains(x, y)) {
                    AddNewCharge();
                } else if (addingNegativeCharge == true && bounds.contains(x, y)){
                    AddNewCharge();
                }
                newCharge = null;

                addingPositiveCharge = false;
                addingNegativeCharge = false;
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Dragging only moves a charge started from a bottom panel. Other moves are
                // ignored.
                if(newCharge != null){
                    UpdateNewCharge(x, y);
                }
        }
        return true;
    }

    /**
     * For each charge i, sums the force vectors from every other charge j. It then stores the
     * rounded magnitude, its display string and its direction on charge i only.
     */
    private void CalculateForce(){
        for(int i = 0; i < charges.size(); i++){
            double totalForceX = 0;
            double totalForceY = 0;

            for(int j = 0; j < charges.size(); j ++){
                // Stepping j past i skips the self-pair. If i is the last charge, continue ends
                // the inner loop.
                if(j == i){
                    j ++;
                    if(j >= charges.size()){
                        continue;
                    }
                }

                // The force keeps the smallest of the magnitude count and both charges' counts.
                // Components are further capped at the angle count, and the distance uses the
                // smaller of the magnitude and angle counts. A count of 0 means nothing was typed
                // and sets no limit; an unset angle or distance count follows the components.
                int charge1SigFig = charges.get(i).significantFig;
                int charge2SigFig = charges.get(j).significantFig;

                forceSigFig = magSigDigits;

                if(charge1SigFig < forceSigFig || forceSigFig == 0){
                    forceSigFig = charge1SigFig;
                }

                if(charge2SigFig < forceSigFig){
                    forceSigFig = charge2SigFig;
                }

                distributedForceSigFig = thetaSigDigits;
                if(distributedForceSigFig > forceSigFig || distributedForceSigFig == 0){
                    distributedForceSigFig = forceSigFig;
                }

                int distanceSigFig = magSigDigits;
                if(distanceSigFig > thetaSigDigits){
                    distanceSigFig = thetaSigDigits;
                }
                if(distanceSigFig == 0){
                    distanceSigFig = distributedForceSigFig;
                }
                // The y difference is flipped because screen y grows downward, so a positive
                // yDistance means j is above i.
                double xDistance = charges.get(j).centerX - charges.get(i).centerX;
                double yDistance = charges.get(i).centerY - charges.get(j).centerY;//Calculate the distance between two charges in the x and y dimension.

                // Turns pixels back into typed units. On a 1080-wide canvas, a typed magnitude of
                // 2 was placed 1.44 * 100 = 144 px away. unScaledXFloat(144) is 1500 * 144 / 1080
                // = 200, and divided by 100 that gives 2 again.
                double realTotalDistance = unScaledXFloat((float) Math.sqrt(Math.pow(xDistance, 2) + Math.pow(yDistance, 2))) / 100;
                // The distance keeps two more digits than its own count, so squaring it does not
                // add much rounding.
                realTotalDistance = Double.parseDouble(applySignificantDigits(distanceSigFig + 2, realTotalDistance));
                double firstCharge = charges.get(i).charge;
                double secondCharge = charges.get(j).charge;
                // Milli-coulomb values are turned into coulombs before Coulomb's law is applied.
                if(currentUnits.equals("mC")){
                    firstCharge = firstCharge / 1000;
                    secondCharge = secondCharge / 1000;
                }
                // Coulomb's law with k = 9e9. Two 1 C charges one unit apart give 9.0E9. The pad
                // has no minus key, so the product is never negative and direction comes only from
                // type.
                double rawForce = 9 * Math.pow(10, 9) * firstCharge * secondCharge / Math.pow(realTotalDistance, 2);//Calculate the force with the given values.

                rawForce = Double.parseDouble(applySignificantDigits(forceSigFig, rawForce));


                // atan gives -90 to 90 degrees. Adding 180 when x is negative, or 360 when only y
                // is negative, maps the result onto 0 to 360. For example, x = -1 and y = 1 gives
                // -45 + 180 = 135.
                double rawForceTheta = Math.atan(yDistance / xDistance);
                rawForceTheta = Math.toDegrees(rawForceTheta);
                if(xDistance < 0){
                    rawForceTheta += 180;
                } else if(yDistance < 0){
                    rawForceTheta += 360;
                }

                rawForceTheta = Double.parseDouble(applySignificantDigits(thetaSigDigits == 0 ? distributedForceSigFig : thetaSigDigits, rawForceTheta));
                rawForceTheta = Math.toRadians(rawForceTheta);



                // The angle points from i toward j, so the unflipped vector pulls i toward j. That
                // is the case for opposite types, and like types are negated just below.
                double forceX = rawForce * Math.cos(rawForceTheta);
                forceX = Double.parseDouble(applySignificantDigits(distributedForceSigFig, forceX));
                double forceY = rawForce * Math.sin(rawForceTheta);
                forceY = Double.parseDouble(applySignificantDigits(distributedForceSigFig, forceY));

                if(charges.get(i).type == charges.get(j).type){
                    forceX = -1 * forceX;
                    forceY = -1 * forceY;

                }

                totalForceX += forceX;
                totalForceY += forceY;
            }

            // The totals are rounded before taking the magnitude, so the magnitude is computed
            // from the rounded components.
            totalForceX = Double.parseDouble(applySignificantDigits(distributedForceSigFig, totalForceX));
            totalForceY = Double.parseDouble(applySignificantDigits(distributedForceSigFig, totalForceY));
            double netForce = Math.sqrt(Math.pow(totalForceX, 2) + Math.pow(totalForceY, 2));
            // The display string keeps the E notation from applySignificantDigits, for example
            // "9.0E9" at two digits.
            String displayForce = applySignificantDigits(distributedForceSigFig, netForce);

            netForce = Double.parseDouble(displayForce);
            // The same quadrant correction as for each pair, giving a net direction between 0 and
            // 360 degrees.
            double netForceTheta = Math.atan(totalForceY / totalForceX);
            netForceTheta = Math.toDegrees(netForceTheta);
            if(totalForceX < 0){
                netForceTheta += 180;
            } else if(totalForceY < 0){
                netForceTheta += 360;
            }

            netForceTheta = Double.parseDouble(applySignificantDigits(distributedForceSigFig, netForceTheta));


            charges.get(i).displayForce = displayForce;
            charges.get(i).netForce = netForce;
            charges.get(i).degrees = netForceTheta;
        }
    }

    /**
     * centerX and centerY hold the physics position used for forces. drawX and drawY hold the
     * screen position used for painting and hit testing. The two are equal until EnterMagnitude
     * moves a relative charge.
     */
    private class Charge{
        Paint color;
        Rect bounds;
        String name;
        String displayForce;
        int radius;
        int type;
        int textSize;
        int drawX;
        int drawY;
        double centerX;
        double centerY;
        double netForce;
        double degrees;
        double charge;
        int significantFig;
        /**
         * The typed strength without its sign or unit, used in the settings button label.
         */
        String numberName;

        Charge(int myCenterX, int myCenterY, int myRadius, int myMagnitude, int myTextSize, int myType){
            drawX = myCenterX;
            centerX = myCenterX;
            drawY = myCenterY;
            centerY = myCenterY;
            radius = myRadius;
            charge = myMagnitude;
            textSize = myTextSize;
            type = myType;
            DetermineType();
        }

        void Draw(){
            // Paints onto the enclosing Display's canvas, with its shared text Paint.
            canvas.drawCircle(drawX, drawY, radius, color);
            DrawCenteredText(name, drawX, drawY, paintText, textSize);
        }

        /**
         * Type 1 gives a red "+" and type -1 a green "-". EnterChargeStrength keeps this first
         * character as the sign of the name.
         */
        private void DetermineType(){
            color = new Paint(Paint.ANTI_ALIAS_FLAG);
            if(type == 1){
                color.setColor(Color.RED);
                name = "+";
            }else if(type == -1){
                color.setColor(Color.GREEN);
                name = "-";
            }

            //Check whether this is a positive or negative charge.
        }

        /**
         * A square around the circle at its drawn position. It must be rebuilt whenever drawX or
         * drawY change, as EnterMagnitude does.
         */
        private void CreateBounds(){
            bounds = new Rect(drawX - radius, drawY - radius, drawX + radius, drawY + radius);//Create a bounds that covers the circle.
        }

        public double getCenterX(){
            return centerX;
        }

        public double getCenterY(){
            return centerY;
        }

        public int getRadius(){
            return radius;
        }

        public double getCharge(){
            return charge;
        }

        public int getType(){
            return type;
        }

        public Paint getColor() {
            return color;
        }

        public String getName(){return name;}

        public Rect getBounds(){
            return bounds;
        }
    }

    private void CalculatorPressed(int number){
        // Codes 4 to 12 type the digits 1 to 9, 3 deletes, 2 types zero, 1 types the point and 0
        // is enter. A second point is not typed, and enter does nothing while the text is empty
        // or only the point.
        if(number > 3){
            // Subtracting 3 turns the key code into its digit: code 12 types 9 and code 4 types 1.
            textBoxText += (number - 3);
        } else if(number == 3 && textBoxText.length() > 0) {
            textBoxText = textBoxText.substring(0, textBoxText.length() - 1);
        } else if(number == 2){
            textBoxText += "0";
        } else if(number == 1 && !textBoxText.contains(".")){
            textBoxText += ".";
        } else if(number == 0 && textBoxText.length() > 0 && !textBoxText.equals(".")) {
            if(valueIndex == 0){
                EnterTheta();
            } else if(valueIndex == 1){
                EnterMagnitude();
            } else if(valueIndex == 2){
                EnterX();
            } else if(valueIndex == 3){
                EnterY();
            } else if(valueIndex == 4){
                EnterChargeStrength();
            }
        }

        calcSigFig = getSignificantDigits(textBoxText);

    }

    /**
     * Stores the angle and moves the pad on to the magnitude step without closing it.
     */
    private void EnterTheta(){
        valueIndex = 1;
        enterNumber = true;

        currentTheta = Double.parseDouble(textBoxText);

        // An angle of 0 is stored as the same direction, 360. Its count comes from "360.0", which
        // gives 4 digits.
        if(currentTheta == 0){
            currentTheta = 360;
            if(getSignificantDigits(Double.toString(currentTheta)) < thetaSigDigits || thetaSigDigits == 0){
                thetaSigDigits = getSignificantDigits(Double.toString(currentTheta));
            }
        } else {
            // Keeps the smaller of the new count and the stored count, so the least precise angle
            // typed so far sets the limit.
            if(getSignificantDigits(textBoxText) < thetaSigDigits || thetaSigDigits == 0){
                thetaSigDigits = getSignificantDigits(textBoxText);
            }
        }


        textBoxText = "";
        textBoxSubject = "mag = ";
    }

    /**
     * Moves relativeCharge to the typed distance from selectedCharge along currentTheta, then
     * closes the pad and ends selection.
     */
    private void EnterMagnitude(){
        enterNumber = false;
        double newX;
        double newY;
        double radius = Double.parseDouble(textBoxText);
        // The typed value is scaled to pixels and then multiplied by 100. On a 1080-wide canvas, 2
        // becomes 1.44 * 100 = 144 px.
        radius = scaledXFloat((float)radius) * 100;
        double theta = Math.toRadians(currentTheta);
        double initialX = selectedCharge.getCenterX();
        double initialY = selectedCharge.getCenterY();
        // cos and sin are rounded to the digit count of the stored angle. At 30 degrees, "30.0"
        // gives 3 digits, so cos 0.866025 becomes "8.66E-1", which parses back to 0.866.
        double xMag = Double.parseDouble(applySignificantDigits(getSignificantDigits(Double.toString(currentTheta)), Math.cos(theta)));
        double yMag = Double.parseDouble(applySignificantDigits(getSignificantDigits(Double.toString(currentTheta)), Math.sin(theta)));

        newX = initialX + (xMag * radius);
        // Subtracted because screen y grows downward, so positive angles point up the screen.
        newY = initialY - (yMag * radius);

        relativeCharge.centerX = newX;
        relativeCharge.centerY = newY;

        // The drawn position is always 250 scaled units from the anchor along the angle, whatever
        // the magnitude. Only centerX and centerY carry the real distance.
        relativeCharge.drawX = (int) (selectedCharge.drawX + (scaledXInt(250) * Math.cos(theta)));
        relativeCharge.drawY = (int) (selectedCharge.drawY - (scaledXInt(250) * Math.sin(theta)));


        relativeCharge.CreateBounds();

        if(getSignificantDigits(textBoxText) < magSigDigits || magSigDigits == 0){
            magSigDigits = getSignificantDigits(textBoxText);
        }

        textBoxText = "";
        selectedCharge = null;
        relativeCharge = null;

    }

    private void EnterX(){

    }

    private void EnterY(){

    }

    /**
     * Builds a pattern with sigFigs - 1 zeros after the point. At 3 digits, 1234.5 formats as
     * "1.23E3". The result is a string, so callers parse it back to get a double.
     */
    private String applySignificantDigits(int sigFigs, double number){
        String zeroString = "";
        for(int i = 0; i < sigFigs - 1; i++){
            zeroString += "0";
        }
        format = new DecimalFormat("0." + zeroString + "E0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }

    /**
     * The count starts at the string length, minus leading zeros. With a point, it becomes the
     * length without the point, minus zeros before the first nonzero digit, so "0.050" gives 2.
     * With neither a point nor an E, trailing zeros are dropped, so "1200" gives 2 and "007" gives
     * 1. An empty string gives 0.
     */
    private int getSignificantDigits(String stringToCheckForSigDigits){
        int numberOfSigFigs = stringToCheckForSigDigits.length();
        for(int i = 0; i < stringToCheckForSigDigits.length() - 1; i++){
            if(stringToCheckForSigDigits.substring(i, i + 1).equals("0")){
                numberOfSigFigs--;
            }else{
                break;
            }
        }
        if(stringToCheckForSigDigits.contains(".") && !stringToCheckForSigDigits.contains("E")){
            numberOfSigFigs = stringToCheckForSigDigits.length() - 1;
            for(int i = 0; i < stringToCheckForSigDigits.length(); i++){
                if(stringToCheckForSigDigits.substring(i, i + 1).equals("0")){
                    numberOfSigFigs--;
                }else if(stringToCheckForSigDigits.substring(i, i + 1).equals(".")){

                }else{
                    break;
                }
            }
        } else if(!stringToCheckForSigDigits.contains(".") && !stringToCheckForSigDigits.contains("E")){
            for(int i = stringToCheckForSigDigits.length(); i > 0; i--){
                if(stringToCheckForSigDigits.substring(i - 1, i).equals("0")){
                    numberOfSigFigs--;
                }else {
                    break;
                }
            }
        }

        return numberOfSigFigs;
    }

    private void EnterChargeStrength(){
        double newMag = Double.parseDouble(textBoxText);
        selectedCharge.charge = newMag;
        // The first character is the sign from DetermineType. Typed "2.5" in milli-coulombs gives
        // "+2.5mC".
        selectedCharge.name = selectedCharge.name.substring(0, 1) + textBoxText + currentUnits;
        selectedCharge.numberName = textBoxText;
        // A whole number typed with fewer digits than the parsed value, such as "05" or "5." against
        // "5.0", is shown as its integer part instead, so "05" shows as 5.
        if(selectedCharge.charge == (int)(selectedCharge.charge) && getSignificantDigits(textBoxText) < getSignificantDigits(Double.toString(selectedCharge.charge))){
            selectedCharge.name = selectedCharge.name.substring(0, 1) + (int)(selectedCharge.charge) + currentUnits;
            selectedCharge.numberName = Integer.toString((int)(selectedCharge.charge));
        }
        // calcSigFig still holds the count from the previous key press, which is this same text;
        // CalculatorPressed only recomputes it after this method returns.
        selectedCharge.significantFig = calcSigFig;
        calcSigFig = 0;

        textBoxText = "";
        selectedCharge = null;
        enterNumber = false;
    }

    /**
     * Lays out the two settings buttons, each 18% wide and 10% high. By default they sit under the
     * charge's bounds, starting one button width left of its centre.
     */
    private void SetChargeSettings(){
        int widthX = percentXInt(18);
        int heightY = percentYInt(10);
        int initialRectLeft = selectedCharge.drawX - widthX;
        int initialRectTop = selectedCharge.getBounds().bottom;


        // Near the top, the row starts right at the circle's lower edge. When it would reach down
        // into the area above the bottom panel, it moves to just above the circle instead.
        if(selectedCharge.drawY < percentYInt(15)){
            initialRectTop = selectedCharge.drawY + selectedCharge.radius;
        } else if(selectedCharge.drawY > (percentYInt(75) - heightY)){
            initialRectTop = selectedCharge.drawY - selectedCharge.radius - heightY;
        }

        // Near the left or right edge, the row moves beside the circle and is centred on it
        // vertically. On the right, it starts three button widths left of the bounds.
        if(selectedCharge.drawX < widthX) {
            initialRectLeft = selectedCharge.getBounds().right;
            initialRectTop = selectedCharge.drawY - heightY / 2;
        }else if(selectedCharge.drawX > (canvasWidth - widthX)){
            initialRectLeft = selectedCharge.getBounds().left - widthX * 3;
            initialRectTop = selectedCharge.drawY - heightY / 2;
        }


        for(int i = 0; i < chargeSettingsRect.length; i++){
            chargeSettingsRect[i] = new Rect((i * widthX) + initialRectLeft, initialRectTop, ((i + 1) * widthX) + initialRectLeft, initialRectTop + heightY);
        }

        chargeSettingsText[0] = "\u03b8, mag";
        // The first label is reset. The second shows the typed strength with the unit now in use.
        chargeSettingsText[1] = "charge = " + selectedCharge.numberName + currentUnits;
    }

    /**
     * Percent of the canvas width, truncated: on a 1080-wide canvas, 50 gives 540.
     */
    private int percentXInt(double num){
        int percentX = (int) (canvasWidth * num / 100);
        return percentX;
    }

    private int percentYInt(double num){
        int percentY = (int) (canvasHeight * num / 100);
        return percentY;
    }

    /**
     * Scales num by canvasWidth / 1500 and truncates. On a 1080-wide canvas, 60 gives 1080 / 25 =
     * 43.2, which becomes 43.
     */
    private int scaledXInt(int num){
        float pixelProportion = 1500.0f / num;

        int num2Int = (int) (canvasWidth / pixelProportion);
        return num2Int;
    }

    /**
     * Scales num by canvasHeight / 1000 and truncates.
     */
    private int scaledYInt(int num){
        float pixelProportion= 1000.0f / num;

        int num2Int = (int) (canvasHeight / pixelProportion);
        return num2Int;
    }

    private float percentXFloat(double num){
        float percentX = (float) (canvasWidth * num / 100);
        return percentX;
    }

    private float percentYFloat(double num){
        float percentY = (float) (canvasHeight * num / 100);
        return percentY;
    }

    private float scaledXFloat(float num){
        float pixelProportion = 1500.0f / num;

        float num2Float = canvasWidth / pixelProportion;
        return num2Float;
    }

    /**
     * Inverse of scaledXFloat: 144 px on a 1080-wide canvas gives 200.
     */
    private float unScaledXFloat(float num){
        float num2Float = 1500.0f * num / canvasWidth;
        return num2Float;
    }

    private float scaledYFloat(float num){
        float pixelProportion= 1000.0f / num;

        float num2Float = canvasHeight / pixelProportion;
        return num2Float;
    }

    private float scaledGameValue(float num){
        return scaledXFloat(num);
    }

    private int scaledTextValue(float num){
        return percentYInt(num);
    }

    /**
     * Decodes the drawable and stretches it to the given size without filtering.
     */
    private Bitmap generateScaledBitmap(int width, int height, int drawableResource){
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), drawableResource), width, height, false);
    }

    /**
     * Clamps a touch point to within radius of the centre. It returns the x and y offsets from the
     * centre in screen orientation, with y growing downward.
     */
    private float[] CircleBounds(int centerX, int centerY, float pointX, float pointY, int radius){
        float xDis = pointX - centerX;//Find the small x distance between the x position of the finger touch and the centerX of the circle.
        float yDis = centerY - pointY;//Find the small y distance between the y position of the finger and the centerY of the circle.
        // For centre (0,0), point (30,40) and radius 25: xDis is 30 and yDis is -40. atan gives
        // -53.13 degrees, and adding 360 gives 306.87.
        double theta = (float) Math.atan(yDis / xDis);//Find the arc tangent of the said distances.
        theta = Math.toDegrees(theta);
        if(xDis < 0){
            theta = theta + 180;
        } else if(xDis > 0 && yDis < 0){
            theta = theta + 360;
        }
        theta = Math.toRadians(theta);
        int hyp = (int) (Math.sqrt(xDis * xDis + yDis * yDis));
        // The hypotenuse is 50, which is more than 25, so the offset becomes 25 * (0.6, -0.8) =
        // (15, -20). Flipping y returns {15, 20}.
        if(hyp > radius){
            xDis = (float) (radius * Math.cos(theta));
            yDis = (float) (radius * Math.sin(theta));
        }
        yDis = -1 * yDis;

        float[] coordinates = {xDis, yDis};
        return coordinates;
    }

    /**
     * Euclidean distance, truncated to whole pixels.
     */
    private int DistanceBetweenTwoPoints(int x1, int y1, int x2, int y2){
        int xDis = x1 - x2;
        int yDis = y1 - y2;

        int hyp = (int)(Math.sqrt(Math.pow(xDis, 2) + Math.pow(yDis, 2)));
        return hyp;
    }

    private String getString(int resource){
        return context.getResources().getString(resource);
    }

    /**
     * Integer halving drops a pixel for odd sizes: width 5 around x = 10 spans 8 to 12.
     */
    private Rect createCenteredRect(int centerX, int centerY, int width, int height){
        return new Rect(centerX - width / 2, centerY - height / 2, width / 2 + centerX, height / 2 + centerY);
    }

    /**
     * Sets the text size on the shared text Paint, fills the rectangle, and outlines it with a new
     * black stroke Paint on every call. The text is centred horizontally, with its baseline a
     * quarter of the text size below the centre.
     */
    private void DrawButton(Rect rectSize, Paint rectColor, String text, Paint textColor, int textSize){
        textColor.setTextSize(textSize);
        canvas.drawRect(rectSize, rectColor);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setColor(Color.BLACK);
        stroke.setStrokeWidth(scaledXInt(4));
        stroke.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rectSize, stroke);
        canvas.drawText(text, rectSize.centerX() - textColor.measureText(text) / 2, rectSize.centerY() + textColor.getTextSize() / 4, textColor);
    }

    /**
     * Centres the text horizontally on centerX. The baseline sits a third of the text size below
     * centerY, which roughly centres it vertically.
     */
    private void DrawCenteredText(String text, int centerX, int centerY, Paint paint, int textSize){
        paint.setTextSize(textSize);
        canvas.drawText(text, centerX - paint.measureText(text) / 2, centerY + paint.getTextSize() / 3, paint);
    }

    /**
     * The text starts at leftX, and its baseline is shifted the same third of the text size below
     * centerY.
     */
    private void DrawTextRight(String text, int leftX, int centerY, Paint paint, int textSize){
        paint.setTextSize(textSize);
        canvas.drawText(text, leftX, centerY + paint.getTextSize() / 3, paint);
    }
}
