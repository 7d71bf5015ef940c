/*
 * Contract for one evaluation output: the two flags say which inputs process needs the caller to
 * supply.
 */
package de.dalnovo.inf.is.eval.processing;

import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

import java.io.IOException;

public interface Processing
{

    boolean needsGoldStandard();

    boolean needsMeasurements();

    void process(GoldStandard goldStandard, Measurements measurements)
        throws IOException;

}
