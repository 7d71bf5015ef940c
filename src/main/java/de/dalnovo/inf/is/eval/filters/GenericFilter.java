package de.dalnovo.inf.is.eval.filters;

import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;

import java.util.LinkedList;
import java.util.List;

/** Simple filter for userstudies
 * */
public class GenericFilter {

	/** filter measurements
	 * @param allMeasurements all measurements for a study
	 * @param queryId the id of the query or <code>null</code> for all
	 * @param session the session or <code>null</code> if not filtered
	 * @param subject the subject's id or <code>null</code> if not filtered
	 * @param experiment the experiment's id or <code>null</code> if not filtered
	 * @return the filtered measurements
	 */
	public static List<Measurement> filter (List<Measurement> allMeasurements,
			String queryId, String session, String subject, String experiment) {
		
		// Always a new list; the input list is not changed and keeps its order.
		List<Measurement> result = new LinkedList<>();
		
		for (Measurement m : allMeasurements) {
			boolean add = ok(queryId, m.queryId) && ok (session, m.session) && ok (subject, m.subject)
					&& ok (experiment, m.experiment);
			
			if (add) 
				result.add(m);
		}
		
		return result;
	}

	/**
	 * A null criterion matches anything. A non-null one must equal the field exactly, so a
	 * measurement whose field is null never matches it.
	 */
	private static boolean ok(String q, String test) {
		if (null == q)
			return true;
		else 
			return q.equals(test);
	}
	
	
}
