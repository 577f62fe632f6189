package oezy.matrix.tree;

import java.util.List;

/**
 * Abstrakte Implementierung eines Knotens eines Dendogramms
 *
 * @param <T> Typ der Knoteninhalte
 */
public abstract class AbstractTreeNode<T> {

    /**
     * Vaterknoten, null im Wurzelknoten
     */
    private AbstractTreeNode parent;

    public final AbstractTreeNode getParent() {
        return parent;
    }

    protected final void setParent(AbstractTreeNode parent) {
        this.parent = parent;
    }

    /**
     * Liefert den linken Kinderknoten
     *
     * @return linker Ast
     */
    public abstract AbstractTreeNode getLinkerAst();

    /**
     * Liefert den rechten Kinderknoten
     *
     * @return rechter Ast
     */
    public abstract AbstractTreeNode getRechterAst();

    /**
     * Übergang zwischen lokalen Blättern und Node
     *
     * @return Länge des Ar(m)s von Vater
     */
    public abstract double getArmLen();

    /**
     * Liefert alle Elemente unterhalb dieses Knotens
     *
     * @return Liste an Elementen (einzeln, nicht nach Subbäumen gruppiert)
     */
    public abstract List<T> getAllElements();

    /**
     * Elementweisen Vergleich von Listen mit dem Hintergrundwissen, dass in diesem Kontext die Reihenfolge der
     * Elemente irrelevant ist.
     *
     * @param L1 1. Liste
     * @param L2 2. Liste
     * @return sind deren Inhalte gleich
     */
    private boolean listEqualsWithoutOrder(List<T> L1, List<T> L2) {
        // Both containsAll checks ignore order and also how often an element occurs, so [a, a, b]
        // and [a, b, b] count as equal.
        return L1.containsAll(L2) && L2.containsAll(L1);
    }

    /**
     * Liefert alle Gleichheiten die über eine parallele Betrachtung der Inhalte der Outgroup gefunden werden können.
     *
     * @param other Subbaum der bosen Seite
     * @return Sind die Outgroups gleich
     */
    public boolean contentEqualsOrig(AbstractTreeNode<T> other) {
        // Only an inner node can match here. A TreeBlatt as reference yields false, so this node
        // falls back to its own arm length in minCorrectDepth. Both own branches must be non-null.
        if (!(other instanceof TreeNode)) return false;
        TreeNode<T> o = (TreeNode<T>) other;
        List<T> L1 = getLinkerAst().getAllElements();
        List<T> R1 = getRechterAst().getAllElements();
        List<T> L2 = o.getLinkerAst().getAllElements();
        List<T> R2 = o.getRechterAst().getAllElements();

        return listEqualsWithoutOrder(L1, L2) && listEqualsWithoutOrder(R1, R2);
    }

    /**
     * Liefert alle Gleichheiten die über eine gekreuzte Betrachtung der Inhalte gefunden werden können.
     *
     * @param other Subbaum der bosen Seite
     * @return Sind die Outgroups gleich
     */
    public boolean contentEqualsCross(AbstractTreeNode<T> other) {
        if (!(other instanceof TreeNode)) return false;
        TreeNode<T> o = (TreeNode<T>) other;
        List<T> L1 = getLinkerAst().getAllElements();
        List<T> R1 = getRechterAst().getAllElements();
        List<T> L2 = o.getLinkerAst().getAllElements();
        List<T> R2 = o.getRechterAst().getAllElements();

        return listEqualsWithoutOrder(L1, R2) && listEqualsWithoutOrder(R1, L2);
    }

    /**
     * Berechnet die minimale Tiefe, die dieser Subbaum erreichen kann indem ausschließlich der Outgroup umgedreht wird
     *
     * @param reference Rekursive Referenzimplementierung mit keiner Umdrehung (alle in der selben Richtung die sie
     *                  auch startet)
     * @return Minimale Tiefe
     */
    public double minCorrectDepth(AbstractTreeNode<T> reference) {
        /* Kann dieser Node richtig sein?
            Dann wird diesen rekursiv vergleichen und das Optimum suchen
            Was nicht geht, ist das aktuelle optimum (und das lokale) onzupassen das geht nur aus dem Rekursionen heraus
            */
        if (contentEqualsOrig(reference)) {
            // selbst schon korrekt und die Aeste sind beide gleichermaßen korrekt
            // Es ist also egal welchen von beiden ich abstimme und nehme daher die minimale Tiefe mit
            double l = (getLinkerAst() == null ? 0 : getLinkerAst().minCorrectDepth(reference.getLinkerAst()));
            // Leaves have no branches and count 0, which ends the recursion.
            double r = (getRechterAst() == null ? 0 : getRechterAst().minCorrectDepth(reference.getRechterAst()));
            // Arm lengths add up to the same total along every path, so both branches give the
            // same depth when they match completely. Any branch that fails to match only adds its
            // own arm, so the minimum keeps the shorter result.
            return getArmLen() + Math.min(l, r);
        } else if (contentEqualsCross(reference)) {/* diesen Knoten loesen
            (also umdrehen und optimiern) */
            double l = (getLinkerAst() == null ? 0 : getLinkerAst().minCorrectDepth(reference.getRechterAst()));
            // In the crossed case each branch is paired with the opposite branch of the reference,
            // as if this node had been flipped.
            double r = (getRechterAst() == null ? 0 : getRechterAst().minCorrectDepth(reference.getLinkerAst()));
            return getArmLen() + Math.min(l, r);
        } else { /* So ganz kann das nix werden.
                Aber das wird erst duch Aufloesung Aufgrund von hoeher liegenden Knoten.
                Welchen Wert nehme ich also? == Minimum oder weiteres optimieren
                                                und anstelle von Minimum die Differenz von aeuszerer, inneren Menge
                                                 TODO*/
            return getArmLen();
        }


    }

    /**
     * Dreht alle Knoten dieses Subbaums

     */
    public abstract void umdrehen();

    /**
     * Liefert die Tiefe (Rekursiv von diesem Knoten)
     *
     * @return Haehe des Baums unter diesem Knoten (inklusive Vater)
     */
    public double getDepth() {
        // Following the right branch alone is enough. Every path below a node has the same length,
        // armLen + abstand / 2. Example: root abstand 6, child abstand 2. The child's arm is 2 and
        // its leaf's arm is 1, so the depth is 3 = 2 + 2 / 2.
        return getArmLen() + (getRechterAst() == null ? 0 : getRechterAst().getDepth());
    }

    /**
     * Vergleicht die Inhalte der Äste, parallel oder gekreuzt.
     *
     * @param other Subast zum vergleichen
     * @return Sind die Outgroups gleich (oder gekreuzt gleich)
     */
    public boolean contentEquals(AbstractTreeNode<T> other) {
        return contentEqualsOrig(other) || contentEqualsCross(other);
    }

    /**
     * Zaehlt rekursiv alle Aeste mit einer Laenge ungleich 0
     *
     * @return Anzahl der Aeste, die rekursiv von diesem uasgehen
     */
    public int cntAeste() {
        // The root's arm is never counted, and neither are zero-length arms, which join identical
        // distances.
        int cnt = 0;
        if (null != parent && 0 != getArmLen()) {
            // jeder node hat also einen ast
            cnt++;
        }

        if (null != getLinkerAst()) {
            cnt += getLinkerAst().cntAeste();
        }
        if (null != getRechterAst()) {
            cnt += getRechterAst().cntAeste();
        }
        return cnt;
    }

    /**
     * Berechnet die Summe aller Astlängen
     *
     * @return Gesamtlänge aller untere Äste
     */
    public double lenAeste() {
        double len = 0;
        // lenAeste needs no zero check, because adding a zero arm leaves the sum unchanged.
        if (null != parent) {
            // jeder node hat also einen ast
            len += getArmLen();
        }

        if (null != getLinkerAst()) {
            len += getLinkerAst().lenAeste();
        }
        if (null != getRechterAst()) {
            len += getRechterAst().lenAeste();
        }

        return len;
    }

    /**
     * Zaehlt alle Blaetter, die zugeordnet werden koennten (keine einelementigen Arten)
     *
     * @return Summe aller Bloetter == Anzahl der unterscheidbaren Spezies
     */
    public int cntUnterscheidbareSpezies() {
        // Only inner nodes reach this version, because leaves override it. Both branches must
        // therefore be non-null.
        int cntsub = getLinkerAst().cntUnterscheidbareSpezies() + getRechterAst().cntUnterscheidbareSpezies();
        // Example: a node with abstand 0 over two leaves, whose parent has abstand 4. Both leaf
        // arms are 0, so they count 0. This node's arm is (4 - 0) / 2 = 2, so the group counts as
        // one species.
        if (cntsub == 0 && parent != null && 0 != getArmLen()) {
            // Keine unterscheidbaren Spezies darunter, aber ein eigener Arm mit Länge: zählt als eine Spezies
            cntsub = 1;
        }
        return cntsub;
    }

    /**
     * Liefert das urspruengliche erste Element unterhalb dieses Knotens
     *
     * @return Erstes Element
     */
    public abstract T getFirst();

    /**
     * Liefert das letzte Element unterhalb dieses Knotens
     *
     * @return Letztes Element
     */
    public abstract T getLast();
}
