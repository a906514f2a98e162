package fr.inria.axis.clustering.som.bmu;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

public class WeightedDissimilarityStrategy extends AbstractWinnerSelectionStrategy {

    public WeightedDissimilarityStrategy(Random rng) {
        super(rng);
    }

    /**
     * Identifies the prototype that is closest to the provided individual.
     *
     * @param individual the index of the individual to which a Best Matching Unit is searched
     * @return an index (from 0 to
     * {@link fr.inria.axis.clustering.som.Map#getNbNode()}) of the
     * selected prototype.
     */
    public int selectWinner(int individual) {
        final int nbProto = som.getMap().getNbNode();
        winnerList.clear();
        double dMin = Double.MAX_VALUE;
        for (int candidate = 0; candidate < nbProto; candidate++) {
            // Same scan as the plain strategy, but on the weighted dissimilarity. A strict
            // improvement resets the tie list and equal values join it.
            double d = som.getWeightedDissimilarity(individual, candidate);
            if (d < dMin) {
                dMin = d;
                winnerList.clear();
                winnerList.add(candidate);
            } else if (d == dMin) {
                winnerList.add(candidate);
            }

        }
        int winner;
        if (winnerList.size() == 1) {
            winner = winnerList.getInt(0);
        } else {
            // Ties are drawn at random with the shared rng. With no nodes, nextInt(0) throws
            // IllegalArgumentException.
            winner = winnerList.getInt(rng.nextInt(winnerList.size()));
        }
        // stats
        if (collector != null) {
            // Reports the number of nodes tied at the minimum.
            collector.reportWinners(individual, winner, winnerList.size());
        }
        return winner;
    }


    /**
     * Return a list of second winners for an individual and a winner, using the weighted dissimilarity. If there is
     * no tie for the winner, the list contains the closest prototypes other than the winner. In case of ties, the
     * list contains all ties.
     *
     * @param individual index of the individual in DSOM
     * @param winner     index of a winner w in SOM
     * @return a list l such that for any i, som.getWeightedDissimilarity(individual, l[i]) <= som.getWeightedDissimilarity(individual, j) for any j other than w not in l
     */
    public IntArrayList selectSecondWinners(int individual, int winner) {
        final int nbProto = som.getMap().getNbNode();
        IntArrayList secondWinnerList = new IntArrayList();
        final IntArrayList exAequo = new IntArrayList();

        // Ties are measured against the passed winner's value, not against a recomputed minimum.
        double dMinWinnerList = som.getWeightedDissimilarity(individual, winner);
        double dMinSecondWinnerList = Double.MAX_VALUE;

        for (int candidate = 0; candidate < nbProto; candidate++) {
            if (candidate != winner) {
                double d = som.getWeightedDissimilarity(individual, candidate);
                if (d == dMinWinnerList) {
                    exAequo.add(candidate);
                } else if (exAequo.size() == 0) { // if a tie in winner, then no second, so only test ti or better
                    if (d < dMinSecondWinnerList) {
                        dMinSecondWinnerList = d;
                        secondWinnerList.clear();
                        secondWinnerList.add(candidate);
                    } else if (d == dMinSecondWinnerList) {
                        secondWinnerList.add(candidate);
                    }

                }
            }
        }

        // Ties with the winner take precedence over the next-best nodes.
        if (exAequo.size() > 0) {
            return exAequo;
        } else {
            return secondWinnerList;
        }
    }
}
