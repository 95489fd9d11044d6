/*
 * Copies each tick or untick in the multi-choice category dialog into the picked flag of the
 * Category at the same index, which CategoryAssignClickListener then checks.
 */
package app.flashcards;

import android.content.DialogInterface;

import app.dictionary.model.Category;

public final class CategoryCheckListener implements DialogInterface.OnMultiChoiceClickListener {

	public final Category[] cThis;
	
	public CategoryCheckListener(Category[] categoriesArray) {
		cThis = categoriesArray;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		cThis[which].picked = isChecked;
	}
}
