/*
 * Checks that TRECRelAssessReader keeps judgement 1 as relevant and 0 as irrelevant, and drops
 * other judgements.
 */
package de.dalnovo.inf.is.eval.standard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TRECRelAssessReaderTest {

    @Test
    void oneIsRelevantZeroIrrelevantOtherJudgementsDropped() throws IOException {
        TRECRelAssessReader reader = new TRECRelAssessReader();
        // d3's X judgement lands in neither set, and q2's d4 stays out of q1's sets.
        reader.readStream(new ByteArrayInputStream("q1 0 d1 1\nq1\t0\td2\t0\nq1 0 d3 X\nq2 0 d4 1\n".getBytes()));
        assertEquals(Set.of("d1"), reader.relevantItems("q1"));
        assertEquals(Set.of("d2"), reader.irrelevantItems("q1"));
    }
}
