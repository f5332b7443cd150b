package fr.selrerex.commun.outils;

/**
 * Outils pour la manipulations des chaines de caracteres
 */
public class StringTools {

	/**
	 * Supprime les accents de la chaine.
	 * @param chaine
	 *            Une chaine contenant des accents (é, è etc.).
	 * @return Une chaine ne contenant pas d'accents.
	 */
	public static String supprimerAccents(String chaine) {
		// Accented capitals also become lowercase letters, so "Été" gives "ete". Other characters
		// are left as they are, and a null input throws.
		chaine = chaine.replaceAll("è|é|ê|ë|Ê|Ë|É|È", "e");
		chaine = chaine.replaceAll("a|à|ä|â|Â|Ä|À", "a");
		chaine = chaine.replaceAll("ï|î|Î|Ï", "i");
		chaine = chaine.replaceAll("ô|ö|Ô|Ö", "o");
		chaine = chaine.replaceAll("ü|û|ù|Û|Ü|Ù", "u");
		chaine = chaine.replaceAll("ÿ", "y");
		chaine = chaine.replaceAll("ç|Ç", "c");
		return chaine;
	}
	
	/**
	 * Supprime tous les caracteres autres que les lettres et les chiffres
	 * 
	 * @param chaine
	 *            L'intitule
	 * @return L'intitule sans ponctuation
	 */
	public static String garderLettresChiffre(String chaine) {
		// Accented letters are dropped here, so call supprimerAccents first to keep them. "Été!"
		// alone gives "t", but after supprimerAccents it gives "ete".
		return chaine.replaceAll("[^a-zA-Z0-9]", "");
	}
	
	/**
	 * Permute deux caracteres d'une chaine
	 * 
	 * @param string La chaine en question
	 * @param index1 Index du premier caractere
	 * @param index2 Index du deuxieme caractere
	 * @return La chaine avec les deux caracteres permutes
	 */
	public static String swapChars(String string, int index1, int index2) {
	    char swap;
	    String result = string;
	    swap = string.charAt(index1);
	    // The second step relies on the length staying the same. For example, "abcd", 0, 2 gives
	    // "cbcd" and then "cbad". Equal indices return the string unchanged, and out-of-range
	    // indices throw.
	    result = result.substring(0, index1) + result.charAt(index2) + result.substring(index1+1, result.length());
	    result = result.substring(0, index2) + swap + result.substring(index2+1, result.length());
	    return result;
	}
	
}
