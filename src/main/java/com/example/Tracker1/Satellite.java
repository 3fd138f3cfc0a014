/*
 * Holds one satellite's sky position, number, signal and status flags as public fields; ToString,
 * with a capital T, is separate from toString and reports only azimuth and elevation.
 */
package com.example.Tracker1;

public class Satellite {
	public int azimuth=0;
	public int elevation=0;
	public int num=0;
	public int updated=0;
	public int signal=0;
	public boolean inView=false;
	public boolean usedForSolution=false;
	public Satellite() {
	}
	public Satellite(int newAzimuth, int newElevation) {
		azimuth = newAzimuth;
		elevation = newElevation;
	}
	public String ToString() {
		return "Azimuth = " + azimuth + ", Elevation = " + elevation;
	}
}
