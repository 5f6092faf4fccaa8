/*
 * The hole data read through getters when the golf frame is built. Distances, par, hole and
 * counter are ints, the last stroke is split into a letter char and a number String, and vibration
 * is the enum. The class declares no constructor or setters, so its fields can only be assigned
 * from inside it.
 */
package com.vallara.main;

import com.vallara.enums.Vibration;

/**
 * The hole data of a golf round for the 0xA1 frame RequestClass builds.
 */
public class GolfDataModel {
    private int holeNumber;
    private int par;
    /**
     * Front, centre and back green distances are kept separately as ints with no unit fixed here.
     */
    private int greenFrontDistance;
    private int greenCenterDistance;
    private int greenBackDistance;
    private int shortCounterValue;
    private int lastShortDistance;
    /**
     * The last stroke is stored in two parts, a single char letter and a String number.
     */
    private char lastShortStrokeLetter;
    private String lastShortStrokeNumber;
    private Vibration vibration;

    public int getHoleNumber() {
        return holeNumber;
    }

    public int getPar() {
        return par;
    }

    public int getGreenFrontDistance() {
        return greenFrontDistance;
    }

    public int getGreenCenterDistance() {
        return greenCenterDistance;
    }

    public int getGreenBackDistance() {
        return greenBackDistance;
    }

    public int getShortCounterValue() {
        return shortCounterValue;
    }

    public int getLastShortDistance() {
        return lastShortDistance;
    }

    public char getLastShortStrokeLetter() {
        return lastShortStrokeLetter;
    }

    public String getLastShortStrokeNumber() {
        return lastShortStrokeNumber;
    }

    public Vibration getVibration() {
        return vibration;
    }
}
