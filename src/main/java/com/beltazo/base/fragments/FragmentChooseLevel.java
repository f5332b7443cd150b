/*
 * Shows a grid of the levels of one difficulty and sends a tap either to the pack chooser or to a
 * background download. The difficulty is set by init, saved in onSaveInstanceState and read back
 * in onCreateView, which then takes the level adapter from the game held by the application. A tap
 * on a level not yet downloaded starts the download service with a result receiver. The receiver
 * either refreshes the grid or shows a toast.
 */
package com.beltazo.base.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.beltazo.base.activities.ActivityChoosePack;
import com.beltazo.base.adapters.LevelsAdapter;
import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.game.Difficulty;
import com.beltazo.base.game.Level;
import com.beltazo.base.services.DownloadLevelService;
import com.beltazo.tvshow.R;

/**
 * Fragment qui sera utilisé pour choisir un niveau.
 * 
 */
public class FragmentChooseLevel extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Difficulté de tous les levels.
	 */
	protected Difficulty difficulty;
	protected LevelsAdapter levelsAdapter;
	protected ApplicationController app;
	/**
	 * Created with the looper of the thread that builds the fragment; DownloadReceiver delivers
	 * its results through it.
	 */
	protected Handler hdlr = new Handler();
	protected GridView gridView;

	/**
	 * Constructeur.
	 */
	public FragmentChooseLevel() {

	}

	/**
	 * Initialise le fragment
	 * 
	 * @param difficulty
	 * @return
	 */
	public static FragmentChooseLevel init(Difficulty difficulty) {
		FragmentChooseLevel f = new FragmentChooseLevel();
		f.difficulty = difficulty;
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("difficulty", difficulty);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_choose_level, container, false);
		app = (ApplicationController) getActivity().getApplication();

		// Récupérer les variables
		if (savedInstanceState != null) {
			// Must run before getLevelsAdapter: after recreation through the empty constructor,
			// init is not called and difficulty would otherwise stay null.
			difficulty = (Difficulty) savedInstanceState.getSerializable("difficulty");
		}

		// Adapteur des niveaux de la difficulté
		levelsAdapter = app.game.getLevelsAdapter(difficulty);

		/* On défini les composants de l'interface */
		gridView = (GridView) view.findViewById(R.id.gridView);
		// On défini l'adaptateur
		gridView.setAdapter(levelsAdapter);
		gridView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid on return, so a level downloaded meanwhile shows its new state.
		levelsAdapter.notifyDataSetChanged();
	}

	// ............................................ Internal classes

	private class DownloadReceiver extends ResultReceiver {

		public DownloadReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// 1 : le niveau a été téléchargé
			if (resultCode == 1) {
				// Result code 1 means the level was downloaded; any other code is treated as a
				// failure and shows the toast.
				levelsAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(app, R.string.impossible_telecharger_level_verifier_connexion,
						Toast.LENGTH_LONG).show();
			}
		}

	}

	// ............................................ Implementation click

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// A null level, such as an id unknown to the game, makes the tap do nothing.
		Level level = app.game.levelFromId((int) id);

		if (level != null) {
			if (level.downloaded) {
				Intent i = new Intent(getActivity(), ActivityChoosePack.class);
				i.putExtra("levelId", ((Level) levelsAdapter.getItem(position)).id);
				getActivity().startActivity(i);
			} else {
				// Télécharger le niveau
				Intent intent = new Intent(getActivity(), DownloadLevelService.class);
				intent.putExtra("levelId", ((Level) levelsAdapter.getItem(position)).id);
				// The receiver travels inside the intent, so the service can report back to this
				// fragment.
				intent.putExtra("resultReceiver", new DownloadReceiver(hdlr));
				getActivity().startService(intent);
			}
		}
	}
}
