/*
 * Declares an empty class with no fields or methods.
 */
package com.obmebex.song.home;

public class HomeView {
	
}
