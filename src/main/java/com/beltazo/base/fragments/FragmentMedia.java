package com.beltazo.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.game.Media;
import com.beltazo.base.game.Photo;
import com.beltazo.tvshow.R;

import fr.selrerex.commun.views.TouchImageView;

/**
 * Cette classe est utilisée pour contenir les photos du jeu.
 * 
 */
public class FragmentMedia extends Fragment {

	/**
	 * Photo affichée par le fragment.
	 */
	protected Media media;

	/**
	 * Photo affichée.
	 */
	private TouchImageView imageMedia;

	/**
	 * image indiquant que la photo a été trouvée.
	 */
	private ImageView imageTrouve;

	protected ApplicationController app;

	/**
	 * Constructeur.
	 */
	public FragmentMedia() {

	}

	/**
	 * Initialise la photo affichée par le fragment.
	 * 
	 * @param m
	 *            Photo à afficher.
	 */
	public static FragmentMedia init(Media m) {
		FragmentMedia f = new FragmentMedia();
		f.media = m;
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without a media nothing is saved. onCreateView then reads the missing key as 0 and asks
		// for media id 0.
		if (media != null) {
			outState.putInt("mediaId", media.id);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_media, container, false);
		app = (ApplicationController) getActivity().getApplication();

		// Récupérer les variables
		if (savedInstanceState != null) {
			media = app.game.mediaFromId(savedInstanceState.getInt("mediaId"));
		}

		// On récupère les composantes
		imageMedia = (TouchImageView) view.findViewById(R.id.imageMedia);
		imageTrouve = (ImageView) view.findViewById(R.id.imageTrouve);

		// On lui attribue un zoom maximum
		imageMedia.setMaxZoom(2f);

		// On met à jour l'image
		update();

		return view;
	}

	/**
	 * Met à jour l'image affichée
	 */
	public void update() {
		// Si il y a l'image et si il y a un media de définie
		if (imageMedia != null && imageTrouve != null && media != null) {
			// A new Photo is built and its bitmap loaded on every update call.
			Photo p = new Photo(getActivity(), media);
			
			imageMedia.setImageBitmap(p.getImage());
			// INVISIBLE keeps the badge's layout space, so the image does not shift when a media
			// is completed.
			imageTrouve.setVisibility(media.completed ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Réinitialise le zoom de l'image
	 */
	public void resetZoom()
	{
		// Before onCreateView has run, this does nothing.
		if (imageMedia != null) {
			imageMedia.resetZoom();
		}
	}
}
