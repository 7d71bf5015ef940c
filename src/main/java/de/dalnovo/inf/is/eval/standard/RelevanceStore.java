package de.dalnovo.inf.is.eval.standard;

/**
 * Uses a gold standard to find out whether a given query-document pair is
 * relevant.
 */
public class RelevanceStore
{

    public enum Relevance {
        RELEVANT, IRRELEVANT, UNKNOWN
    }

    private GoldStandard goldStandard;

    public RelevanceStore(GoldStandard goldStandard)
    {
        this.goldStandard = goldStandard;
    }

    /**
     * @return the relevance for a given query. If the relevance is not known
     *         (due to incomplete gold standard) then {@link Relevance#UNKNOWN}
     *         is returned.
     */
    public Relevance relevance(String queryId, String documentId)
    {
        // Relevant is checked first, so a document listed as both relevant and irrelevant counts
        // as RELEVANT.
        if (goldStandard.relevantItems(queryId).contains(documentId)) {
            return Relevance.RELEVANT;
        }
        else if (goldStandard.irrelevantItems(queryId).contains(documentId)) {
            return Relevance.IRRELEVANT;
        }
        else {
            // The warning is printed on every call, so an unknown pair that is asked about
            // repeatedly prints repeatedly.
            System.err
                    .println("WARNING: No relevance information for query "
                            + queryId + " and document " + documentId);
            return Relevance.UNKNOWN;
        }
    }

}
