/*
 * Computes the reciprocal of the 1-based rank of the first relevant document in one query's result
 * list, or 0 when none is relevant.
 */
package de.dalnovo.inf.is.eval.calc;

import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;
import de.dalnovo.inf.is.eval.measurements.Measurements.Observation;
import de.dalnovo.inf.is.eval.standard.GoldStandard;
import de.dalnovo.inf.is.eval.standard.RelevanceStore;
import de.dalnovo.inf.is.eval.standard.RelevanceStore.Relevance;

import java.util.List;

/** 
 * Reciprocal Rank
 *
 */
public class ReciprocalRank implements SingleQueryCalculation {
	@Override
	public double calc(GoldStandard goldStandard, Measurement m) {
		double rr = 0;
		List<Observation> observations = m.observations;
		
		// calculate reciprocal rank
		RelevanceStore s = new RelevanceStore(goldStandard);
		// The rr == 0 test ends the scan at the first relevant hit, since any hit sets rr above
		// zero.
		for(int i = 0; i < observations.size() && rr == 0 ; i++) {
			Observation observation = observations.get(i);
			if (observation == null) {
				System.err.println("There is no document known for query " + m.queryId + ", session " + m.session +", subject " + m.subject + " at rank " + (i + 1));
				System.exit(2);
			}
			if (Relevance.RELEVANT == s.relevance(m.queryId, observation.docId)) {
				// For example, a first relevant document at rank 4 gives 0.25.
				rr = 1. / (i + 1.0);
			}
		}
		
		return rr;
	}
}
