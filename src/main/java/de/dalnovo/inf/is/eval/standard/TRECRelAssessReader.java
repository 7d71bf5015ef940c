/*
 * Loads TREC-style relevance judgements into two multimaps keyed by query id and answers the
 * GoldStandard queries from them. readStream must run before the lookups return anything. Each
 * lookup returns a fresh HashSet copy, so callers such as CheckDocuments can add to or remove from
 * the result without changing the loaded judgements.
 */
package de.dalnovo.inf.is.eval.standard;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import de.dalnovo.inf.is.eval.FromStreamReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads relevance assessments in TREC format.
 */
public class TRECRelAssessReader
    implements GoldStandard, FromStreamReader
{
    /**
     * HashMultimap keeps a query-document pair only once, even if the file repeats it.
     */
    private Multimap<String, String> relevant = HashMultimap.create();
    private Multimap<String, String> irrelevant = HashMultimap.create();

    /**
     * @return which documents are relevant for the given query.
     */
    @Override
    public Set<String> relevantItems(String queryId)
    {
        Collection<String> documentIds = relevant.get(queryId);
        if (documentIds != null) {
            return new HashSet<>(documentIds);
        }
        else {
            return new HashSet<>();
        }
    }

    @Override
    public Set<String> irrelevantItems(String queryId)
    {
        Collection<String> documentIds = irrelevant.get(queryId);
        if (documentIds != null) {
            return new HashSet<>(documentIds);
        }
        else {
            return new HashSet<>();
        }
    }

    @Override
    public void printStandardLines(PrintStream ps, String queryId,
            Set<String> items)
    {
        for (String item : items) {
            // Writes each item in the four-column judgement layout, with 0 in the second column
            // and X in place of the relevance value.
            ps.printf("%s\t0\t%s\tX\n", queryId, item);
        }
    }

    @Override
    public void readStream(InputStream aStream)
        throws IOException
    {
        int lineNo = 0;
        try (InputStreamReader reader = new InputStreamReader(aStream);
                BufferedReader br = new BufferedReader(reader);) {
            String line;
            while ((line = br.readLine()) != null) {
                // The counter also counts blank lines, so the error message matches the line's
                // position in the file.
                lineNo++;
                if (line.isEmpty()) {
                    continue;
                }
                // Splits on a single space or tab: "q1 0 d7 1" gives four parts. Two separators in
                // a row produce an empty part, which changes the count and raises the format
                // error.
                String[] parts = line.split("[ \t]");
                if (parts.length != 4) {
                    throw new IOException("File format problem at 1-based line "
                            + lineNo);
                }

                String queryId = parts[0].trim();
                String docId = parts[2].trim();
                String rel = parts[3].trim();

                // Only "0" and "1" are stored. A line with any other value, such as "2", passes
                // the format check but adds nothing.
                if ("0".equals(rel)) {
                    irrelevant.put(queryId, docId);
                }
                if ("1".equals(rel)) {
                    relevant.put(queryId, docId);
                }
            }
        }
    }

}
