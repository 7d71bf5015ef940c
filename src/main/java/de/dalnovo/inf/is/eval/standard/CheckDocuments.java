/*
 * Reports on standard error any documents for a query that the gold standard judges neither
 * relevant nor irrelevant. It also asks the standard to print lines in its own format for those
 * documents. Nothing is printed when every document is judged.
 */
package de.dalnovo.inf.is.eval.standard;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CheckDocuments
{

    public static void check(String queryId, Collection<String> documents,
            GoldStandard gold)
    {
        Set<String> d = gold.relevantItems(queryId);
        // The union of both judgement sets is every document the standard knows for this query.
        d.addAll(gold.irrelevantItems(queryId));

        Set<String> compareSet = new HashSet<String>(documents);
        compareSet.removeAll(d);

        if (compareSet.size() != 0) {
            PrintStream err = System.err;
            err.println("Unknown documents for query " + queryId + ": "
                    + compareSet);
            gold.printStandardLines(err, queryId, compareSet);
        }
    }

}
