/*
 * Maps a type code to the order of three modes: "A" puts finditem first and decode second, any
 * other string swaps them, and story stays third.
 */
package com.ixtafen.tj.findsister.info;

public class ModeSequence {
    public int finditem = 1;
    public int decode = 2;
    public int story = 3;

    public static ModeSequence getModeSequence(String type) {
        // A null type throws NullPointerException here.
        if (type.equals("A")) {
            ModeSequence modeSequence = new ModeSequence();
            modeSequence.finditem = 1;
            modeSequence.decode = 2;
            modeSequence.story = 3;
            return modeSequence;
        } else {
            ModeSequence modeSequence = new ModeSequence();
            modeSequence.finditem = 2;
            modeSequence.decode = 1;
            modeSequence.story = 3;
            return modeSequence;
        }
    }
}
