/*
 * Exercises MiniTRECEval end to end on the sample files, calling main in-process with System.out
 * and System.err captured, or in a child JVM for paths that end in System.exit so the exit code
 * can be checked. The tests cover the measures, digest, task statistics and filter steps, usage
 * and input errors, a gap in ranks, and a subclass that adds its own step and option.
 */
package de.dalnovo.inf.is.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.processing.Processing;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.commons.cli.Option;
import org.junit.jupiter.api.Test;

/**
 * Runs the program as its main joins it, on the sample under src/test/resources. Paths that end in
 * System.exit run in a child JVM.
 */
class MiniTRECEvalTest {

	private static final String TOP = "src/test/resources/sample.top";

	private static final String REL = "src/test/resources/sample.rel";

	interface Job {
		void run() throws Exception;
	}

	record Ran(int code, String out) {
	}

	/** @return what the job printed on System.out and System.err */
	private static String[] captured(Job job) throws Exception {
		// The original streams are saved so the finally block can restore them even when the job
		// throws; otherwise later tests would print into a discarded buffer.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		// Autoflush pushes each println into the byte buffer before it is read.
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			job.run();
		}
		finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] { o.toString(), e.toString() };
	}

	private static String[] main(String... args) throws Exception {
		return captured(() -> MiniTRECEval.main(args));
	}

	/** Runs main in a child JVM; its stderr is merged into the output. */
	private static Ran child(String... args) throws Exception {
		// The child uses the same java binary and classpath as the test JVM, and inherits its
		// working directory, so the relative resource paths still resolve.
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), MiniTRECEval.class.getName()));
		cmd.addAll(List.of(args));
		// Merging stderr into stdout lets one read capture both, and reading everything before
		// waitFor keeps the child from blocking on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		return new Ran(p.waitFor(), out);
	}

	@Test
	void measuresAveragesOverEveryResultList() throws Exception {
		// u1/q1: d1 R, d2 N, d3 R with 3 relevant; u1/q2: nothing relevant; u10/q1: d2 N, d6 R, d9 unknown.
		// MAP = (5/9 + 0 + 1/6) / 3 = 13/54, MRR = (1 + 0 + 1/2) / 3, R-precision = (2/3 + 0 + 1/3) / 3.
		String out = main("-measures", "-trectop", TOP, "-trecrel", REL)[0];
		// MAP is parsed and compared within 1e-9 rather than as text, so the check does not depend
		// on how many digits are printed.
		String map = out.lines().filter(l -> l.startsWith("MAP: ")).findFirst().orElseThrow();
		assertEquals(13. / 54, Double.parseDouble(map.substring(5)), 1e-9);
		// MRR is (1 + 0 + 1/2) / 3 = 0.5.
		assertTrue(out.contains("MRR: 0.5\n"), out);
		// At 1 doc only u1/q1 has a relevant hit, giving (1 + 0 + 0) / 3; at 5 docs it is (2/5 + 0
		// + 1/5) / 3 = 0.2.
		assertTrue(out.contains("""
			Precision:
			  At    1 docs:   0.3333
			  At    5 docs:   0.2000
			  At   10 docs:   0.1000
			  At   15 docs:   0.0667
			  At   20 docs:   0.0500
			  At   30 docs:   0.0333
			  At  100 docs:   0.0100
			  At  200 docs:   0.0050
			  At  500 docs:   0.0020
			  At 1000 docs:   0.0010
			"""), out);
		// The R-precision from the comment above, (2/3 + 0 + 1/3) / 3, is the last line printed.
		assertTrue(out.endsWith("Exact:        0.3333\n"), out);
	}

	@Test
	void digestListsSortedQueriesSubjectsAndSessions() throws Exception {
		// Values are sorted as strings, so u10 comes after u1.
		assertEquals("Queries : q1, q2\nSubjects: u1, u10\nSessions : s1, s2\n", main("-digest", "-trectop", TOP)[0]);
	}

	@Test
	void taskStatisticsCountPerMeasurementAndReportUnknownDocuments() throws Exception {
		String[] printed = main("-taskstats", "-trectop", TOP, "-trecrel", REL);
		// For u1/q1, d1 and d3 are hits, d2 is a false positive, and one of the three relevant
		// documents is missed; for u10/q1 the unknown d9 adds to no count. Time on task is -1 in
		// every row.
		assertEquals("subject\ttask\ttruePositives\tfalseNegatives\tfalsePositives\ttimeOnTaskMs\n"
			+ "u1\tq1\t2\t1\t1\t-1\n"
			+ "u1\tq2\t0\t0\t2\t-1\n"
			+ "u10\tq1\t1\t2\t1\t-1\n\n", printed[0]);
		// Unknown documents go to stderr, with a line in judgement format for d9 that carries the
		// judgement X.
		assertEquals("Unknown documents for query q1: [d9]\nq1\t0\td9\tX\n", printed[1]);
	}

	@Test
	void filteredProcessesOnlyMatchingMeasurements() throws Exception {
		// An empty first field leaves the query unfiltered, so only subject and session are
		// applied.
		assertEquals("Filtering for subject u10, session s2\nQueries : q1\nSubjects: u10\nSessions : s2\n",
			main("-filtered", ":u10:s2", "-digest", "-trectop", TOP)[0]);
		// No record matches all four fields, and that path exits with code 3, so it runs in a
		// child.
		Ran none = child("-filtered", "q1:u10:s2:e1", "-digest", "-trectop", TOP);
		assertEquals(3, none.code());
		assertEquals("Filtering for query q1, subject u10, session s2, experiment e1\nNo records matched!\n", none.out());
	}

	@Test
	void usageAndInputChecksExitWithOne() throws Exception {
		// With no processing step, usage is printed and the exit code is 1.
		Ran noStep = child("-trectop", TOP);
		assertEquals(1, noStep.code());
		assertTrue(noStep.out().contains("usage: MiniTRECEval"), noStep.out());

		// -measures needs a gold standard, and -trecrel is absent here.
		Ran noStandard = child("-measures", "-trectop", TOP);
		assertEquals(1, noStandard.code());
		assertTrue(noStandard.out().startsWith("standard needed\n"), noStandard.out());
		assertTrue(noStandard.out().contains("usage: MiniTRECEval"), noStandard.out());

		Ran unreadable = child("-digest", "-trectop", "missing.top");
		assertEquals(1, unreadable.code());
		assertTrue(unreadable.out().startsWith("Error reading missing.top: "), unreadable.out());
	}

	@Test
	void gapInRanksStopsTheMeasuresWithTwo() throws Exception {
		// gap.top skips rank 2 for one result list; the measures step stops with exit code 2.
		Ran gap = child("-measures", "-trectop", "src/test/resources/gap.top", "-trecrel", REL);
		assertEquals(2, gap.code());
		assertEquals("There is no document known for query q1, session s1, subject u1 at rank 2\n", gap.out());
	}

	/** Adds the step -greet, whose process prints the -name option and the number of measurements. */
	static class Greeting extends MiniTRECEval {

		Greeting() throws Exception {
			super();
		}

		@Override
		protected Collection<Definition> getDefinitions() {
			return List.of(new ProcessingDefinition() {
				@Override
				public String getParameterName() {
					return "greet";
				}

				@Override
				public String getParameterValueName() {
					// The value name is null, and the test passes -greet with no argument after
					// it.
					return null;
				}

				@Override
				public String getDescription() {
					return "Greets";
				}

				@Override
				public Processing getProcess(Properties properties) {
					return new Processing() {
						@Override
						public boolean needsGoldStandard() {
							return false;
						}

						@Override
						public boolean needsMeasurements() {
							return true;
						}

						@Override
						public void process(GoldStandard goldStandard, Measurements measurements) {
							// The -name value from getMoreOptions is read back from the Properties
							// passed to getProcess.
							System.out.println(properties.getProperty("name") + " " + measurements.getMeasurements().size());
						}
					};
				}
			});
		}

		@Override
		protected List<Option> getMoreOptions() {
			return List.of(new Option("name", true, "who to greet"));
		}
	}

	@Test
	void subclassAddsStepAndOption() throws Exception {
		// process is called on an instance rather than main, so nothing exits; sample.top holds 3
		// measurements, the same three result lists as in the first test.
		assertEquals("Ann 3\n", captured(() -> new Greeting().process(new String[] { "-greet", "-name", "Ann", "-trectop", TOP }))[0]);
	}
}
