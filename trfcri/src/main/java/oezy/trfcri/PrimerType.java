/*
 * Chooses the reading direction of a cut: F forward, R reversed.
 */
package oezy.trfcri;

public enum PrimerType {
	F, R;

}
