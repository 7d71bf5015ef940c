/*
 * Computes precision at rank R, where R is the gold standard's number of relevant items for the
 * query, by delegating to RankPrecision.
 */
package de.dalnovo.inf.is.eval.calc;

import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

/** R-Precisions
 *
 */
public class RPrecision implements SingleQueryCalculation {

	/**
	 * ctor
	 */
	public RPrecision() {
		// nothing to initialise
	}
	
	@Override
	public double calc(GoldStandard goldStandard, Measurement observation) {
		// determine r
		int r = goldStandard.relevantItems(observation.queryId).size();
		// With R = 0 the cut-off loop never runs, so 0 is returned.
		return new RankPrecision(r).calc(goldStandard, observation);
	}
}
