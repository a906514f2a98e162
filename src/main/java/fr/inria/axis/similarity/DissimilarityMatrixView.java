package fr.inria.axis.similarity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * The DissimilarityMatrixView allows to use a subset of individuals defined by
 * an index array (individualIndex) internally. It can be used to perform several
 * algorithm in a cross-fold validation context, even for the NeuralGas and the
 * kmedoid. The DissimilarityMatrixView acts as a view on a subset of another
 * DissimilarityMatrix. The underlying DissimilarityMatrix may therefore be
 * shared between threads if no modification of it is required.
 *
 */
public class DissimilarityMatrixView extends AbstractDissimilarityMatrix {

	private static final long serialVersionUID = 2102159859988564856L;

	protected DissimilarityMatrix dm;

	protected int[] individualIndex;

	protected IntArrayList nuColListBis;

	protected IntArrayList individualIndexAL;

	/**
	 * Entries of individualIndex must be valid rows of dm and may repeat; two repeated view rows
	 * map to the same diagonal cell and read 0.
	 */
	public DissimilarityMatrixView(DissimilarityMatrix dm, int[] individualIndex) {
		super(individualIndex.length);
		this.dm = dm;
		// Cloned so later changes to the caller's array do not alter the view.
		this.individualIndex = individualIndex.clone();
		individualIndexAL = new IntArrayList(individualIndex);
		// Scratch buffer reused by every translated sum, so one view must not be used from several
		// threads at once; the underlying matrix may be shared.
		nuColListBis = new IntArrayList(size);
	}

	@Override
	public double get(int nuRow, int nuCol) {
		return dm.get(individualIndex[nuRow], individualIndex[nuCol]);
	}

	@Override
	public void set(int nuRow, int nuCol, double d) {
		// Writes go through to the underlying matrix and are seen by every other view on it.
		dm.set(individualIndex[nuRow], individualIndex[nuCol], d);
	}

	@Override
	public double sum(int nuRow) {
		// Sums only over the view's individuals, not over the whole underlying row.
		return dm.sum(individualIndex[nuRow], individualIndexAL);
	}

	@Override
	public double sum(int nuRow, IntArrayList nuColList) {
		nuColListBis.clear();
		for (int i = 0; i < nuColList.size(); i++)
			nuColListBis.add(individualIndex[nuColList.getInt(i)]);
		return dm.sum(individualIndex[nuRow], nuColListBis);
	}

	@Override
	public double squaredSum(IntArrayList nuColList) {
		nuColListBis.clear();
		for (int i = 0; i < nuColList.size(); i++)
			nuColListBis.add(individualIndex[nuColList.getInt(i)]);
		return dm.squaredSum(nuColListBis);
	}

	@Override
	public double sum(int nuRow, IntArrayList nuColList, double[] weights) {
		// weights is indexed by position in nuColList, not by the translated index.
		assert (nuColList.size() <= weights.length);
		nuColListBis.clear();
		for (int i = 0; i < nuColList.size(); i++)
			nuColListBis.add(individualIndex[nuColList.getInt(i)]);
		return dm.sum(individualIndex[nuRow], nuColListBis, weights);
	}

	@Override
	public StorageType getStorageType() {
		return dm.getStorageType();
	}

}
