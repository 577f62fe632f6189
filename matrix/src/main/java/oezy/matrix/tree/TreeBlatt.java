package oezy.matrix.tree;

import java.util.Collections;
import java.util.List;

/**
 * Data Objekt fuer ein Ast, der am Ende steht und somit nicht mehr auf weitere Kinder verweisen muss
 *
 * @param <T> Typ der Daten
 */
public class TreeBlatt<T> extends AbstractTreeNode {

    /**
     * Dendogramm Blätter haben immer nur einen Wert (data)
     */
    private T data;

    public TreeBlatt(T data) {
        this.data = data;
    }


    @Override
    public TreeBlatt getLinkerAst() {
        // A null branch marks a leaf and stops every recursion in AbstractTreeNode.
        return null;
    }

    @Override
    public TreeBlatt getRechterAst() {
        return null;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Fuer sinnvolles equals wird nur der Wert geprueft (für die Prüfung auf korrekten 3er Baum schaut ja das
     * komplette Baum und nicht nur dieses Blatt line per Vergleich)
     *
     * @param obj Anderes Objekt
     * @return sind die Zeitenwert gleich
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TreeBlatt) {
            // Only data is compared, not position or parent.
            return ((TreeBlatt) obj).data.equals(this.data);
        }
        return false;
    }

    /**
     * Welche Zeten wurde geabelt
     *
     * @return Textdarstellung des Inhalts
     */
    @Override
    public String toString() {
        return data.toString();
    }

    /**
     * Vereinfachung da Instanz vom Vaterknoten
     *
     * @return Vaterabstand durch 2
     */
    @Override
    public double getArmLen() {
        // The parent must already be set; any parent here is a TreeNode, because only TreeNode
        // assigns one. Example: parent abstand 4 gives an arm of 2.
        return ((TreeNode) getParent()).getAbstand() / 2;
    }

    /**
     * Einziges Element, die Blatt enthält
     *
     * @return Menge mit dem Inhalt des Knotens
     */
    @Override
    public List<T> getAllElements() {
        return Collections.singletonList(data);
    }

    /**
     * (weil Blätter haben nur den Wert, deshalb wird hier nur der Inhalt verglichen
     *
     * @param other (Bloß) Inhalt mit dem Verglichen wird
     * @return Sind Inhalte gleich
     */
    @Override
    public boolean contentEqualsOrig(AbstractTreeNode other) {
        // A single value has no sides to swap, so the parallel and crossed comparisons are
        // identical.
        return other instanceof TreeBlatt && data.equals(((TreeBlatt) other).data);
    }

    @Override
    public boolean contentEqualsCross(AbstractTreeNode other) {
        return other instanceof TreeBlatt && data.equals(((TreeBlatt) other).data);
    }

    @Override
    public int cntUnterscheidbareSpezies() {
        // A zero arm means the parent's abstand is 0, so the leaf cannot be told apart from its
        // sibling.
        return 0 == getArmLen() ? 0 : 1;
    }

    @Override
    public T getFirst() {
        return data;
    }

    @Override
    public T getLast() {
        return data;
    }

    @Override
    public void umdrehen() {
        // Es gibt nichts zum umzudrehen
    }
}
