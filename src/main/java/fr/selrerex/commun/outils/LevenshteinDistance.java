package fr.selrerex.commun.outils;

/**
 * Distance d'édition entre deux chaines
 */
public class LevenshteinDistance {

	/**
	 * Nombre minimal d'insertions, de suppressions et de remplacements d'un caractere pour passer de
	 * la premiere chaine a la seconde.
	 */
	public static int computeLevenshteinDistance(String chaine1, String chaine2) {
		int[] precedente = new int[chaine2.length() + 1];
		int[] courante = new int[chaine2.length() + 1];

		for (int j = 0; j <= chaine2.length(); j++) {
			precedente[j] = j;
		}

		for (int i = 1; i <= chaine1.length(); i++) {
			courante[0] = i;
			for (int j = 1; j <= chaine2.length(); j++) {
				int remplacement = precedente[j - 1] + (chaine1.charAt(i - 1) == chaine2.charAt(j - 1) ? 0 : 1);
				courante[j] = Math.min(Math.min(precedente[j] + 1, courante[j - 1] + 1), remplacement);
			}
			int[] echange = precedente;
			precedente = courante;
			courante = echange;
		}

		return precedente[chaine2.length()];
	}
}
