/*
 * Computes precision at a fixed rank cut-off n: the count of relevant documents among the first n
 * observations, divided by n.
 */
package de.dalnovo.inf.is.eval.calc;

import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;
import de.dalnovo.inf.is.eval.measurements.Measurements.Observation;
import de.dalnovo.inf.is.eval.standard.GoldStandard;
import de.dalnovo.inf.is.eval.standard.RelevanceStore;
import de.dalnovo.inf.is.eval.standard.RelevanceStore.Relevance;

import java.util.List;

/** Precision at rank n
 *
 */
public class RankPrecision implements SingleQueryCalculation {
	/** n */
	private int n;
	
	/**
	 * ctor
	 * @param n the rank cut-off
	 */
	public RankPrecision(int n) {
		this.n = n;
	}
	
	@Override
	public double calc(GoldStandard goldStandard, Measurement m) {
		double relevantSeen = 0;
		List<Observation> observations = m.observations;
		
		// calculate precision
		RelevanceStore s = new RelevanceStore(goldStandard);
		// The scan stops at n or at the end of the list, whichever comes first, and a gap before
		// that point ends the program.
		for(int i = 0; i < observations.size() && i < n; i++) {
			Observation observation = observations.get(i);
			if (observation == null) {
				System.err.println("There is no document known for query " + m.queryId + ", session " + m.session +", subject " + m.subject + " at rank " + (i + 1));
				System.exit(2);
			}
			if (Relevance.RELEVANT == s.relevance(m.queryId, observation.docId)) {
				relevantSeen++;				
			}
		}
		
		if (relevantSeen == 0) {
			// no relevant documents found
			return 0.;
		}
		
		// The denominator is n even when fewer than n documents were returned: 3 relevant in a
		// list of 5 with n = 10 gives 0.3.
		return relevantSeen / n;
	}
}
