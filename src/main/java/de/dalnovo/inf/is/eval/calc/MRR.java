/*
 * Mean reciprocal rank: averages the reciprocal rank of the first relevant document over every
 * measurement through a Mean.
 */
package de.dalnovo.inf.is.eval.calc;

import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

/** 
 * Mean Reciprocal Rank
 *
 */
public class MRR implements MultiQueryCalculation {
	
	/** reciprocal rank */
	private Mean m = new Mean(new ReciprocalRank());
	
	@Override
	public double calc(GoldStandard goldStandard, Measurements  observations) {
		return m.calc(goldStandard, observations);
	}
}
