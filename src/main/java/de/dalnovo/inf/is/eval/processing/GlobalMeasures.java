/*
 * Computes and prints averaged retrieval scores for all measurements against the gold standard:
 * MAP, MRR, precision at each cutoff in RANKS, and mean R-precision. calc fills an EvalResult, one
 * calculator at a time, and print then formats it on standard output. Both inputs are required.
 */
package de.dalnovo.inf.is.eval.processing;

import de.dalnovo.inf.is.eval.calc.MAP;
import de.dalnovo.inf.is.eval.calc.MRR;
import de.dalnovo.inf.is.eval.calc.Mean;
import de.dalnovo.inf.is.eval.calc.RPrecision;
import de.dalnovo.inf.is.eval.calc.RankPrecision;
import de.dalnovo.inf.is.eval.measurements.Measurements;
import de.dalnovo.inf.is.eval.standard.GoldStandard;

import java.io.IOException;

public class GlobalMeasures
    implements Processing
{

    /**
     * Cutoffs for precision at N. precisionAtN in EvalResult uses the same indexes as this array.
     */
    private static final int[] RANKS = { 1, 5, 10, 15, 20, 30, 100, 200, 500,
            1000 };

    class EvalResult
    {
        public double map;
        /**
         * Entry i holds the mean precision at RANKS[i], so precisionAtN[2] is precision at 10
         * documents.
         */
        public double[] precisionAtN = new double[RANKS.length];
        public double mrr;
        public double rprec;
    }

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
        EvalResult res = calc(goldStandard, measurements);
        print(res);
    }

    private void print(EvalResult res)
    {
        System.out.println("MAP: " + res.map);
        System.out.println("MRR: " + res.mrr);
        System.out.println();
        System.out.println("Precision:");
        for (int i = 0; i < RANKS.length; i++) {
            int r = RANKS[i];
            // Prints the rank right-aligned in four columns and the score with four decimals, for
            // example "  At   10 docs:   0.4500".
            System.out.format("  At %4d docs: %8.4f\n", r, res.precisionAtN[i]);
        }
        System.out
                .println("R-Precision (precision after R (= num_rel for a query) docs retrieved):");
        System.out.format("    Exact:      %8.4f\n", res.rprec);
    }

    EvalResult calc(GoldStandard goldStandard, Measurements measurements)
        throws IOException
    {
        EvalResult res = new EvalResult();
        res.map = new MAP().calc(goldStandard, measurements);

        for (int i = 0; i < RANKS.length; i++) {
            int r = RANKS[i];
            // A new Mean around a RankPrecision for the current cutoff averages precision at r
            // over the measurements.
            Mean avgPrecAtR = new Mean(new RankPrecision(r));
            res.precisionAtN[i] = avgPrecAtR.calc(goldStandard, measurements);
        }

        res.mrr = new MRR().calc(goldStandard, measurements);
        res.rprec = new Mean(new RPrecision()).calc(goldStandard, measurements);

        return res;
    }

}
