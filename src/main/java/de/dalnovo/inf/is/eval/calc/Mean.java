package de.dalnovo.inf.is.eval.calc;

import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

/** Computes a mean over all {@link Measurement}s for a {@link SingleQueryCalculation}.
 * */
public class Mean implements MultiQueryCalculation {

	/** single query calculation */
	private SingleQueryCalculation calc;
	
	/** constructor 
	 * @param calc the calculation to be averaged
	 */
	public Mean (SingleQueryCalculation calc) {
		this.calc= calc;
	}
	
	/**
	 * Each measurement has equal weight, so a query with several measurements counts several
	 * times.
	 */
	@Override
	public double calc(GoldStandard goldStandard, Measurements  observations) {
		double r = 0;
		for (Measurement m : observations.getMeasurements()) {
			r += calc.calc(goldStandard, m);
		}
		// With no measurements this is 0.0 / 0 and the result is NaN, not an exception.
		r /= observations.getMeasurements().size();
		return r;
	}

}
