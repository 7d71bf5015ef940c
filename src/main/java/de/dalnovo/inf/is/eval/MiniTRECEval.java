/*
 * Command-line entry point that loads measurements and a gold standard, then hands both to one
 * chosen processing step. Every input source and processing step is a Definition registered by
 * parameter name in the constructor. createParserOptions turns each kind into a mutually exclusive
 * option group. process parses the arguments, asks the matching definitions for their objects,
 * optionally filters the measurements and runs the step. Subclasses add definitions through
 * getDefinitions and extra options through getMoreOptions, whose values reach every definition as
 * Properties; usage errors print help and exit with status 1.
 */
package de.dalnovo.inf.is.eval;

import de.dalnovo.inf.is.eval.filters.GenericFilter;
import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.measurements.StaticMeasurements;
import de.dalnovo.inf.is.eval.measurements.TRECMeasurementsReader;
import de.dalnovo.inf.is.eval.processing.Digest;
import de.dalnovo.inf.is.eval.processing.GlobalMeasures;
import de.dalnovo.inf.is.eval.processing.Processing;
import de.dalnovo.inf.is.eval.processing.TaskStatistics;
import de.dalnovo.inf.is.eval.standard.GoldStandard;
import de.dalnovo.inf.is.eval.standard.TRECRelAssessReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class MiniTRECEval {

	private static final String VERSION = "1.0.3";

	private static final String MODE_FILTERED = "filtered";

	private static final String TYPE_STD_TREC = "trecrel";

	private static final String TYPE_MEAS_TREC = "trectop";

	/**
	 * Set at the start of process; showHelp reads it, so help can only be printed after
	 * createParserOptions has run.
	 */
	private Options parserOptions;

	/**
	 * Parsed arguments, shared with performFiltered so it can read the filter option.
	 */
	private CommandLine cmd;
	
	/**
	 * Keyed by parameter name, so a later definition with the same name replaces an earlier one;
	 * this lets subclass definitions from getDefinitions override the built-in ones.
	 */
	private Map<String, Definition> definitions = new HashMap<String, MiniTRECEval.Definition>();

	/**
	 * Extra options from getMoreOptions, recorded during createParserOptions so that
	 * gatherProperties and the usage line can find them; empty until then.
	 */
	private List<Option> extensionOptions = new LinkedList<Option>();

	public static void main(String[] args) throws IOException {
		new MiniTRECEval().process(args);
	}

	public MiniTRECEval() throws IOException {
		// Definitions must be registered before any parsing, because createParserOptions builds
		// its option groups from this map.
		addDefinitions();
	}

	/**
	 * Extension hook that returns no definitions here; it is called from the constructor, so an
	 * override runs before the subclass's own field initializers.
	 */
	protected Collection<Definition> getDefinitions() {
		return new LinkedList<MiniTRECEval.Definition>();
	}

	/**
	 * Registers two built-in readers and three processing steps, then the subclass's definitions
	 * last so that they win on name clashes.
	 */
	private void addDefinitions() {
		addDefinition(new MeasurementsDefinition() {
			@Override
			public String getParameterName()
			{
				return TYPE_MEAS_TREC;
			}

			@Override
			public String getParameterValueName()
			{
				return "file name";
			}

			@Override
			public String getDescription()
			{
				return "TREC-type top file";
			}

			@Override
			public Measurements getMeasurements(String value, Properties properties)
				throws IOException
			{
				// Reads the whole top file eagerly, and the reader that parsed it is itself
				// returned as the Measurements.
				FileInputStream fin = new FileInputStream(new File(value));
				TRECMeasurementsReader tmr = new TRECMeasurementsReader();
				tmr.readStream(fin);
				return tmr;
			}

		});

		addDefinition(new GoldStandardDefinition() {
			@Override
			public String getParameterName()
			{
				return TYPE_STD_TREC;
			}

			@Override
			public String getParameterValueName()
			{
				return "file name";
			}

			@Override
			public String getDescription()
			{
				return "TREC-type relevance assessments";
			}

			@Override
			public GoldStandard getGoldStandard(String value, Properties properties)
				throws IOException
			{
				// As with the top file, the reader that parsed the assessments serves directly as
				// the GoldStandard.
				FileInputStream fin = new FileInputStream(new File(value));
				TRECRelAssessReader reader = new TRECRelAssessReader();
				reader.readStream(fin);
				return reader;
			}

		});

		addDefinition(new ProcessingDefinition() {

			@Override
			public String getParameterValueName()
			{
				// A null value name makes calcOptions build a flag without an argument, and addDef
				// then omits the angle-bracket placeholder.
				return null;
			}

			@Override
			public String getParameterName()
			{
				return "measures";
			}

			@Override
			public String getDescription()
			{
				return "Prints global measures for the input";
			}

			@Override
			public Processing getProcess(Properties properties)
			{
				return new GlobalMeasures();
			}

		});

		addDefinition(new ProcessingDefinition() {

			@Override
			public String getParameterValueName()
			{
				return null;
			}

			@Override
			public String getParameterName()
			{
				return "digest";
			}

			@Override
			public String getDescription()
			{
				return "List queries, subjects, sessions";
			}

			@Override
			public Processing getProcess(Properties properties)
			{
				return new Digest();
			}

		});

		addDefinition(new ProcessingDefinition() {

			@Override
			public String getParameterValueName()
			{
				return null;
			}

			@Override
			public String getParameterName()
			{
				return "taskstats";
			}

			@Override
			public String getDescription()
			{
				return "Prints statistics for each task";
			}

			@Override
			public Processing getProcess(Properties properties)
			{
				return new TaskStatistics();
			}

		});

		for (Definition def : getDefinitions()) {
			addDefinition(def);
		}

	}

	private void addDefinition(Definition def) {
		definitions.put(def.getParameterName(), def);
	}

	protected void process(String[] args) throws IOException {
		// The options must exist before parsing, and this call also fills extensionOptions, which
		// gatherProperties relies on below.
		parserOptions = createParserOptions();

		try {
			// parse the command line arguments
			cmd = new PosixParser().parse(parserOptions, args);
		}
		catch (ParseException exp) {
			// showHelp exits the JVM, so cmd is never used unset after a failure; giving two
			// processing steps or none also arrives here as a parse error.
			System.out.println(exp.getMessage());
			showHelp();
		}

		Properties moreOptions = gatherProperties(cmd);
		
		// determine input values
		Measurements measurements = null;
		GoldStandard standard = null;
		Processing process = null;
		// The groups are mutually exclusive, so at most one definition of each kind matches and
		// each local variable is set at most once.
		for (String name : definitions.keySet()) {
			if (cmd.hasOption(name)) {
				String value = cmd.getOptionValue(name);
				Definition definition = definitions.get(name);
				try {
				if (definition instanceof GoldStandardDefinition) {
					standard = ((GoldStandardDefinition) definition).getGoldStandard(value, moreOptions);
				}
				else if (definition instanceof MeasurementsDefinition) {
					measurements = ((MeasurementsDefinition) definition).getMeasurements(value, moreOptions);
				}
				else if (definition instanceof ProcessingDefinition) {
					process = ((ProcessingDefinition) definition).getProcess(moreOptions);
				}
				}
				catch (IOException e) {
					// A failed read only prints this message; the variable stays null, and the
					// checks below then show help if the step needs that input.
					System.err.println("Error reading " + value + ": " + e.getMessage());
				}
			}
		}
		
		// validate input
		if (process.needsGoldStandard() && standard == null) {
			// Inputs are checked against the chosen step's own needs; for example, a step that
			// needs a gold standard, run with only -trectop given, prints this and exits.
			System.out.println("standard needed\n"); //$NON-NLS-1$
			showHelp();
		}
		if (process.needsMeasurements() && measurements == null) {
			System.out.println("measurements needed\n"); //$NON-NLS-1$
			showHelp();
		}

		// need to filter input?
		performFiltered(process, measurements, standard);
	}

	private Properties gatherProperties(CommandLine cmd) {
		Properties props = new Properties();
		// Only extension options that carry a value are copied, keyed by their short name;
		// built-in options never appear in these properties.
		for (Option option : extensionOptions) {
			if (cmd.hasOption(option.getOpt())) {
				String value = cmd.getOptionValue(option.getOpt());
				if (value != null) {
					props.put(option.getOpt(), value);
				}
			}
		}
		
		return props;
	}

	@SuppressWarnings("static-access")
	private Options createParserOptions() {
		Options options = new Options();

		// MODE
		OptionGroup modeOption = new OptionGroup();
		// The filter takes one argument of the form query:subject:session:experiment, which
		// filteredMeasurements splits.
		modeOption.addOption(OptionBuilder.hasArg()
			.withArgName("filter")
			.withDescription("Calculate global measures for all available data that fit the selection criterion")
			.create(MODE_FILTERED));
		modeOption.setRequired(false);
		options.addOptionGroup(modeOption);

		// Input Standards
		OptionGroup stdOptions = calcOptions(options, GoldStandardDefinition.class);
		// Input sources are optional at parse time; whether one is required is decided by the
		// processing step after parsing.
		stdOptions.setRequired(false);
		options.addOptionGroup(stdOptions);

		// Input measurements
		OptionGroup measOptions = calcOptions(options, MeasurementsDefinition.class);
		measOptions.setRequired(false);
		options.addOptionGroup(measOptions);

		OptionGroup procOptions = calcOptions(options, ProcessingDefinition.class);
		// Exactly one processing step must be given, so the parser rejects both zero and two.
		procOptions.setRequired(true);
		options.addOptionGroup(procOptions);

		// Extension options are added outside any group, so they can be combined freely with
		// everything else.
		for (Option o : getMoreOptions()) {
			options.addOption(o);
			extensionOptions.add(o);
		}

		return options;
	}

	@SuppressWarnings("static-access")
	private OptionGroup calcOptions(Options options, Class<? extends Definition> cls) {
		OptionGroup group = new OptionGroup();
		
		for (Definition def : definitions.values()) {
			// isAssignableFrom selects the definitions whose class implements the requested
			// interface, so each anonymous class lands in the group of the interface it
			// implements.
			if (cls.isAssignableFrom(def.getClass())) {
				String valueName = def.getParameterValueName();
				String description = def.getDescription();
				String parameterName = def.getParameterName();
				
				OptionBuilder builder;
				if (valueName != null) {
					builder = OptionBuilder.hasArg().withArgName(valueName);
				}
				else {
					// OptionBuilder keeps its settings in static state until create is called, so
					// the chained calls and the later withDescription all configure the same
					// pending option.
					builder = OptionBuilder.hasArg(false);
				}
				builder.withDescription(description);
				group.addOption(builder.create(parameterName));
			}
		}
		
		return group;
	}
	
	protected List<Option> getMoreOptions() {
		return new LinkedList<Option>();
	}

	private boolean performFiltered(Processing process, Measurements measurements, GoldStandard standard)
		throws IOException
	{
		// Without the filtered option, the loaded measurements pass through unchanged.
		if (cmd.hasOption(MODE_FILTERED)) {
			String filter = cmd.getOptionValue(MODE_FILTERED);
			if (filter == null || filter.isEmpty()) {
				// showHelp exits, so an empty filter never reaches the split.
				showHelp();
			}
			measurements = filteredMeasurements(filter, measurements);
		}

		// This check also runs when no filter is given, so an empty top file likewise ends the run
		// with status 3.
		if (measurements.getMeasurements().size() == 0) {
			System.out.println("No records matched!");
			System.exit(3);
		}

		process.process(standard, measurements);

		return false;
	}

	private StaticMeasurements filteredMeasurements(String value, Measurements measurements) {
		// filter format: query:subject:session:experiment
		String[] parts = value.split(":");

		// Missing or empty parts become null, meaning no constraint; for example, "q7::s2" gives
		// query q7, subject null, session s2 and experiment null, since index 3 lies past the end.
		String query = filterParam(parts, 0);
		String subject = filterParam(parts, 1);
		String session = filterParam(parts, 2);
		String experiment = filterParam(parts, 3);

		printFilterDigest(query, subject, session, experiment);

		// The filtered list is wrapped in a StaticMeasurements that replaces the loaded
		// measurements for the rest of the run.
		return new StaticMeasurements(GenericFilter.filter(measurements.getMeasurements(), query, session,
			subject, experiment));
	}

	private void printFilterDigest(String query, String subject, String session, String experiment) {
		// commaRequired also records whether anything was appended, which selects the final
		// message; query q7 with session s2 prints "Filtering for query q7, session s2".
		boolean commaRequired = false;
		StringBuilder builder = new StringBuilder();
		if (query != null) {
			builder.append("query ").append(query);
			commaRequired = true;
		}

		if (subject != null) {
			if (commaRequired) {
				builder.append(", ");
			}

			builder.append("subject ").append(subject);
			commaRequired = true;
		}

		if (session != null) {
			if (commaRequired) {
				builder.append(", ");
			}

			builder.append("session ").append(session);
			commaRequired = true;
		}

		if (experiment != null) {
			if (commaRequired) {
				builder.append(", ");
			}

			builder.append("experiment ").append(experiment);
			commaRequired = true;
		}

		if (commaRequired) {
			System.out.println("Filtering for " + builder.toString());
		}
		else {
			System.out.println("No filter given.");
		}
	}

	private String filterParam(String[] parts, int i) {
		// Covers the trailing fields, since split drops trailing empty strings, so "q7:" yields
		// only one part.
		if (i >= parts.length) {
			return null;
		}

		String string = parts[i];
		if (string == null || string.isEmpty()) {
			return null;
		}

		return string;
	}

	private void showHelp() {
		// automatically generate the help statement
		HelpFormatter formatter = new HelpFormatter();

		System.out.println(getClass().getSimpleName() + " " + VERSION);
		String cmdline = getClass().getSimpleName();
		
		// Show the command line
		String mode = "[" + withDash(MODE_FILTERED) + "]";
		
		StringBuilder measurements = new StringBuilder();
		StringBuilder stds = new StringBuilder();
		StringBuilder processors = new StringBuilder();
		// HashMap iteration order decides the order of the alternatives within each bracket of the
		// usage line.
		for (Definition def : definitions.values()) {
			String parameterName = def.getParameterName();
			if (def instanceof MeasurementsDefinition) {
				addDef(measurements, parameterName, def.getParameterValueName());
			}
			else if (def instanceof GoldStandardDefinition) {
				addDef(stds, parameterName, def.getParameterValueName());
			}
			else if (def instanceof ProcessingDefinition) {
				addDef(processors, parameterName, def.getParameterValueName());
			}
		}
		
		String measurementDef = "[" + measurements.toString() + " ]";
		String stdDef = "[" + stds.toString() + " ]";
		String procDef = "[" + processors.toString() + "]";

		StringBuilder moreParametersDefinition = new StringBuilder();
		for (Option option : extensionOptions) {
			addDef(moreParametersDefinition, option.getOpt(), option.getArgName());
		}
		
		formatter.printHelp(cmdline + " " + mode + " " + procDef + " " +
			measurementDef + " " + stdDef + " " + moreParametersDefinition.toString(), parserOptions);

		// Every call ends the JVM with status 1, so callers treat showHelp as never returning.
		System.exit(1);
	}

	private void addDef(StringBuilder buffer, String name, String valueName) {
		// The separator goes only between entries, so the first alternative gets no leading " | ".
		if (buffer.length() != 0) {
			buffer.append(" | ");
		}
		buffer.append(withDash(name));
		if (valueName != null) {
			buffer.append(" <").append(valueName).append(">");
		}
	}

	private String withDash(String name) {
		return "-" + name;
	}
	
	/**
	 * Describes one command-line option: its name without the dash, its argument placeholder (or
	 * null for a flag), and its help text.
	 */
	public interface Definition {
		String getParameterName();
		String getParameterValueName();
		String getDescription();
	}
	
	public interface MeasurementsDefinition extends Definition {
		/**
		 * Receives the option's argument and the extension properties, and may fail while reading.
		 */
		Measurements getMeasurements(String value, Properties properties) throws IOException;
	}
	
	public interface GoldStandardDefinition extends Definition {
		GoldStandard getGoldStandard(String value, Properties properties) throws IOException;
	}

	public interface ProcessingDefinition extends Definition {
		/**
		 * Receives only the extension properties; any argument given to a processing option is not
		 * passed on.
		 */
		Processing getProcess(Properties properties);
	}
}
