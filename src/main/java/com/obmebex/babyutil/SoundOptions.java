package com.obmebex.babyutil;

/**
 * Options for playing sound.
 */
public class SoundOptions {

    /**
     * Only volumes below 1.0 change the player volume; 1.0 or more keeps the default.
     */
    public boolean  looping = false;
    public double   volume  = 1.0;

}
