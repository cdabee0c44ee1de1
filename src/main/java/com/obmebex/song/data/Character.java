/*
 * Empty data class with no fields or behaviour.
 */
package com.obmebex.song.data;

public class Character {
}
