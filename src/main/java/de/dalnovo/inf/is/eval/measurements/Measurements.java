package de.dalnovo.inf.is.eval.measurements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Observations of a particular study. This is the center piece of the toolset: 
 * here all subject's results are collected.
 *
 */
public interface Measurements {

	/** marker for an unknown time on task */
	static final long UNKNOWN_TIME = -1;
	
	/**
	 * marker for an unknown retrieval status value.
	 * The marker compares unequal to everything, itself included; test it with Double.isNaN.
	 */
	static final double UNKNOWN_RSV = Double.NaN;


	/** 
	 * Simple implementation of a list that will be filled dynamically. 
	 */
	public static class DynamicList< T > extends ArrayList< T > {
	
		private static final long serialVersionUID = 1L;
	
		/**
		 * constructor
		 */
		public DynamicList()
		{	
			super();
		}
	
		/** 
		 * fill new positions with <code>null</code> if
		 * index does not exist.
		 * @param index position to put
		 * @param o an object
		 */
		public void put( int index, T o )
		{
			// Pads with null up to the index, so ranks skipped in the input stay null. Putting at
			// an existing index overwrites it.
			while( index >= size() )	
				add( null ) ;
			
			set( index, o ) ;
		}
	}

	/** A single observation of a result: Document id and corresponding
	 * relevance score.
	 */
	public static class Observation {
		
		/** document id */
		public String docId;
		
		/** retrieval status value */
		public double rsv 						= Double.NaN ;
	
		/** 
		 * empty constructor 
		 */
	    public Observation () {
	    	// nothing to do
	    }
	    
	    /** constructor
	     * @param docId document id
	     * @param rsv retrieval status value
	     */
	    public Observation (String docId, double rsv) {
	    	this.docId = docId;
	    	this.rsv = rsv;
	    }
	    
	    
	    /**
	     * Comparing bit patterns makes two NaN rsv values equal, which == would not.
	     */
	    @Override
		public boolean equals (Object obj) {
	    	if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			
			Observation other = (Observation) obj;
			if (docId == null) {
				if (other.docId != null)
					return false;
			} else if (!docId.equals(other.docId))
				return false;
			if (Double.doubleToLongBits(rsv) != Double
					.doubleToLongBits(other.rsv))
				return false;
			return true;
	    }
	    
	    
	    /**
	     * Uses the same bit pattern as equals so that equal objects hash alike.
	     */
	    @Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((docId == null) ? 0 : docId.hashCode());
			long temp;
			temp = Double.doubleToLongBits(rsv);
			result = prime * result + (int) (temp ^ (temp >>> 32));
			return result;
		}
	    
	    
	    @Override
		public String toString ()
	    {
	    	return "(" + docId + ":" +  rsv +  ")";	
	    }
	}

	/** A single query-response
	 */
	public static class Measurement {
		
		/** experiment id */
		public String experiment ;
		
		/** subject id */
		public String subject ;
		
		/** session id */
		public String session ;
		
		/** id of the query that precedes the result list */
		public String queryId ;

		/** involved documents of the response */
		public DynamicList< Observation > observations  ;
		
		/** time on task in ms */
		public long timeOnTaskMs = UNKNOWN_TIME ;
		
		/** 
		 * ctor
		 */
		public Measurement() {
			this.observations = new DynamicList<Observation>();
		}
		
		
		/**
		 * Time is checked first; the remaining fields are left to equalsExceptForTime.
		 */
		@Override
		public boolean equals (Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			
			Measurement other = (Measurement) obj;
			if (timeOnTaskMs != other.timeOnTaskMs)
				return false;
			
			return equalsExceptForTime(obj);	
		}
		
		
		/**
		 * experiment is neither hashed nor compared in equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((observations == null) ? 0 : observations.hashCode());
			result = prime * result + ((queryId == null) ? 0 : queryId.hashCode());
			result = prime * result + ((session == null) ? 0 : session.hashCode());
			result = prime * result + ((subject == null) ? 0 : subject.hashCode());
			result = prime * result
					+ (int) (timeOnTaskMs ^ (timeOnTaskMs >>> 32));
			return result;
		}
		
		
		@Override
			public String toString() {
				return subject + " " + session + " " + queryId + " " + timeOnTaskMs + " " + observations;
			}


		/** check if objects are equal, ignore times
		 * @param obj another measurement
		 * @return dito
		 */
		public boolean equalsExceptForTime(Object obj) {
			// Compares observations, queryId, session and subject; experiment is not compared.
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			
			
			Measurement other = (Measurement) obj;
			if (observations == null) {
				if (other.observations != null)
					return false;
			} else if (!observations.equals(other.observations))
				return false;
			
			if (queryId == null) {
				if (other.queryId != null)
					return false;
			} else if (!queryId.equals(other.queryId))
				return false;
			if (session == null) {
				if (other.session != null)
					return false;
			} else if (!session.equals(other.session))
				return false;
			if (subject == null) {
				if (other.subject != null)
					return false;
			} else if (!subject.equals(other.subject))
				return false;
			return true;
		}


		/** get all available document IDs from the observations
		 * @return set of docIDs
		 */
		public Set<String> documents () {
			// Duplicate document ids collapse to one entry; null gaps left by skipped ranks are passed over.
			Set<String> docIds = new HashSet<>();
			for (Observation o : observations)
				if (o != null)
					docIds.add(o.docId);
			return docIds;
		}
	}
	
	/**
	 * @return all measurements
	 */
	public List<Measurement> getMeasurements();
}
