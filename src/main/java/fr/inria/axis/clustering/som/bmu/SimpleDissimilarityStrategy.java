package fr.inria.axis.clustering.som.bmu;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

public class SimpleDissimilarityStrategy extends AbstractWinnerSelectionStrategy {

    public SimpleDissimilarityStrategy(Random rng) {
        super(rng);
    }



    /**
     * Identifies the prototype that is closest to the provided individual.
     *
     * @param individual the index of the individual to which a Best Matching Unit is searched
     * @return an index (from 0 to
     * {@link fr.inria.axis.clustering.som.Map#getNbNode()}) of the
     *         selected prototype.
     */
    public int selectWinner(int individual) {
        final int nbProto = som.getMap().getNbNode();
        winnerList.clear();
        // Starting at Double.MAX_VALUE lets the first node with a smaller dissimilarity replace
        // it. A node whose dissimilarity equals MAX_VALUE joins the list as a tie.
        double dMin = Double.MAX_VALUE;
        for (int candidate = 0; candidate < nbProto; candidate++) {
            double d = som.getDissimilarity(individual, candidate);
            // A strict improvement clears the tie list. An equal value adds to it, so winnerList
            // ends with every node at the minimum.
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
            // Ties are broken uniformly with the shared rng, so repeated calls can return
            // different nodes. An empty list (no nodes) makes nextInt(0) throw
            // IllegalArgumentException.
            winner = winnerList.getInt(rng.nextInt(winnerList.size()));
        }
        // stats
        if (collector != null) {
            // The third argument is the number of nodes tied at the minimum.
            collector.reportWinners(individual, winner, winnerList.size());
        }
        return winner;
    }


    /**
     * Return a list of second winners for an individual and a winner which are the closest prototype. If there is
     * no tie for the winner, the list contains the closest prototypes other than the winner. In case of ties, the
     * list contains all ties.
     *
     * @param individual index of the individual in DSOM
     * @param winner index of a winner w
     * @return a list l such that for any i, som.getDissimilarity(individual, l[i]) <= som.getDissimilarity(individual, j) for any j other than w not in l
     */
    public IntArrayList selectSecondWinners(int individual, int winner) {
        final int nbProto = som.getMap().getNbNode();
        IntArrayList secondWinnerList = new IntArrayList(nbProto);
        final IntArrayList exAequo = new IntArrayList(nbProto);

        // Ties are measured against the given winner's own dissimilarity, not against a freshly
        // computed minimum.
        double dMinWinnerList = som.getDissimilarity(individual, winner);
        double dMinSecondWinnerList = Double.MAX_VALUE;

        for (int candidate = 0; candidate < nbProto; candidate++) {
            if (candidate != winner) {
                double d = som.getDissimilarity(individual, candidate);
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

        // Ties with the winner take precedence over strictly worse nodes.
        if (exAequo.size() > 0) {
            return exAequo;
        } else {
            return secondWinnerList;
        }
    }

}
