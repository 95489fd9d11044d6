package cz.prirato.android.easyChinese.gui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import cz.prirato.android.easyChinese.R;

/**
 * Base for the word-entry screens. Subclasses must call bindViews after setting their content view
 * and before validate, because validate reads every field.
 */
public abstract class Form extends Activity {

	protected EditText traditionalChinese;
	protected EditText simplifiedChinese;
	protected EditText measureWordTraditional;
	protected EditText measureWordSimplified;
	protected EditText english;
	protected EditText pinyin;
	
	protected EditText[] fields;
	
	/**
	 * Validates the input. Returns true on success, false on failure.
	 */
	protected final boolean validate() {
		// The checks run in a fixed order and stop at the first failure, so only one toast appears
		// and focus lands on the field to correct.
		boolean throwAnError = false;
		
		for (EditText field : fields) {
			// A tab in any field is rejected because tab is the divider. Only the first offending
			// field, in the order of the fields array, gets focus.
			if(field.getText().toString().indexOf("\t") != -1) {
				Toast.makeText(this, this.getString(R.string.contains_divider), Toast.LENGTH_LONG).show();
				field.requestFocus();
				throwAnError = true;
				break;
			}
		}
		
		if(!throwAnError) {
			// At least one Chinese form is required. Only an empty string counts as unfilled;
			// whitespace passes.
			if (traditionalChinese.getText().toString().equals("") && simplifiedChinese.getText().toString().equals("")) {
				Toast.makeText(this, this.getString(R.string.chinese_not_filled_in), Toast.LENGTH_LONG).show();
				traditionalChinese.requestFocus();
			} else {
				// A measure word is only accepted together with its matching character form.
				if(!measureWordTraditional.getText().toString().equals("") && traditionalChinese.getText().toString().equals("")) {
					Toast.makeText(this, this.getString(R.string.traditional_only_measure_word), Toast.LENGTH_LONG).show();
					traditionalChinese.requestFocus();
				} else {
					if(!measureWordSimplified.getText().toString().equals("") && simplifiedChinese.getText().toString().equals("")) {
						Toast.makeText(this, this.getString(R.string.simplified_only_measure_word), Toast.LENGTH_LONG).show();
						simplifiedChinese.requestFocus();
					} else {
						if (english.getText().toString().equals("")) {
							Toast.makeText(this, this.getString(R.string.no_english), Toast.LENGTH_LONG).show();
							english.requestFocus();
						} else {
							if (pinyin.getText().toString().equals("")) {
								Toast.makeText(this, this.getString(R.string.no_pinyin), Toast.LENGTH_LONG).show();
								pinyin.requestFocus();
							} else {
								//everything ok
								return true;
							}
						}
					}			
				}
			}
		}
		
		return false;
	}
	
	protected final void bindViews() {
		traditionalChinese = ((EditText)findViewById(R.id.editTextTraditionalChinese));
		simplifiedChinese = ((EditText)findViewById(R.id.editTextSimplifiedChinese));
		this.measureWordTraditional = (EditText)findViewById(R.id.editTextMeasureWordTraditionalChinese);
		this.measureWordSimplified = (EditText)findViewById(R.id.editTextMeasureWordSimplifiedChinese);
		english = (EditText)findViewById(R.id.editTextEnglish);
		pinyin = (EditText)findViewById(R.id.editTextPinyin);
		
		// This order decides which field the tab check reports first.
		this.fields = new EditText[] {traditionalChinese, simplifiedChinese, this.measureWordTraditional, this.measureWordSimplified, english, pinyin};
	}

}
