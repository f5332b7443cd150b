package com.beltazo.base.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltazo.base.activities.ActivityPlayPack;
import com.beltazo.base.adapters.PacksAdapter;
import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.game.Level;
import com.beltazo.base.game.Pack;
import com.beltazo.tvshow.R;

import java.util.AbstractList;

/**
 * Cette classe est utilisée pour contenir la liste des packs que l'utiisateur peut choisir.
 * 
 */
public class FragmentChoosePack extends Fragment implements AdapterView.OnItemClickListener {

	protected Level level;
	protected PacksAdapter packsAdapter;
	protected ListView listView;

	/**
	 * Header contenant un texte pour prévenir que le joueur a terminé les packs
	 */
	protected View layoutAucunPack;

	protected ApplicationController app;

	/**
	 * Texte qu'il y a dans le "header".
	 */
	protected TextView txtHeader;

	/**
	 * Constructeur.
	 */
	public FragmentChoosePack() {

	}

	/**
	 * Unlike the other fragments, this one is set up with an instance method. It must run before
	 * the fragment is saved, because onSaveInstanceState reads level.id without a null check.
	 */
	public void init(Level level) {
		this.level = level;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("levelId", level.id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_pack, container, false);
		app = (ApplicationController) getActivity().getApplication();

		// Récupérer les variables
		if (savedInstanceState != null) {
			// levelFromId may return null here. onStart then leaves the list without an adapter.
			level = app.game.levelFromId(savedInstanceState.getInt("levelId"));
		}

		// On retrouve la ListView
		listView = (ListView) view.findViewById(R.id.packListView);

		// On accroche un listener
		listView.setOnItemClickListener(this);

		// Header (texte)
		ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header_list_packs, listView, false);
		// Passing false makes the header unselectable. It still takes list position 0, ahead of
		// the packs.
		listView.addHeaderView(header, null, false);

		// Footer (view)
		View footer = new View(getActivity());
		// This empty footer is unselectable and only adds a last row after the packs.
		listView.addFooterView(footer, null, false);

		// On récupère les TextView ou ceux voulu
		txtHeader = (TextView) header.findViewById(R.id.txtView);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Si le niveau est en mémoire
		if (level != null) {
			// The adapter is rebuilt on every onStart, so completion counts are current after
			// returning from a pack.
			AbstractList<Pack> packs = app.game.getPackList(level.id);
			packsAdapter = new PacksAdapter(getActivity(), packs);
			listView.setAdapter(packsAdapter);

			// Changer le texte si tous les packs sont finis
			if (packsAdapter.getCompletedCount() == packsAdapter.getCount()) {
				// With zero packs, 0 == 0 also lands here.
				txtHeader.setText(getResources().getString(R.string.vous_avez_termine_tous_les_packs));
			} else {
				// This builds text such as "<termine> 3/10 <packs>.".
				txtHeader.setText(getResources().getString(R.string.vous_avez_termine) + " " + packsAdapter.getCompletedCount()
						+ "/" + packsAdapter.getCount() + " " + getResources().getString(R.string.packs_minuscule) + ".");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Intent i;

		// Récupérer le pack sélectionné
		Pack packSelectionne = (Pack) adapter.getItemAtPosition(position);

		i = new Intent(getActivity().getBaseContext(), ActivityPlayPack.class);
		i.putExtra("levelId", level.id);
		i.putExtra("packId", packSelectionne.getPackId());

		startActivity(i);
	}
}
