/*
 * Mean average precision: averages AP over every measurement by delegating to a Mean wrapped
 * around an AP instance.
 */
package de.dalnovo.inf.is.eval.calc;

import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

/** 
 * Mean Average Precision
 *
 */
public class MAP implements MultiQueryCalculation {
	
	/** average precision */
	private Mean m = new Mean (new AP());
	
	@Override
	public double calc(GoldStandard goldStandard, Measurements  observations) {
		return m.calc(goldStandard, observations);
	}
}
