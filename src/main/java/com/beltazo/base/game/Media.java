package com.beltazo.base.game;

import android.database.Cursor;
import android.graphics.RectF;

import com.beltazo.base.views.keyboard.KeyboardView;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;

public class Media implements Serializable {

	public int id;
	public String title;

	/**
	 * Index 0 always holds the title; stored variants follow it.
	 */
	protected AbstractList<String> variants = new ArrayList<String>();

	/**
	 * Rectangle de chaque photo que l'on donne à la classe (sert lors des indices).
	 */
	private transient ArrayList<RectF> rects;

	public int difficulty;
	public String language;
	public double time;
	public boolean completed;

	public String extra1;
	public String extra2;
	public String extra3;

	public double fextra1;
	public double fextra2;
	public double fextra3;

	/**
     * Proposition pendante du joueur reçu après avoir appuyé sur le bouton (indice) midi pour remplir le champ de proposition
     */
    protected String pendingProposition = "";
    
	private transient KeyboardView.KeyboardState keyboardState;

	public Media(Cursor c) {
		this.id = c.getInt(c.getColumnIndex("id"));
		this.title = c.getString(c.getColumnIndex("title"));
		this.difficulty = c.getInt(c.getColumnIndex("difficulty"));
		this.language = c.getString(c.getColumnIndex("language"));
		this.time = c.getDouble(c.getColumnIndex("time"));
		this.completed = c.getInt(c.getColumnIndex("completed")) > 0;
		this.extra1 = c.getString(c.getColumnIndex("extra1"));
		this.extra2 = c.getString(c.getColumnIndex("extra2"));
		this.extra3 = c.getString(c.getColumnIndex("extra3"));
		this.fextra1 = c.getDouble(c.getColumnIndex("fextra1"));
		this.fextra2 = c.getDouble(c.getColumnIndex("fextra2"));
		this.fextra3 = c.getDouble(c.getColumnIndex("fextra3"));


		// Le premier élément des variants est le titre.
		parseVariants(title, c.getString(c.getColumnIndex("variants")));
		// A "rects" string holds 4 floats per rectangle, separated by ';'.
		parseRects(c.getString(c.getColumnIndex("rects")));
	}

	private void parseVariants(String title, String variants) {
		this.variants.clear();
		// The title goes first, so answers are checked against it too. An empty variants string
		// adds one empty variant, since "".split(";") yields [""]. split also drops trailing empty
		// entries.
		this.variants.add(title);
		Collections.addAll(this.variants, variants.split(";"));
	}

	/**
	 * Parse les rectangles venant de la base de données.
	 * 
	 * @param rects
	 */
	private void parseRects(String rects) {
		this.rects = new ArrayList<RectF>();

		final String rectArrays[] = rects.split(";");

		// Values are taken four at a time as left, top, right and bottom. Any leftover values are
		// ignored: "0;0;10;20;5;5" yields one rectangle.
		for (int index = 0; index + 4 <= rectArrays.length; index += 4) {
			this.rects.add(new RectF(Float.parseFloat(rectArrays[index]), Float.parseFloat(rectArrays[index + 1]), Float
					.parseFloat(rectArrays[index + 2]), Float.parseFloat(rectArrays[index + 3])));
		}
	}

	/**
	 * RectF n'est pas sérialisable : les rectangles sont écrits et relus valeur par valeur.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeInt(rects.size());
		for (RectF rect : rects) {
			out.writeFloat(rect.left);
			out.writeFloat(rect.top);
			out.writeFloat(rect.right);
			out.writeFloat(rect.bottom);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		rects = new ArrayList<RectF>();
		for (int count = in.readInt(); count > 0; count--) {
			rects.add(new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()));
		}
	}

	/**
	 * Ajoute du temps à la photo.
	 * 
	 * @param nbSecondes
	 */
	public void addTime(double nbSecondes) {
		// Time accumulates and is never reset here.
		this.time += nbSecondes;
	}

	/**
	 * Donne la liste des toutes les parties carrées contenue dans une image.
	 * 
	 * @return
	 */
	public ArrayList<RectF> getRects() {
		return rects;
	}

	/**
	 * Récupérer les variantes du titre (le titre en premier).
	 */
	public AbstractList<String> getVariantes() {
		return variants;
	}

	/**
	 * Marquer le media comme trouvé.
	 */
	public void setComplete() {
		completed = true;
	}

	/**
	 * Récupérer le nombre de points pour le media. Plus le media est difficile, plus il y a de points.
	 */
	public int getPoints() {
		// For example, difficulty 3 gives 15 points.
		return difficulty * 5;
	}

	/**
	 * Récupérer la proposotion pendante du joueur. Cette proposition est reçue le joueur a appuyé sur le bouton (indice) midi qui compléte
	 * automatiquement le champ de proposition.
	 */
	public String getPendingProposition() {
		return pendingProposition;
	}
	
	/**
	 * Modifier la proposotion pendante du joueur. Cette proposition est reçue le joueur a appuyé sur le bouton (indice) midi qui compléte
	 * automatiquement le champ de proposition.
	 * @param proposition
	 * @param keyboardState Etat du clavier de propositions prédéfini pour éviter de faire des recherches statistics inutiles.
	 */
	public void setPendingProposition(String proposition, KeyboardView.KeyboardState keyboardState) {
		pendingProposition = proposition;
		// The proposition and keyboard state are set together; keyboardState stays null until the
		// first call.
		this.keyboardState = keyboardState;
	}
	
	/**
	 * Récupérer l'état du clavier de propositions prédéfini pour éviter de faire des recherches statistics inutiles.
	 * @return
	 */
	public KeyboardView.KeyboardState getKeyboardState () {
		return keyboardState;
	}
}
