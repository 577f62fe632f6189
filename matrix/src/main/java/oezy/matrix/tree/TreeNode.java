package oezy.matrix.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Aparte, ansonsten gewöhnliche Implentierung für ein Node eines Baumes, welches zwei Kinder hat und jeweils
 * Wertung  eingeordnet bekommt
 *
 * @param <T> Typ der Knoteninhalte
 */

public final class TreeNode<T> extends AbstractTreeNode<T> {

    /**
     * Kinderknoten links
     */
    private AbstractTreeNode<T> linkerAst;

    /**
     * Kinderknoten rechts
     */
    private AbstractTreeNode<T> rechterAst;

    private double abstand;

    /**
     * Both children must be assigned before any recursive method is called on this node.
     */
    public TreeNode() {
        this.linkerAst = null;
        this.rechterAst = null;
    }

    public TreeNode(AbstractTreeNode linkerAst, AbstractTreeNode rechterAst, double abstand) {
        // The setters link the children's parent back to this node, which their arm lengths depend
        // on.
        setLinkerAst(linkerAst);
        setRechterAst(rechterAst);
        this.abstand = abstand;
    }

    public double getAbstand() {
        return abstand;
    }

    /**
     * The value is a float, so precision is limited to float before it is stored as a double.
     */
    public void setAbstand(float abstand) {
        this.abstand = abstand;
    }

    /**
     * Liefert das Kind
     *
     * @return Kinderknoten auf der linken Seite (also linker Kinderknoten)
     */
    @Override
    public AbstractTreeNode<T> getLinkerAst() {
        return linkerAst;
    }

    /**
     * Setzt den linken Kinderknoten; ein bisheriger linker Kinderknoten verliert diesen Knoten als Vater.
     *
     * @param linkerAst Linker Kinderknoten
     */
    public void setLinkerAst(AbstractTreeNode linkerAst) {
        if (null != this.linkerAst) {
            // The detached child gets no parent, so its arm length can no longer be computed from
            // this node.
            this.linkerAst.setParent(null);
        }
        this.linkerAst = linkerAst;
        // The argument must not be null, because its parent is set straight away.
        linkerAst.setParent(this);
    }

    /**
     * Liefert das Kind
     *
     * @return Kinderknoten auf der rechts Seite (also rechter Kinderknoten
     */
    @Override
    public AbstractTreeNode<T> getRechterAst() {
        return rechterAst;
    }

    /**
     * Setzt den rechten Kinderknoten; ein bisheriger rechter Kinderknoten verliert diesen Knoten als Vater.
     *
     * @param rechterAst rechter Kinderknoten
     */
    public void setRechterAst(AbstractTreeNode rechterAst) {
        if (null != this.rechterAst) {
            this.rechterAst.setParent(null);
        }
        this.rechterAst = rechterAst;
        rechterAst.setParent(this);
    }

    @Override
    public void umdrehen() {
        AbstractTreeNode<T> temp = rechterAst;
        rechterAst = linkerAst;
        linkerAst = temp;

        // Swapping is applied on every level, so getFirst and getLast swap roles for the whole
        // subtree.
        rechterAst.umdrehen();
        linkerAst.umdrehen();
    }

    /**
     * Ausgabe wird nach Zeichenmetapher vorgenommen
     * Also zuerst der rechte, dann der linke Knoten
     *
     * @return Textdarstellung des Subbaums
     */
    @Override
    public String toString() {
        // The right branch is printed first, then the left.
        return getRechterAst().toString() + "+" + getLinkerAst().toString();
    }

    @Override
    public double getArmLen() {
        // The root has no arm. Otherwise the arm is half the drop in distance. Example: parent
        // abstand 6 and own abstand 2 give (6 - 2) / 2 = 2.
        return null == getParent() ? 0 : (((TreeNode<T>) getParent()).getAbstand() - getAbstand()) / 2;
    }

    /**
     * Liefert alle Elemente unterhalb dieses Knotens
     */
    @Override
    public List<T> getAllElements() {

        // Left elements come before right ones, matching getFirst and getLast.
        List<T> erg = new ArrayList<>(linkerAst.getAllElements());
        erg.addAll(rechterAst.getAllElements());
        return erg;
    }

    /**
     * Liefert das Element ganz links unterhalb dieses Knotens
     *
     * @return Erstes Element
     */
    @Override
    public T getFirst() {
        return linkerAst.getFirst();
    }

    /**
     * Liefert das Element ganz rechts unterhalb dieses Knotens
     *
     * @return Letztes Element
     */
    @Override
    public T getLast() {
        return rechterAst.getLast();
    }
}
