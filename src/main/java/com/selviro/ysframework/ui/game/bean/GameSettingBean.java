/*
 * Keeps four independent boolean flags, two named for Shark and two for Bear, each read and
 * written only through its own getter and setter; being Serializable, the bean can be stored and
 * restored as one object.
 */
package com.selviro.ysframework.ui.game.bean;

import java.io.Serializable;

public class GameSettingBean implements Serializable {

    /**
     * Every flag starts as true, so a new bean reports true for all four until a setter stores
     * false.
     */
    private boolean isFristShark = true;
    private boolean isFristSharkPress = true;

    private boolean isFristBear = true;
    private boolean isFristBearPress = true;


    public boolean isFristShark() {
        return isFristShark;
    }

    public void setFristShark(boolean fristShark) {
        isFristShark = fristShark;
    }

    public boolean isFristSharkPress() {
        return isFristSharkPress;
    }

    public void setFristSharkPress(boolean fristSharkPress) {
        isFristSharkPress = fristSharkPress;
    }

    public boolean isFristBear() {
        return isFristBear;
    }

    public void setFristBear(boolean fristBear) {
        isFristBear = fristBear;
    }

    public boolean isFristBearPress() {
        return isFristBearPress;
    }

    public void setFristBearPress(boolean fristBearPress) {
        isFristBearPress = fristBearPress;
    }
}
