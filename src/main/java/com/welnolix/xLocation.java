/*
 * Holds a stored location's id, time text and integer coordinates.
 */
package com.welnolix;

public class xLocation {
	String time;
	int id;
	int Latitude;
	int Longitude;
}
