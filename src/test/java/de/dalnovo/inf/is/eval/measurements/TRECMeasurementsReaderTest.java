/*
 * Feeds TRECMeasurementsReader in-memory text and checks its error messages for malformed lines
 * and bad ranks, and how consecutive lines are grouped into measurements.
 */
package de.dalnovo.inf.is.eval.measurements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.dalnovo.inf.is.eval.measurements.Measurements.Measurement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class TRECMeasurementsReaderTest {

	private static List<Measurement> read(String text) throws IOException {
		TRECMeasurementsReader reader = new TRECMeasurementsReader();
		// getBytes uses the platform default charset.
		reader.readStream(new ByteArrayInputStream(text.getBytes()));
		return reader.getMeasurements();
	}

	@Test
	void malformedLinesAreRejectedByLineNumber() {
		assertEquals("File format problem at 1-based line 2",
			assertThrows(IOException.class, () -> read("q1 s1 d1 1 0.9 u1\nq1 s1 d2 2 0.8\n")).getMessage());
		assertEquals("Document in 1-base line 3 has rank 0, but ranks should be >= 1",
			assertThrows(IOException.class, () -> read("q1 s1 d1 1 0.9 u1\n\nq1 s1 d2 0 0.8 u1\n")).getMessage());
	}

	@Test
	void adjacentLinesOfOneQuerySessionAndSubjectFormOneMeasurement() throws IOException {
		// Spaces and tabs both separate fields. The first two lines join into one measurement
		// ordered by rank; the u2 line ends that run, and the later u1 line starts a third
		// measurement instead of rejoining the first.
		List<Measurement> ms = read("q1 s1 d2 2 0.8 u1\nq1\ts1\td1\t1\t0.9\tu1\nq1 s1 d3 1 0.9 u2\nq1 s1 d4 1 0.9 u1\n");
		assertEquals(3, ms.size());
		Measurement first = ms.get(0);
		assertEquals(List.of("q1", "s1", "u1"), List.of(first.queryId, first.session, first.subject));
		assertEquals("d1", first.observations.get(0).docId);
		assertEquals("d2", first.observations.get(1).docId);
		assertEquals("u2", ms.get(1).subject);
	}
}
