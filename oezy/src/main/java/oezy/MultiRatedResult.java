/*
 * Holds one candidate enzyme set with its fragment distance matrix and its rating, and derives
 * comparison figures against a reference distance matrix, all at construction. The constructor
 * builds one tree from the fragment matrix together with the reference and another from the
 * reference alone. From these it computes three scores and a Spearman correlation, then lists the
 * species that have a gap for any of the enzymes. The getters only return these stored values.
 */
package oezy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oezy.arbal.Species;
import oezy.arbal.SpeciesGroup;
import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.algos.SpearmanCorrelation;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.Rated;
import oezy.matrix.TreeableMatrix;
import oezy.matrix.tree.AbstractTreeNode;
import oezy.trfcri.enzyme.Enzyme;

public class MultiRatedResult {

    private Set<Enzyme> enzymes;
    private DistanzMatrixInt<Species> distanceMatrix;
    private DistanzMatrixDouble<Species> referenceMatrix;
    double rating;
    private AbstractTreeNode<Species> root;
    private AbstractTreeNode<Species> ref;
    private double score1;
    private double score2;
    private double score3;
    private double spearman;
    private ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> rater;
    Species[] species;
    List<Species> withGaps;

    public MultiRatedResult(final Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> ratedEntry,
            final DistanzMatrixDouble<Species> reference,
            final ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> rater,
            final SpeciesGroup species) {
        super();
        this.enzymes = ratedEntry.getObj().getK();
        this.distanceMatrix = ratedEntry.getObj().getV();
        this.rating = ratedEntry.getRating();
        this.referenceMatrix = reference;
        this.species = species.getAll();
        this.rater = rater;

        // generateTree must run before the score methods, because score1, score2 and score3 all
        // read root or ref.
        this.generateTree();
        this.calScore1();
        this.calScore2();
        this.calScore3();
        this.calSpearman();

        this.getGaps();
    }

    public String getRatingName() {
        return this.rater.getName();
    }

    private void generateTree() {
        // The fragment matrix is converted to doubles to match the reference, and the reference is
        // passed along. The second TreeableMatrix, built from the reference alone, supplies the
        // tree that score1 compares against.
        final TreeableMatrix<Species> tam = new TreeableMatrix<>(this.distanceMatrix.toDoubleMatrix(),
                this.referenceMatrix);
        tam.grow();
        this.root = tam.getRoot();
        final TreeableMatrix<Species> tamR = new TreeableMatrix<>(this.referenceMatrix);
        tamR.grow();
        this.ref = tamR.getRoot();
    }

    private void calScore1() {
        // Compares the built tree with the reference tree through minCorrectDepth and scales the
        // result by the reference tree's depth.
        this.score1 = this.ref.minCorrectDepth(this.root) / this.ref.getDepth();
    }

    private void calScore2() {
        this.score2 = this.root.lenAeste() / this.root.cntAeste();
    }

    private void calScore3() {
        // The cast makes this a fractional share; for example, 6 of 8 elements gives 0.75 rather
        // than 0.
        this.score3 = (double) this.root.cntUnterscheidbareSpezies() / this.root.getAllElements().size();
    }

    private void calSpearman() {
        // Sized by the full species count, the correlation compares the fragment matrix against
        // the reference set just before.
        final SpearmanCorrelation<Species> sc = new SpearmanCorrelation<>(this.species.length);
        sc.setReference(this.referenceMatrix);
        this.spearman = sc.rate(this.distanceMatrix);
    }


    public DistanzMatrixInt<Species> getDistanceMatrix() {
        return this.distanceMatrix;
    }

    public Set<Enzyme> getEnzymes() {
        return this.enzymes;
    }

    public double getRating() {
        return this.rating;
    }

    public AbstractTreeNode<Species> getTree() {
        return this.root;
    }

    public double getScore1() {
        return this.score1;
    }

    public double getScore2() {
        return this.score2;
    }

    public double getScore3() {
        return this.score3;
    }

    public double getSpearman() {
        return this.spearman;
    }

    public AbstractTreeNode<Species> getRefTree() {
        return this.ref;
    }

    private void getGaps() {
        this.withGaps = new ArrayList<>();
        // A species is added at most once, because the inner loop stops at its first gapped
        // enzyme, and the list keeps the order of the species array.
        for (final Species s: this.species) {
            for (final Enzyme e: this.enzymes) {
                if (s.isHasGap(e)) {
                    this.withGaps.add(s);
                    break;
                }
            }
        }
    }

    public List<Species> getWithGaps() {
        return this.withGaps;
    }
}
