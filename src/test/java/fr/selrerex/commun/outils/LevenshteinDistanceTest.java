/*
 * Checks computeLevenshteinDistance: one per insertion, deletion or substitution, zero for equal
 * strings, and the other string's length when one string is empty.
 */
package fr.selrerex.commun.outils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevenshteinDistanceTest {

	@Test
	public void chaqueInsertionSuppressionOuRemplacementCouteUn() {
		assertEquals(0, LevenshteinDistance.computeLevenshteinDistance("batman", "batman"));
		assertEquals(1, LevenshteinDistance.computeLevenshteinDistance("batman", "batmam"));
		assertEquals(1, LevenshteinDistance.computeLevenshteinDistance("batman", "batmann"));
		assertEquals(1, LevenshteinDistance.computeLevenshteinDistance("batman", "atman"));
		// From kitten to sitting: k becomes s, e becomes i, and g is added, which makes 3.
		assertEquals(3, LevenshteinDistance.computeLevenshteinDistance("kitten", "sitting"));
		assertEquals(3, LevenshteinDistance.computeLevenshteinDistance("", "abc"));
		assertEquals(3, LevenshteinDistance.computeLevenshteinDistance("abc", ""));
	}
}
