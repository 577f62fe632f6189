package oezy.matrix;

/**
 * Klasse, welche ein Objekt mit einem beliebigen Bewertungswert assoziiert
 * 
 * @param <T>
 *            Objekt-Klasse
 */
public class Rated<T> {

	private final double rating;
	private final T obj;

	/**
	 * Konstruiert ein bewertetes Objekt
	 * 
	 * @param obj Objekt
	 * @param rating Bewertungswert
	 */
	public Rated(final T obj, final double rating) {
		this.rating = rating;
		this.obj = obj;
	}

	public T getObj() {
		return obj;
	}

	public double getRating() {
		return rating;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Rated<?>) {
			Object inner = ((Rated<?>)obj).getObj();
			double xrating = ((Rated<?>)obj).getRating();
			// Equal only when the objects are equal and the ratings match with ==. A NaN rating
			// never matches, and a null inner object throws.
			return inner.equals(getObj()) && xrating == rating;
		}	
		return false;
	}

}
