package oezy.calmod.topn.helper;

/**
 * Verbindet einen Schluessel mit einem Wert. Gleichheit haengt nur am Schluessel, da der Wert
 * (die Matrix) aus ihm berechnet wird.
 * 
 * @param <K>
 *            Schluessel
 * @param <V>
 *            Wert
 */
public class Entry<K, V> {

	private final K k;
	private final V v;

	public Entry(final K k, final V v) {
		this.k = k;
		this.v = v;
	}

	public K getK() {
		return k;
	}

	public V getV() {
		return v;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Entry<?, ?> && k.equals(((Entry<?, ?>) obj).k);
	}

	@Override
	public int hashCode() {
		return k.hashCode();
	}
}
