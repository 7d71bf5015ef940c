package de.dalnovo.inf.is.eval.calc;

import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

/** An evaluation operation that works across multiple queries
 */
public interface MultiQueryCalculation {
	/** calculate value
	 * @param goldStandard the query - document relevance pairs
	 * @param observations the observations
	 * @return a value
	 */
	double calc (GoldStandard goldStandard, Measurements  observations);
}
