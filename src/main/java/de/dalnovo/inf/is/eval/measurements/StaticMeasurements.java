package de.dalnovo.inf.is.eval.measurements;

import java.util.LinkedList;
import java.util.List;

/** Observations of a particular study. This is the center piece of the toolset: 
 * here all subject's results are collected.
 *
 */
public class StaticMeasurements implements Measurements {
	
	private List<Measurement> measurementList;
	
	/**
	 * ctor
	 */
	public StaticMeasurements() {
		measurementList = new LinkedList<Measurement>();	
	}
	
	/**
	 * ctor
	 * @param allMeasurements all measurements
	 */
	public StaticMeasurements (List<Measurement> allMeasurements) {
		// Keeps the given list itself, so add appends to the caller's list.
		measurementList = allMeasurements;
	}
	
	/** add a particular measurement
	 * @param m some data
	 */
	public void add (Measurement m) {
		measurementList.add(m);
	}
	
	@Override
	public List<Measurement> getMeasurements() {
		// Returns the live list; callers see later additions.
		return measurementList;
	}
}
