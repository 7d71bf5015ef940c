/*
 * Builds a tab-separated table with one row per measurement: subject, task (the query id), true
 * positives, false negatives, false positives and time on task. Each count compares the
 * measurement's documents with the gold standard's relevant and irrelevant sets for that query.
 * CheckDocuments reports any documents the standard does not cover to standard error. process
 * prints the whole table at once.
 */
package de.dalnovo.inf.is.eval.processing;

import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;
import de.dalnovo.inf.is.eval.standard.CheckDocuments;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

import java.io.IOException;
import java.util.Set;

public class TaskStatistics
    implements Processing
{

    @Override
    public boolean needsGoldStandard()
    {
        return true;
    }

    @Override
    public boolean needsMeasurements()
    {
        return true;
    }

    @Override
    public void process(GoldStandard goldStandard, Measurements measurements)
        throws IOException
    {
        System.out.println(print(goldStandard, measurements));
    }

    String print(GoldStandard goldStandard, Measurements measurements)
    {
        StringBuilder sb = new StringBuilder();
        // Header order puts falseNegatives before falsePositives. print(StringBuilder, Result)
        // writes the values in this same order, so the two must change together.
        sb.append("subject\t");
        sb.append("task\t");
        sb.append("truePositives\t");
        sb.append("falseNegatives\t");
        sb.append("falsePositives\t");
        sb.append("timeOnTaskMs");
        sb.append(System.lineSeparator());

        for (Measurement m : measurements.getMeasurements()) {
            Result r = new Result();
            r.subject = m.subject;
            r.task = m.queryId;
            r.timeOnTaskMs = m.timeOnTaskMs;
            // Example: relevant {a, b, c}, irrelevant {d}, returned {a, d, e} gives 1 true
            // positive (a), 1 false positive (d) and 2 false negatives (b, c). The unjudged e is
            // counted in none of them.
            r.truePositives = truePositives(goldStandard, m);
            r.falsePositives = falsePositives(goldStandard, m);
            r.falseNegatives = falseNegatives(goldStandard, m);
            // Documents judged neither relevant nor irrelevant are reported on standard error
            // rather than counted.
            CheckDocuments.check(m.queryId, m.documents(), goldStandard);
            print(sb, r);
        }

        return sb.toString();
    }

    private int truePositives(GoldStandard goldStandard, Measurement m)
    {
        Set<String> d = m.documents();
        // Keeps only the returned documents that the standard marks relevant for this query.
        d.retainAll(goldStandard.relevantItems(m.queryId));
        return d.size();
    }

    private int falsePositives(GoldStandard goldStandard, Measurement m)
    {
        Set<String> d = m.documents();
        // Only documents explicitly judged irrelevant count as false positives, not every returned
        // document that is not relevant.
        d.retainAll(goldStandard.irrelevantItems(m.queryId));
        return d.size();
    }

    private int falseNegatives(GoldStandard goldStandard, Measurement m)
    {
        Set<String> d = goldStandard.relevantItems(m.queryId);
        // Relevant documents that the measurement did not return.
        d.removeAll(m.documents());
        return d.size();
    }

    private void print(StringBuilder sb, Result r)
    {
        sb.append(r.subject + "\t");
        sb.append(r.task + "\t");
        sb.append(r.truePositives + "\t");
        sb.append(r.falseNegatives + "\t");
        sb.append(r.falsePositives + "\t");
        sb.append(r.timeOnTaskMs);
        sb.append(System.lineSeparator());
    }

    /**
     * Holds one table row. The field order here differs from the column order, which follows
     * print(StringBuilder, Result).
     */
    class Result
    {

        public String subject;
        public String task;
        public int truePositives;
        public int falsePositives;
        public int falseNegatives;
        public long timeOnTaskMs;
    }
}
