package de.dalnovo.inf.is.eval.standard;

import java.io.PrintStream;
import java.util.Set;

public interface GoldStandard
{

    /**
     * @return which documents are relevant for the given query.
     */
    Set<String> relevantItems(String queryId);

    /**
     * Documents judged not relevant. Callers change the returned set, so each call must return a
     * fresh one.
     */
    Set<String> irrelevantItems(String queryId);

    void printStandardLines(PrintStream ps, String queryId, Set<String> items);

}
