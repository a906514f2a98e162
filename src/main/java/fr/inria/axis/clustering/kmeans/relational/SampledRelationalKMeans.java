/*
 * Relational k-means in which each cluster prototype is a weighted combination of at most
 * samplesize of its members instead of all of them. An iteration scores every individual against
 * every cluster from the weighted dissimilarities to that cluster's sample and reassigns it to the
 * lowest score. Each cluster's sample is then refreshed and its weights are re-solved with an
 * SVD-based solver. subCluster, inSample and hasInvalid are kept in step. assignment turns the
 * slot of a sampled member that leaves its cluster into a -1 hole, and updateSample refills every
 * hole before the next scoring.
 */
package fr.inria.axis.clustering.kmeans.relational;

import fr.inria.axis.clustering.relational.SVD;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;
import java.util.Random;

/**
 * Cluster prototype is a (normalized) linear combination of other individuals.
 */
public class SampledRelationalKMeans  extends RelationalKMeans {

    // elements of each prototype
    protected IntArrayList[] subCluster;
    /**
     * Weight k applies to entry k of subCluster for the same cluster; rows have samplesize slots
     * but only the first subCluster size entries are read.
     */
    protected double[][] subClusterWeights;
    
    // solver
    protected SVD[] algos;
    /**
     * Per-cluster right-hand side buffer handed to the solver in representation.
     */
    protected double[][] targets;
    protected int samplesize;
    // Position of each individual in its cluster's sample, -1 if not sampled
    protected int[] inSample;
    // Number of invalidated (-1) entries in each cluster's sample
    protected int[] hasInvalid;

    /**
     * Needs every initial cluster of the inherited partition to be non-empty, since each sample
     * starts from getInt(0) of its cluster with weight 1.
     */
    public SampledRelationalKMeans(DissimilarityMatrix dm, int nclust, Random rng, 
            int samplesize) {
        super(dm, nclust, rng);
        this.samplesize = samplesize;
        subCluster = new IntArrayList[nclust];
        subClusterWeights = new double[nclust][samplesize];
        algos = new SVD[nclust];
        hasInvalid = new int[nclust];
        targets = new double[nclust][samplesize];
        inSample = new int[dm.getSize()];
        Arrays.fill(inSample, -1);
        // initialize each sample with the first member of its cluster
        for (int i = 0; i < nclust; i++) {
            algos[i] = new SVD(dm, samplesize+1);
            subCluster[i] = new IntArrayList();
            int prot =  partition.getCluster(i).getInt(0);
            subCluster[i].add(prot);
            // Recording the sampled member's cluster lets assignment detect when it leaves and
            // free its slot.
            toCluster[prot] = i;
            inSample[prot] = 0;
            subClusterWeights[i][0] = 1.;
        }
    }


    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.kmeans.relational.RelationalKMeans#computePartialSum()
     */
    @Override
    protected void computePartialSum() {
        int size = dm.getSize();
        int nclust = partition.getClusterNumber();

        // Assumes representation already refilled every -1 hole, since dm.sum reads every sample
        // entry as an individual index.
        for (int p = 0 ; p < size ; p++) {
            double[] ps = partialSumList[p];
            for (int c = 0 ; c < nclust ; c++) {
                ps[c] = dm.sum(p, subCluster[c], subClusterWeights[c]);
            }
        }
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.kmeans.relational.RelationalKMeans#computeWithinSum()
     */
    @Override
    protected void computeWithinSum() {

        // withinSum accumulates below, so it must start from zero on every call.
        Arrays.fill(withinSum, 0);
        for (int c = 0 ; c < withinSum.length ; c++) {

            IntArrayList cluster = subCluster[c];
            double[] weights = subClusterWeights[c];
            int size = cluster.size();

            for (int p = 0 ; p < size ; p++) {
                // Sums w_k times the partial sum of sample member k, giving the quadratic form
                // w·D·w over the sample; it reads partialSumList, so computePartialSum must run
                // first.
                withinSum[c] += partialSumList[cluster.getInt(p)][c] * weights[p];                
            }
        }
    }


    /*
     * (non-Javadoc)
     * @see fr.inria.axis.clustering.kmeans.relational.RelationalKMeans#diss(int, int)
     */
    @Override
    protected double diss(int indiv, int clust) {
        // For a sample holding only member a with weight 1 this is d(i,a) - 0.5·d(a,a).
        return  partialSumList[indiv][clust] - 0.5 * withinSum[clust];
    }


    /**
     * Puts every individual in its closest cluster and invalidates the
     * sample entries of individuals leaving their cluster.
     *
     * @return true if at least one individual migrated from a cluster.
     */
    @Override
    protected boolean assignment() {
        int size = dm.getSize();
        int nclust = partition.getClusterNumber();
        partition.clear();
        boolean hasChanged = false;
        for (int i = 0 ; i < size ; i++) {
            int winner = 0;
            double minCriterion = diss(i,0);
            assert minCriterion >= 0;
            // get the min
            for(int p = 1 ; p < nclust ; p++) {
                double criterion = diss(i,p);
                assert criterion >= 0;
                // Strict comparison keeps the lowest cluster index on ties.
                if (criterion < minCriterion) {
                    minCriterion =  criterion;
                    winner =  p;
                }
            }
            partition.add(winner, i);
            if (toCluster[i] != winner) {
                // The slot is set to -1 instead of removed so positions stored in inSample for the
                // other sample members stay valid.
                if (inSample[i] >= 0) {
                    subCluster[toCluster[i]].set(inSample[i], -1);
                    hasInvalid[toCluster[i]]++;
                    inSample[i] = -1;
                }
                toCluster[i] = winner;
                hasChanged = true;
            }
        }
        return hasChanged;
    }
    
    
    /**
     * Returns false when the whole cluster fits in the sample: the sample becomes every member
     * with equal weight 1/size, and an empty cluster gets an empty sample. Otherwise it fills the
     * holes, tops the sample up to samplesize with random unsampled members and returns true.
     */
    protected boolean updateSample(int clust) {
        IntArrayList cluster = partition.getCluster(clust);
        IntArrayList subclust = subCluster[clust];
        if (cluster.size() <= samplesize) {
            // Clearing the old members' positions first keeps stale entries from marking them as
            // sampled later.
            for (int i = 0 ; i < subclust.size() ; i++) {
                int pos = subclust.getInt(i);
                if (pos >= 0) {
                    inSample[pos] = -1;
                }
            }
            subCluster[clust] = new IntArrayList(cluster);
            subclust = subCluster[clust];
            double coef = 1./ cluster.size();
            double[] weights = subClusterWeights[clust];

            for (int i = 0 ; i < subclust.size() ; i++) {
                inSample[subclust.getInt(i)] = i;
                weights[i] = coef;
            }
            hasInvalid[clust] = 0;
            return false;
        } 
        if (hasInvalid[clust] > 0) {
            for (int i = 0 ; i < subclust.size() ; i++) {
                if (subclust.getInt(i) == -1) {
                    // The draw starts at a random index below the number of unsampled members,
                    // then scans forward cyclically to the first member with no sample slot. Since
                    // the cluster holds more than samplesize members, one exists. Example: 10
                    // members, sample of 4 with one hole gives a start in [0,7).
                    int pos = rng.nextInt(cluster.size()-subclust.size()+hasInvalid[clust]);
                    int cand = cluster.getInt(pos);
                    while (inSample[cand] >= 0) {
                        pos++;
                        if (pos >= cluster.size()) {
                            pos = 0;
                        }
                        cand = cluster.getInt(pos);
                    }
                    subclust.set(i,cand);
                    inSample[cand] = i;
                    hasInvalid[clust]--;
                }
            }
        }
        if (subclust.size() < samplesize) {
            int toAdd = samplesize-subclust.size();
            for (int i = 0 ; i < toAdd ; i++) {
                // The bound shrinks by one per added member; with 10 members and 2 sampled, the
                // first start lies in [0,8).
                int pos = rng.nextInt(cluster.size()-subclust.size());
                int cand = cluster.getInt(pos);
                while (inSample[cand] >= 0) {
                    pos++;
                    if (pos >= cluster.size()) {
                        pos = 0;
                    }
                    cand = cluster.getInt(pos);
                }
                subclust.add(cand);
                inSample[cand] = subclust.size()-1;
            }
            return true;
        }
        return true;
    }

    protected void representation(int clust) {
        if (updateSample(clust)) {
            IntArrayList cluster = partition.getCluster(clust);
            IntArrayList subclust = subCluster[clust];
            int realLength = subclust.size();
            // Only reached when the cluster has more members than samplesize, so the size is at
            // least one here.
            double invSize = 1/(double)  cluster.size();
            algos[clust].compute(subclust, invSize);
            double[] target = targets[clust];
            // Target j is the mean dissimilarity from sample member j to every member of the full
            // cluster.
            for (int j = 0 ; j < realLength ; j++) {
                target[j] = dm.sum(subclust.getInt(j) , cluster) * invSize;
            }
            // realLength is passed because the weight and target rows are sized samplesize, while
            // the sample may be shorter.
            algos[clust].solve(target, subClusterWeights[clust], realLength);       
        }

    }

    protected void representation() {
        for (int c = 0 ; c < partition.getClusterNumber() ; c++) {
            representation(c);
        }
    }

    @Override
    public boolean iteration() {
        // Partial sums come from the current samples and weights, within sums from the partial
        // sums, and assignment reads both. Samples and weights are rebuilt only after assignment
        // has freed the slots of departed members.
        computePartialSum();
        computeWithinSum();
        boolean hasChanged = assignment();

        representation();


        return hasChanged;
    }

    @Override
    public double getKMeans() {
        return .5 * partition.totalWithinVariance(dm);
    }


    
}
