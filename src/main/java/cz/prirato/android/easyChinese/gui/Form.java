/*
 * Checks the six word-entry fields of a screen before a word is accepted. initViews looks up the
 * six inputs in the current layout and gathers them into fields. validateInput then rejects a tab
 * in any of them and walks a fixed chain of checks, showing a toast and focusing the first field
 * that fails. It returns true only when every check passes.
 */
package cz.prirato.android.easyChinese.gui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import cz.prirato.android.easyChinese.R;

/**
 * Base for the word-entry screens. Subclasses must call initViews after setting their content view
 * and before validateInput, because validateInput reads every field.
 */
public abstract class Form extends Activity {

	protected EditText traditionalInput;
	protected EditText simplifiedInput;
	protected EditText measureWordTraditionalInput;
	protected EditText measureWordSimplifiedInput;
	protected EditText englishInput;
	protected EditText pinyinInput;
	
	/**
	 * All six inputs in lookup order; the tab scan stops at the first match, so that field gets
	 * the focus.
	 */
	protected EditText[] fields;
	
	/**
	 * Validates the input. Returns true on success, false on failure.
	 */
	protected final boolean validateInput() {
		boolean throwAnError = false;
		
		for (EditText field : fields) {
			if(field.getText().toString().indexOf("\t") != -1) {
				Toast.makeText(this, this.getString(R.string.contains_divider), Toast.LENGTH_LONG).show();
				field.requestFocus();
				throwAnError = true;
				break;
			}
		}
		
		if(!throwAnError) {
			// At least one Chinese form is needed: both empty fails, and either one filled is
			// enough.
			if (traditionalInput.getText().toString().equals("") && simplifiedInput.getText().toString().equals("")) {
				Toast.makeText(this, this.getString(R.string.chinese_not_filled_in), Toast.LENGTH_LONG).show();
				traditionalInput.requestFocus();
			} else {
				// A measure word needs text in its own script, so a traditional measure word with
				// only simplified text filled fails here.
				if(!measureWordTraditionalInput.getText().toString().equals("") && traditionalInput.getText().toString().equals("")) {
					Toast.makeText(this, this.getString(R.string.traditional_only_measure_word), Toast.LENGTH_LONG).show();
					traditionalInput.requestFocus();
				} else {
					if(!measureWordSimplifiedInput.getText().toString().equals("") && simplifiedInput.getText().toString().equals("")) {
						Toast.makeText(this, this.getString(R.string.simplified_only_measure_word), Toast.LENGTH_LONG).show();
						simplifiedInput.requestFocus();
					} else {
						// English and pinyin are each required, checked in that order.
						if (englishInput.getText().toString().equals("")) {
							Toast.makeText(this, this.getString(R.string.no_english), Toast.LENGTH_LONG).show();
							englishInput.requestFocus();
						} else {
							if (pinyinInput.getText().toString().equals("")) {
								Toast.makeText(this, this.getString(R.string.no_pinyin), Toast.LENGTH_LONG).show();
								pinyinInput.requestFocus();
							} else {
								//everything ok
								return true;
							}
						}
					}			
				}
			}
		}
		
		// Only one message is shown per call, because each check runs only when all the checks
		// before it passed.
		return false;
	}
	
	protected final void initViews() {
		traditionalInput = ((EditText)findViewById(R.id.editTextTraditionalChinese));
		simplifiedInput = ((EditText)findViewById(R.id.editTextSimplifiedChinese));
		this.measureWordTraditionalInput = (EditText)findViewById(R.id.editTextMeasureWordTraditionalChinese);
		this.measureWordSimplifiedInput = (EditText)findViewById(R.id.editTextMeasureWordSimplifiedChinese);
		englishInput = (EditText)findViewById(R.id.editTextEnglish);
		pinyinInput = (EditText)findViewById(R.id.editTextPinyin);
		
		this.fields = new EditText[] {traditionalInput, simplifiedInput, this.measureWordTraditionalInput, this.measureWordSimplifiedInput, englishInput, pinyinInput};
	}

}
