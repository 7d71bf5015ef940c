/*
 * Parses TREC-style run lines into Measurements, grouping consecutive lines that share a query,
 * session and subject into one Measurement whose observations are indexed by rank. Each non-empty
 * line needs six fields: query, session, document id, rank, score and subject. readStream appends
 * to the list that getMeasurements returns, so repeated calls accumulate.
 */
package de.dalnovo.inf.is.eval.measurements;

import de.dalnovo.inf.is.eval.FromStreamReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/** Reader for TREC formatted data
 *
 */
public class TRECMeasurementsReader implements Measurements, FromStreamReader {

	/** measurements */
	private List<Measurement> measurements = new LinkedList<Measurement>();

	/**
	 * ctor
	 */
	public TRECMeasurementsReader() {
		// nothing to do
	}
	
	@Override
	public List<Measurement> getMeasurements() {
		return measurements;
	}

	@Override
	public void readStream(InputStream inputStream) 
			throws IOException {
		int lineNo = 0;
		
		try (InputStreamReader isr = new InputStreamReader(inputStream); 
			BufferedReader  br = new BufferedReader( isr ) ) {
			
			String line;
			String queryId = null;
			String session = null;
			String subjectId = null;
			Measurement currentMeasurement = null;
			
			while( (line = br.readLine()) != null ) {	
				lineNo++;
				
				// ignore empty lines
				if (line.isEmpty())
					continue;
				
				// Splits on each single space or tab, so two separators in a row leave an empty
				// field and a field count other than six.
				String values[] = line.split("[ \t]");

				if( values.length != 6 )	
					throw new IOException( "File format problem at 1-based line " + lineNo ) ;
				
				String currentQueryId = values[0].trim();
				String currentSession = values[1].trim();
				String docId = values[2].trim();
			    String ranks = values[3].trim();
			    String rsvs = values[4].trim();  
			    String currentSubjectId = values[5].trim();  

			    // The null starting values make the first line open a Measurement, and a triple
			    // that comes back after a different one starts a new Measurement instead of
			    // extending the earlier one.
			    if (!currentQueryId.equals(queryId) || !currentSession.equals(session) || !currentSubjectId.equals(subjectId)) {
			    	// new session -> new query -> new data
			    	currentMeasurement = new Measurement();
					measurements.add(currentMeasurement);
					currentMeasurement.queryId = currentQueryId;
					currentMeasurement.session = currentSession;
					currentMeasurement.subject = currentSubjectId;
					subjectId = currentSubjectId;
					queryId = currentQueryId;
					session = currentSession;
				}
			    
			    Observation o = new Observation();
			    o.docId = docId;
			    // A malformed number raises NumberFormatException, not IOException.
			    o.rsv = Double.parseDouble(rsvs);
			    int rank = Integer.parseInt(ranks);
			    	
			    if (rank < 1)	
				    throw new IOException( "Document in 1-base line " + lineNo + " has rank " + rank + ", but ranks should be >= 1" ) ;
			    
			    // Ranks are 1-based but stored 0-based: skipped ranks become null entries, and a
			    // repeated rank overwrites the earlier document.
			    currentMeasurement.observations.put(rank - 1, o);
			}
		}
	}



}
