/*
 * Prints the distinct query ids, subjects and sessions that occur across all measurements, each as
 * one sorted, comma-separated line on standard output. process ignores the gold standard and
 * prints nothing when measurements is null. printDigest gathers the values into sets, show sorts
 * them, and join builds the text.
 */
package de.dalnovo.inf.is.eval.processing;

import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Digest
    implements Processing
{

    @Override
    public boolean needsGoldStandard()
    {
        return false;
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
        if (measurements == null) {
            return;
        }

        printDigest(measurements);
    }

    private void printDigest(Measurements m)
    {
        // Hash sets drop repeats, so a query measured by five subjects is listed only once.
        Set<String> queryIds = new HashSet<String>();
        Set<String> subjects = new HashSet<String>();
        Set<String> sessions = new HashSet<String>();

        for (Measurement measurement : m.getMeasurements()) {
            queryIds.add(measurement.queryId);
            subjects.add(measurement.subject);
            sessions.add(measurement.session);
        }

        System.out.println("Queries : " + show(queryIds));
        System.out.println("Subjects: " + show(subjects));
        System.out.println("Sessions : " + show(sessions));
    }

    private String show(Collection<String> set)
    {
        List<String> lst = new ArrayList<String>(set);
        // Natural string order, so "q10" sorts before "q2".
        Collections.sort(lst);
        return join(lst, ", ");
    }

    /**
     * The delimiter goes only between elements: ["a", "b", "c"] gives "a, b, c", and a null or
     * empty collection gives "".
     */
    private String join(Collection<String> s, String delimiter)
    {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iter = null;
        if (s != null) {
            iter = s.iterator();
            while (iter.hasNext()) {
                builder.append(iter.next());
                if (iter.hasNext()) {
                    builder.append(delimiter);
                }
            }
        }

        return builder.toString();
    }

}
