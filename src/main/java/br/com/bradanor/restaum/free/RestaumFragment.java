/*
 * Runs a peg-solitaire game on a 7x7 GridView whose cells are indexed 0 to 48 row by row, with
 * each cell's image held in the adapter's mThumbIds array. A first tap selects a peg and a second
 * tap tries a jump; after each jump, continuaJogo decides whether any move is left. A win at one
 * peg, or a dead end, stops the Chronometer and reports wins, time and pegs left through the
 * Listener. Win and finished-game counters live in the default SharedPreferences, and the
 * finished-game counter drives a periodic rating prompt. onPause and onResume share
 * timeWhenStopped to carry the clock across pauses.
 */
package br.com.bradanor.restaum.free;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import br.com.bradanor.restaum.free.util.ImageAdapter;

public class RestaumFragment extends Fragment implements View.OnClickListener,
		ViewSwitcher.ViewFactory {
	/**
	 * Number of finished games counted before the rating prompt; solicitaAvaliacao compares the
	 * stored counter to it.
	 */
	private static final int NUM_JOGADAS_AVALIAR = 3;
	public static MediaPlayer mpDerrota;
	public static MediaPlayer mpVitoria;
	public static MediaPlayer mpMovCerto;
	public static MediaPlayer mpMovErrado;
	/**
	 * Index of the selected peg, or -1 when none; the click handler treats only values above 0 as
	 * a selection.
	 */
	public int position_ant;
	public Chronometer chr;
	/**
	 * Pegs on the board: it starts at 32, drops by one per jump, and 1 means the game is won.
	 */
	public int restantes;
	public static boolean som_on;
	public RelativeLayout rlPrincipal;
	public ImageAdapter iAdapter;
	public Toast toast;
	long elapsedTime;
	long startTime;
	/**
	 * Chronometer base minus elapsed time at the last pause, so it is zero or negative.
	 */
	long timeWhenStopped;
	public GridView gvResta1;
	String currentTime;
	SharedPreferences prefs;

	View rootView;
	Listener mListener = null;

	/**
	 * Receiver of game results; it must be set before a game ends, since the click handler calls
	 * it without a null check.
	 */
	public interface Listener {
		void onEnteredScore(int wins, String timePlayed, int restantes);

		void onShowPlayStoreRequested();

	}

	public void setListener(Listener l) {
		mListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_restaum, container,
				false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// InitializeUI needs rootView from the line above, since it looks up every widget there.
		InitializeUI();
		position_ant = -1;
		restantes = 32;
		som_on = true;
		return rootView;
	}

	/**
	 * Total wins stored so far, 0 when none has been saved.
	 */
	private int recuperaVitorias() {
		return prefs.getInt("vitorias", 0);
	}

	private void atualizaVitorias() {
		int vitorias = recuperaVitorias();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("vitorias", vitorias + 1);
		editor.commit();
	}

	/**
	 * Counts down from v to the nearest multiple of 7 at or below it; for example 20 gives 14 and
	 * 21 gives 21.
	 */
	public static int descobreDivisivelPor7(int v) // Descobre o último
													// valor
													// divisível por 7
	{
		while (v % 7 != 0) {
			v--;
		}
		return v;
	}

	/**
	 * Builds the widgets and wires the grid, sound and new-game handlers; onCreateView calls it
	 * once per view.
	 */
	@SuppressLint("SimpleDateFormat")
	public void InitializeUI() {
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/erbos_draco_1st_nbp.ttf");
		// The base is set to now so the clock reads zero when the view appears.
		chr = (Chronometer) rootView.findViewById(R.id.chronometer1);
		chr.setTypeface(tf);
		chr.setBase(SystemClock.elapsedRealtime());
		chr.start();

		// The players are static: release the last view's ones before making new ones.
		if (mpDerrota != null)
			mpDerrota.release();
		if (mpVitoria != null)
			mpVitoria.release();
		if (mpMovCerto != null)
			mpMovCerto.release();
		if (mpMovErrado != null)
			mpMovErrado.release();
		mpDerrota = MediaPlayer.create(getActivity().getApplicationContext(),
				R.raw.derrota);
		mpVitoria = MediaPlayer.create(getActivity().getApplicationContext(),
				R.raw.vitoria);
		mpMovCerto = MediaPlayer.create(getActivity().getApplicationContext(),
				R.raw.jogada_valida);
		mpMovErrado = MediaPlayer.create(getActivity().getApplicationContext(),
				R.raw.jogada_invalida);

		gvResta1 = (GridView) rootView.findViewById(R.id.gvResta1);

		iAdapter = new ImageAdapter(getActivity());
		gvResta1.setAdapter(new ImageAdapter(getActivity()));
		gvResta1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Second tap: a peg is already selected and marked x, so this tap is the jump
				// target.
				if (position_ant > 0) {

					// Example: position 24 gives row 3, column 3.
					int lin = position / 7;
					int col = position % 7;
					int lin_ant = position_ant / 7;
					int col_ant = position_ant % 7;

					// The jump is legal only when the target is empty, lies two cells away in the
					// same row or column, and the cell between holds a peg; for a selection at 24
					// and a tap at 22, col equals col_ant - 2 and the middle cell checked is
					// position + 1 = 23.
					if (iAdapter.mThumbIds[position] == R.drawable.transparente
							&& (lin == lin_ant
									&& (col == col_ant - 2
									&& iAdapter.mThumbIds[position + 1] == R.drawable.o || col == col_ant + 2
									&& iAdapter.mThumbIds[position - 1] == R.drawable.o) || col == col_ant
									&& (lin == lin_ant - 2
									&& iAdapter.mThumbIds[position + 7] == R.drawable.o || lin == lin_ant + 2
									&& iAdapter.mThumbIds[position - 7] == R.drawable.o))) {
						// Recomputes the middle cell from the selected cell; for 24 to 22 this
						// gives 3*7 + 3 - 1 = 23, matching the cell checked above.
						int pos_aux;
						// Descobre posição da bolinha entre os 2 espaços a ser
						// movimentada
						if (lin == lin_ant
								&& (col == col_ant - 2 || col == col_ant + 2)) {
							if (col == col_ant - 2)
								pos_aux = lin * 7 + col_ant - 1;
							else
								pos_aux = lin * 7 + col_ant + 1;
						} else {
							if (lin == lin_ant - 2)
								pos_aux = ((lin_ant - 1) * 7 + col);
							else
								pos_aux = ((lin_ant + 1) * 7 + col);
						}
						playSound(mpMovCerto);
						// The middle peg is removed, the origin (shown as x) is emptied and the
						// target is filled; setting the adapter again forces the grid to redraw.
						iAdapter.mThumbIds[pos_aux] = R.drawable.transparente;
						iAdapter.mThumbIds[position_ant] = R.drawable.transparente;
						iAdapter.mThumbIds[position] = R.drawable.o;
						iAdapter.notifyDataSetChanged();
						gvResta1.setAdapter(iAdapter);
						restantes--;
						position_ant = -1;

						// Já achou a solução
						if (restantes == 1) {
							// The win check runs before continuaJogo, so a single remaining peg
							// counts as a win even though no move is left.
							playSound(mpVitoria);
							chr.stop();
							// The time text is read after stopping and before resetting the base,
							// because resetting would make it read zero.
							String tempo = (String) chr.getText();
							chr.setBase(SystemClock.elapsedRealtime());
							// The win count is saved before the listener call, so recuperaVitorias
							// already includes this game.
							atualizaVitorias();
							solicitaAvaliacao();
							mListener.onEnteredScore(recuperaVitorias(),
									tempo, restantes);
						} else if (!continuaJogo()) {
							// No jump remains anywhere, so the game is lost; wins are not
							// incremented, but the finished game still counts toward the rating
							// prompt.
							playSound(mpDerrota);
							chr.stop();
							String tempo = (String) chr.getText();
							chr.setBase(SystemClock.elapsedRealtime());
							solicitaAvaliacao();
							mListener.onEnteredScore(recuperaVitorias(),
									tempo, restantes);

						}
					} else {
						// Illegal target: the selection is dropped and its peg image goes back
						// from x to o.
						playSound(mpMovErrado);
						toast = Toast.makeText(getActivity()
								.getApplicationContext(), getResources()
								.getString(R.string.movimentoinvalido),
								Toast.LENGTH_SHORT);
						// Mostra toast no topo, centralizado
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
								0, 10);
						toast.show();
						iAdapter.mThumbIds[position_ant] = R.drawable.o;
						iAdapter.notifyDataSetChanged();
						gvResta1.setAdapter(iAdapter);
						position_ant = -1;
					}
				} else {
					// First tap: only a cell holding a peg can be selected, and it is shown as x
					// until the next tap.
					if (iAdapter.mThumbIds[position] == R.drawable.o) {
						position_ant = position;
						iAdapter.mThumbIds[position] = R.drawable.x;
						iAdapter.notifyDataSetChanged();
						gvResta1.setAdapter(iAdapter);
					} else {
						playSound(mpMovErrado);
						toast = Toast.makeText(getActivity()
								.getApplicationContext(), getResources()
								.getString(R.string.movimentoinvalido),
								Toast.LENGTH_SHORT);
						// Mostra toast no topo, centralizado
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
								0, 10);
						toast.show();
					}
				}
			}
		});

		final ImageButton imgBtnSom = (ImageButton) rootView
				.findViewById(R.id.imgBtnSom);
		imgBtnSom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// som_on is static, so the switch applies to playSound everywhere; onCreateView
				// sets it back to true for each new view.
				if (som_on) {
					som_on = false;
					imgBtnSom.setImageResource(R.drawable.sound_off);
				} else {
					som_on = true;
					imgBtnSom.setImageResource(R.drawable.sound_on);
				}
			}
		});

		Button btnNovoJogo = (Button) rootView.findViewById(R.id.btnNovoJogo);
		btnNovoJogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_confirm);

				TextView text = (TextView) dialog.findViewById(R.id.text);
				text.setText(getString(R.string.are_you_sure));

				Button dialogButtonSim = (Button) dialog
						.findViewById(R.id.btnSim);
				// if button is clicked, close the custom dialog
				dialogButtonSim.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						novoJogo();
					}
				});

				Button dialogButtonNao = (Button) dialog
						.findViewById(R.id.btnNao);
				// if button is clicked, close the custom dialog
				dialogButtonNao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
	}

	/**
	 * Starts over without asking; the confirm dialog in InitializeUI calls it. The board comes
	 * from a new ImageAdapter, and the peg counter, selection and clock are reset.
	 */
	public void novoJogo() {
		iAdapter = new ImageAdapter(getActivity().getApplicationContext());
		iAdapter.notifyDataSetChanged();
		gvResta1.setAdapter(iAdapter);
		position_ant = -1;
		restantes = 32;
		chr.setBase(SystemClock.elapsedRealtime());
		chr.start();

	}

	/**
	 * Returns true as soon as it finds one possible jump: two pegs in a row or column followed by
	 * an empty cell. The scans treat rows and columns 2 to 4 as full width, and every other row or
	 * column as only its cells 2 to 4.
	 */
	public boolean continuaJogo() {
		Boolean continua = false;

		// Movimentos Horizontais
		for (int i = 0; i < 7; i++) {
			// define coluna inicial e final de acordo com a posição inicial na
			// matriz
			int ci, cf;
			// Left-to-right jumps start at columns 0 to 4 in the wide rows and only at column 2
			// elsewhere; for example, row 0 checks indices 2, 3 and 4.
			if (i >= 2 && i <= 4) {
				ci = 0;
				cf = 4;
			} else {
				ci = 2;
				cf = 2;
			}

			for (int j = ci; j <= cf; j++) {
				if (iAdapter.mThumbIds[i * 7 + j] == R.drawable.o
						&& iAdapter.mThumbIds[i * 7 + j + 1] == R.drawable.o
						&& iAdapter.mThumbIds[i * 7 + j + 2] == R.drawable.transparente) {
					continua = true;
					return continua;
				}
			}

			// Right-to-left jumps start at columns 6 down to 2 in the wide rows and only at column
			// 4 elsewhere, so j - 2 stays inside the row.
			if (i >= 2 && i <= 4) {
				ci = 6;
				cf = 2;
			} else {
				ci = 4;
				cf = 4;
			}

			for (int j = ci; j >= cf; j--) {
				if (iAdapter.mThumbIds[i * 7 + j] == R.drawable.o
						&& iAdapter.mThumbIds[i * 7 + j - 1] == R.drawable.o
						&& iAdapter.mThumbIds[i * 7 + j - 2] == R.drawable.transparente) {
					continua = true;
					return continua;
				}
			}

		}

		// Movimentos verticais
		for (int j = 0; j < 7; j++) {
			// define linha inicial e final de acordo com a posição inicial na
			// matriz
			int li, lf, aux;

			// Same scheme for columns; adding 7 and 14 moves one and two rows down.
			if (j >= 2 && j <= 4) {
				li = 0;
				lf = 4;
			} else {
				li = 2;
				lf = 2;
			}

			for (int i = li; i <= lf; i++) {
				aux = i * 7 + j;
				if (iAdapter.mThumbIds[aux] == R.drawable.o
						&& iAdapter.mThumbIds[aux + 7] == R.drawable.o
						&& iAdapter.mThumbIds[aux + 14] == R.drawable.transparente) {
					continua = true;
					return continua;
				}
			}
			if (j >= 2 && j <= 4) {
				li = 6;
				lf = 2;
			} else {
				li = 4;
				lf = 4;
			}
			// Upward jumps: aux - 14 is two rows up, and the start rows keep it at or below row
			// 0's index range.
			for (int i = li; i >= lf; i--) {
				aux = i * 7 + j;
				if (iAdapter.mThumbIds[aux] == R.drawable.o
						&& iAdapter.mThumbIds[aux - 7] == R.drawable.o
						&& iAdapter.mThumbIds[aux - 14] == R.drawable.transparente) {
					continua = true;
					return continua;
				}
			}
		}

		return continua;

	}

	/**
	 * Any exception from start, including one from a null player, is caught and ignored, so a
	 * sound failure does not stop the move.
	 */
	public static void playSound(MediaPlayer mp) {
		try {
			if (som_on)
				mp.start();
		} catch (Exception e) {

		}

	}

	public void onResume() {
		super.onResume();
		// A finished game keeps its stopped clock.
		if (!continuaJogo())
			return;
		// Adding the negative offset moves the base back by the time already shown. Paused at 5 s
		// (offset -5000 ms) and resumed at elapsed 9000 ms, the base becomes 4000, so the clock
		// keeps showing 5 s and counts on. Before any pause the offset is 0 and the clock restarts
		// from zero.
		chr.setBase(SystemClock.elapsedRealtime()
				+ timeWhenStopped);
		chr.start();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		// Saves how far the clock had run, as a negative number, for onResume.
		timeWhenStopped = chr.getBase()
				- SystemClock.elapsedRealtime();
		chr.stop();
	}

	/**
	 * ViewSwitcher factory: each switched view is a plain TextView.
	 */
	@Override
	public View makeView() {
		return new TextView(getActivity().getApplicationContext());
	}

	@Override
	public void onClick(View v) {

	}

	private int recuperaJogadas() {
		return prefs.getInt("jogadas", 0);
	}

	/**
	 * zera true resets the finished-game counter to 0; false adds one.
	 */
	private void atualizaJogadas(Boolean zera) {
		SharedPreferences.Editor editor = prefs.edit();
		if (zera)
			editor.putInt("jogadas", 0);
		else {
			int jogadas = recuperaJogadas();
			editor.putInt("jogadas", jogadas + 1);
		}
		editor.commit();
	}

	private Boolean recuperaStatusAvaliacao() {
		return prefs.getBoolean("avaliavaoFeita", false);
	}

	private void atualizaStatusAvaliacao() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("avaliavaoFeita", true);
		editor.commit();
	}

	/**
	 * Called once per finished game. The counter goes 1, 2, 3 over three games; the fourth call
	 * sees 3, may show the prompt and resets to 0, so the prompt comes every fourth finished game
	 * until the user accepts.
	 */
	private void solicitaAvaliacao() {
		// Verifica se atingiu limite de jogdas para avaliar o jogo
		if (recuperaJogadas() == NUM_JOGADAS_AVALIAR) {
			// Once the user taps yes the stored flag stays true, so later rounds skip the dialog
			// but still reset the counter.
			if (!recuperaStatusAvaliacao()) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_confirm);

				TextView text = (TextView) dialog.findViewById(R.id.text);
				text.setText(getString(R.string.avalie_mensagem));

				Button dialogButtonSim = (Button) dialog
						.findViewById(R.id.btnSim);
				// if button is clicked, close the custom dialog
				dialogButtonSim.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The flag is stored before the listener opens the store page.
						atualizaStatusAvaliacao();
						mListener.onShowPlayStoreRequested();
					}
				});

				Button dialogButtonNao = (Button) dialog
						.findViewById(R.id.btnNao);
				// if button is clicked, close the custom dialog
				dialogButtonNao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
			atualizaJogadas(true); // Zera a quantida de jogadas pois solicitou
									// avaliação
		} else {
			atualizaJogadas(false); // incremente a quantida de jogadas
		}
	}
}
