/*
 * Builds each of the app's alert dialogs from a title and an AlertType kept in the fragment's
 * arguments. newInstance stores both values, and onCreateDialog reads them back to choose the
 * message or layout and the buttons. The buttons call back into whichever activity hosts the
 * fragment. They either finish it, or cast it to GameActivity or OptionsActivity and call that
 * activity's handler, so NEW_GAME only works over a game and CREATE_RULE only over the options
 * screen.
 */
package dalvono.kingsfree.managers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import dalvono.kingsfree.R;
import dalvono.kingsfree.activities.GameActivity;
import dalvono.kingsfree.activities.OptionsActivity;

/**
 * The app's dialogs. Each type builds its own dialog, and its answers call back into the activity
 * that shows it.
 */
public class AlertDialogFactory extends DialogFragment {

	public enum AlertType {
		TUTORIAL, MAIN_MENU, NEW_GAME, OPTIONS_DISABLED, CREATE_RULE
	}

	/**
	 * Puts the title and type in the arguments Bundle rather than in fields, so onCreateDialog can
	 * still read them after the framework recreates the fragment through its no-argument
	 * constructor.
	 */
	public static AlertDialogFactory newInstance(String title, AlertType type) {
		AlertDialogFactory dialog = new AlertDialogFactory();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putSerializable("type", type);
		dialog.setArguments(args);
		return dialog;
	}

	// Finishes the game, which leaves the main menu showing.
	private DialogInterface.OnClickListener backToMenu = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			getActivity().finish();
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"));
		// Relies on the arguments set by newInstance. The switch has no default, so a type without
		// its own case gets a dialog with only a title.
		switch ((AlertType) getArguments().getSerializable("type")) {
		case TUTORIAL:
			// Its buttons call GameActivity's methods named by android:onClick in the layout.
			builder.setView(getActivity().getLayoutInflater().inflate(R.layout.tutorial, null));
			break;
		case MAIN_MENU:
			builder.setMessage("Leave this game and go back to the main menu?")
					.setPositiveButton("Yes", backToMenu)
					.setNegativeButton("No", null);
			break;
		case NEW_GAME:
			builder.setMessage("All the cards have been played. Deal a new game?")
					.setPositiveButton("New Game", new DialogInterface.OnClickListener() {
						// Casts the host to GameActivity, so this answer only works when the
						// dialog is shown from the game screen.
						public void onClick(DialogInterface dialog, int which) {
							((GameActivity) getActivity()).newGame();
						}
					})
					.setNegativeButton("Main Menu", backToMenu);
			break;
		case OPTIONS_DISABLED:
			builder.setMessage("Options are not part of this free version.")
					.setPositiveButton("OK", null);
			break;
		case CREATE_RULE:
			// Back would leave the row's spinner on the create entry, so only OK or Cancel close it.
			setCancelable(false);
			// Kept final so the OK listener can read the text box from this same inflated view
			// when it is clicked.
			final View newRule = getActivity().getLayoutInflater().inflate(R.layout.new_rule, null);
			builder.setView(newRule)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Reads the text only at click time, so an empty box passes an empty
							// string on to the options screen.
							String rule = ((EditText) newRule.findViewById(R.id.new_rule_textbox)).getText().toString();
							((OptionsActivity) getActivity()).createRulePositiveClick(rule);
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							((OptionsActivity) getActivity()).createRuleNegativeClick();
						}
					});
			break;
		}
		return builder.create();
	}
}
