package de.dalnovo.inf.is.eval.calc;

import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

/** An evaluation operation that works only on the results of a single query
 */
public interface SingleQueryCalculation {
	/** calculate value
	 * @param goldStandard the query - document relevance pairs
	 * @param m the observations
	 * @return a value
	 */
	double calc (GoldStandard goldStandard, Measurement m);
}
