/*
 * Computes average precision for one query's ranked result: precision at each relevant rank is
 * summed and divided by the gold standard's count of relevant items for that query.
 */
package de.dalnovo.inf.is.eval.calc;

import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;
import de.dalnovo.inf.is.eval.measurements.Measurements.Observation;
import de.dalnovo.inf.is.eval.standard.GoldStandard;
import de.dalnovo.inf.is.eval.standard.RelevanceStore;
import de.dalnovo.inf.is.eval.standard.RelevanceStore.Relevance;

import java.util.List;

/** 
 * Average Precision
 *
 */
public class AP implements SingleQueryCalculation {
	@Override
	public double calc(GoldStandard goldStandard, Measurement m) {
		double ap = 0, relevantSeen = 0;
		List<Observation> observations = m.observations;
		
		// calculate AP
		RelevanceStore s = new RelevanceStore(goldStandard);
		for(int i = 0; i < observations.size(); i++) {
			Observation observation = observations.get(i);
			// A null entry is a rank gap left by the input, and it ends the whole program with
			// status 2.
			if (observation == null) {
				System.err.println("There is no document known for query " + m.queryId + ", session " + m.session +", subject " + m.subject + " at rank " + (i + 1));
				System.exit(2);
			}
			if (Relevance.RELEVANT == s.relevance(m.queryId, observation.docId)) {
				relevantSeen++;				
				// This is the precision at this rank: relevant documents at ranks 1 and 3, with 4
				// relevant in total, give (1/1 + 2/3) / 4 ≈ 0.417.
				ap += relevantSeen / (i + 1);
			}
		}
		
		if (relevantSeen == 0) {
			// no relevant documents found
			return 0.;
		}
		
		ap /= goldStandard.relevantItems(m.queryId).size();
		return ap;
	}
}
