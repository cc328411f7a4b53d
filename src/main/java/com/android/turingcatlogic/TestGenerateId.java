/*
 * Ignores type and returns a fresh random id from 0 to 999.
 */
package com.android.turingcatlogic;

import java.util.Random;

public class TestGenerateId implements IIdGenerate {
    @Override
    public int generate(int type) {
        return new Random().nextInt(1000);
    }
}
